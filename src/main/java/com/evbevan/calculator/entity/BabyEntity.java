/*
 * Adds nothing to NamedBookBillEntity. Both constructors pass straight through, and the full one
 * takes the book name right after time, before kind.
 */
package com.evbevan.calculator.entity;

/** One row of table baby; its columns are those of NamedBookBillEntity. */
public class BabyEntity extends NamedBookBillEntity {

	public BabyEntity() {

	}

	public BabyEntity(int id, long time, String name, int kind,
			String category, String imagePath, String categoryIcon,
			String categoryIIcon, String from, String to, String desc,
			double value, String _borrow_date, String _repay_date) {
		super(id, time, name, kind, category, imagePath, categoryIcon, categoryIIcon, from, to, desc,
				value, _borrow_date, _repay_date);
	}
}

/*
 * Adds nothing to NamedBookBillEntity. Both constructors pass straight through, and the full one
 * takes the book name between time and kind.
 */
package com.evbevan.calculator.entity;

/** One row of table business; its columns are those of NamedBookBillEntity. */
public class BusinessEntity extends NamedBookBillEntity {

	public BusinessEntity() {

	}

	public BusinessEntity(int id, long time, String name, int kind,
			String category, String imagePath, String categoryIcon,
			String categoryIIcon, String from, String to, String desc,
			double value, String _borrow_date, String _repay_date) {
		super(id, time, name, kind, category, imagePath, categoryIcon, categoryIIcon, from, to, desc,
				value, _borrow_date, _repay_date);
	}
}

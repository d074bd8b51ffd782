/*
 * Extends a bill row with its book name and resolves the gray icon name to a drawable id at run
 * time.
 */
package com.evbevan.calculator.entity;

import android.content.Context;

/**
 * One row of a themed book's bill table (business, baby), named after its book (name). The other
 * columns and the display fields are those of BillEntity; these tables have no third icon.
 */
public abstract class NamedBookBillEntity extends BillEntity {
	private String name; // 账本名称

	protected NamedBookBillEntity() {

	}

	/**
	 * Same argument order as CarEntity; the strings are positional, so two swapped ones still
	 * compile.
	 */
	protected NamedBookBillEntity(int id, long time, String name, int kind,
			String category, String imagePath, String categoryIcon,
			String categoryIIcon, String from, String to, String desc,
			double value, String _borrow_date, String _repay_date) {
		// Passes null into BillEntity's third-icon slot.
		super(id, time, kind, category, imagePath, categoryIcon, categoryIIcon, null, from, to, desc,
				value, _borrow_date, _repay_date);
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * 获取图片: the drawable named by categoryIcon. 0 when no drawable has that name, -1 only when
	 * the lookup throws.
	 */
	public int getGrayResourceId(Context c) {
		int src = -1;
		try {
			// The lookup is by name in this app's package at run time, so a renamed drawable
			// returns 0 instead of failing at compile time.
			src = c.getResources().getIdentifier(getCategoryIcon(), "drawable",
					c.getPackageName());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return src;
	}
}

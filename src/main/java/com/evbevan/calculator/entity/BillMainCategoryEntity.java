/*
 * Holds a main category's row values. Only category can change after construction.
 */
package com.evbevan.calculator.entity;

/**
 * One row of table bill_main_category (id, category, user_add, kind). user_add 1 marks a main
 * category the user added. The short constructor leaves id at -1, which BillDBHelper reads as "no
 * row id" and then matches the row by category and kind instead.
 */
public class BillMainCategoryEntity {
	/**
	 * Stays -1 unless the four-argument constructor sets it, since there is no setter.
	 */
	private int id = -1;
	private String category;
	private int user_add;
	private int kind;

	public BillMainCategoryEntity(String category, int user_add, int kind) {
		this.category = category;
		this.user_add = user_add;
		this.kind = kind;
	}

	public BillMainCategoryEntity(int id, String category, int user_add, int kind) {
		// Sets the other fields through the short constructor, then replaces the -1 id.
		this(category, user_add, kind);
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public int get_user_add() {
		return user_add;
	}

	public int getKind() {
		return kind;
	}
}

/*
 * Adds the key field to ThemedCategoryEntity. Both constructors take it last, after the inherited
 * arguments, and there is no setter to change it later.
 */
package com.evbevan.calculator.entity;

/**
 * One row of table decoration_category, a parent category. key links it to its children in
 * decoration_category_children and to its bills. The short constructor leaves id at -1.
 */
public class DecorationCategoryEntity extends ThemedCategoryEntity {
	private int key;

	public DecorationCategoryEntity(int kind, int common, String category, String name,
			String grayIcon, String whiteIcon, int key) {
		super(kind, common, category, name, grayIcon, whiteIcon);
		this.key = key;
	}

	public DecorationCategoryEntity(int id, int kind, int common, int order, String category,
			String name, String grayIcon, String whiteIcon, int key) {
		super(id, kind, common, order, category, name, grayIcon, whiteIcon);
		this.key = key;
	}

	public int getKey() {
		return key;
	}
}

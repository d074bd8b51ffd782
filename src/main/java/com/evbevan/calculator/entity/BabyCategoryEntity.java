/*
 * Adds no fields to ThemedCategoryEntity; both constructors pass their arguments through
 * unchanged, and the longer one also carries id and order.
 */
package com.evbevan.calculator.entity;

/**
 * One row of table baby_category.
 */
public class BabyCategoryEntity extends ThemedCategoryEntity {

	public BabyCategoryEntity(int kind, int common, String category, String name,
			String grayIcon, String whiteIcon) {
		super(kind, common, category, name, grayIcon, whiteIcon);
	}

	public BabyCategoryEntity(int id, int kind, int common, int order, String category,
			String name, String grayIcon, String whiteIcon) {
		super(id, kind, common, order, category, name, grayIcon, whiteIcon);
	}
}

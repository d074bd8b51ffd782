/*
 * Adds no fields to ThemedCategoryEntity. Both constructors forward their arguments as given, and
 * only the longer one supplies id and order.
 */
package com.evbevan.calculator.entity;

/**
 * One row of table business_category.
 */
public class BusinessCategoryEntity extends ThemedCategoryEntity {

	public BusinessCategoryEntity(int kind, int common, String category, String name,
			String grayIcon, String whiteIcon) {
		super(kind, common, category, name, grayIcon, whiteIcon);
	}

	public BusinessCategoryEntity(int id, int kind, int common, int order, String category,
			String name, String grayIcon, String whiteIcon) {
		super(id, kind, common, order, category, name, grayIcon, whiteIcon);
	}
}

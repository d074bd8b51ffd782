/*
 * Travel variant that adds nothing: both constructors pass straight to ThemedCategoryEntity, and
 * the short one leaves id at -1 and order at 0 for a row that is not stored yet.
 */
package com.evbevan.calculator.entity;

/**
 * One row of table travel_category.
 */
public class TravelCategoryEntity extends ThemedCategoryEntity {

	public TravelCategoryEntity(int kind, int common, String category, String name,
			String grayIcon, String whiteIcon) {
		super(kind, common, category, name, grayIcon, whiteIcon);
	}

	public TravelCategoryEntity(int id, int kind, int common, int order, String category,
			String name, String grayIcon, String whiteIcon) {
		super(id, kind, common, order, category, name, grayIcon, whiteIcon);
	}
}

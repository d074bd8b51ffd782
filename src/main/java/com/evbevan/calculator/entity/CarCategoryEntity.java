/*
 * Adds no fields to ThemedCategoryEntity. Each constructor hands its arguments unchanged to the
 * matching parent constructor.
 */
package com.evbevan.calculator.entity;

/**
 * One row of table car_category.
 */
public class CarCategoryEntity extends ThemedCategoryEntity {

	public CarCategoryEntity(int kind, int common, String category, String name,
			String grayIcon, String whiteIcon) {
		super(kind, common, category, name, grayIcon, whiteIcon);
	}

	public CarCategoryEntity(int id, int kind, int common, int order, String category,
			String name, String grayIcon, String whiteIcon) {
		super(id, kind, common, order, category, name, grayIcon, whiteIcon);
	}
}

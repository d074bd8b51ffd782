/*
 * Carries one row of a category report and reads back its sum and the period total.
 */
package com.evbevan.calculator.entity;

/**
 * One category's sum in a report. total is the sum over the whole period, the same on every
 * entry of one report.
 */
public class BillCategoryReportsEntity {
	private String category;
	private double value;
	private double total;

	public BillCategoryReportsEntity(String category, double value, double total) {
		this.category = category;
		this.value = value;
		this.total = total;
	}

	public String get_category() {
		return category;
	}

	public double get_value() {
		return value;
	}

	public double get_total() {
		return total;
	}

	/**
	 * Share of the total as a percentage, 0 to 100.
	 */
	public double get_rate() {
		// Value 25 of a total of 200 gives 12.5. A total of 0 gives NaN when value is 0 and an
		// infinite result otherwise.
		return value * 100 / total;
	}
}

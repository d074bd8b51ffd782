/*
 * Record of one history row, set once by its constructor. The expression and the result stay as
 * stored text, not parsed numbers.
 */
package com.evbevan.calculator.entity;

/**
 * One row of table calculator_history: an expression (process) and its result.
 */
public class CalculatorHistoryModel {
	private int id;
	private String process;
	private String result;

	public CalculatorHistoryModel(int id, String process, String result) {
		this.id = id;
		this.process = process;
		this.result = result;
	}

	public int get_id() {
		return id;
	}

	public String get_process() {
		return process;
	}

	public String get_result() {
		return result;
	}
}

/*
 * Mutable holder for one group header's texts and sums, filled through setters. The default
 * constructor leaves the sums at 0.0 and the texts null.
 */
package com.evbevan.calculator.entity;

/**
 * Group header of the bill lists: the day or month (text1, "5" or "03"), its unit (text2, "日" or
 * "月"), the weekday or the day range (text3) and the group's expense (pay) and income (receive).
 */
public class BillTotalEntity {
	private int level;
	/**
	 * pay and receive hold whatever totals the caller sets; this class neither adds nor rounds
	 * them.
	 */
	private double pay;
	private double receive;
	private String text1;
	private String text2;
	private String text3;

	public void setLevel(int level) {
		this.level = level;
	}

	public double getPay() {
		return pay;
	}

	public void setPay(double pay) {
		this.pay = pay;
	}

	public double getReceive() {
		return receive;
	}

	public void setReceive(double receive) {
		this.receive = receive;
	}

	public String getText1() {
		return text1;
	}

	public void setText1(String text1) {
		this.text1 = text1;
	}

	public String getText2() {
		return text2;
	}

	public void setText2(String text2) {
		this.text2 = text2;
	}

	public String getText3() {
		return text3;
	}

	public void setText3(String text3) {
		this.text3 = text3;
	}
}

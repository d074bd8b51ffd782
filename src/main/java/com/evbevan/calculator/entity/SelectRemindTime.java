/*
 * Holds one reminder choice as two values set by the constructor and read through getters only;
 * there are no setters, so code elsewhere changes the choice by building a new instance.
 */
package com.evbevan.calculator.entity;

/**
 * The chosen bookkeeping reminder, stored as Gson JSON under "selectRemindTime": position is the
 * row of R.array.select_period_remind, time is "H:mm". The field names are the JSON keys.
 */
public class SelectRemindTime {
	private int position;
	private String time;

	public SelectRemindTime(int position, String time) {
		this.position = position;
		this.time = time;
	}

	public int getPosition() {
		return position;
	}

	public String getTime() {
		return time;
	}
}

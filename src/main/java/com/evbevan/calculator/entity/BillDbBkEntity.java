/*
 * Holds one backup file's details, set once by the constructor with no setters and read through
 * getters.
 */
package com.evbevan.calculator.entity;

/**
 * One backup file of bill_db: its file name, the backup time as display text, and its size in
 * bytes.
 */
public class BillDbBkEntity {
	private String name;
	private String time;
	private long size;

	public BillDbBkEntity(String name, String time, long size) {
		this.name = name;
		this.time = time;
		this.size = size;
	}

	public String getName() {
		return name;
	}

	public String getTime() {
		return time;
	}

	public long getSize() {
		return size;
	}
}

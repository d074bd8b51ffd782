/*
 * Base holder for the themed-book category rows; subclasses only forward to its two constructors,
 * so every field and lookup lives here. The short constructor is for a row that is not stored yet,
 * and the long one, which chains to it and then sets id and order, is for a row read back. Only
 * common and order can change after construction, and the icon getters turn the stored drawable
 * names into resource ids each time they are called.
 */
package com.evbevan.calculator.entity;

import android.content.Context;

/**
 * A category row of the themed books' category tables (travel, favour, decoration, business, car,
 * baby). The short constructor leaves id at -1, which the DAO reads as "no row id" and then
 * matches the row by category and name instead.
 */
public abstract class ThemedCategoryEntity {
	private int id = -1;
	private int kind; // 收支
	private int common; // 1 = 常用
	private int order; // order_code
	private String category; // 大类
	private String name;
	private String grayIcon; // categoryIcon
	private String whiteIcon; // categoryIIcon

	protected ThemedCategoryEntity(int kind, int common, String category, String name,
			String grayIcon, String whiteIcon) {
		this.kind = kind;
		this.common = common;
		this.category = category;
		this.name = name;
		this.grayIcon = grayIcon;
		this.whiteIcon = whiteIcon;
	}

	protected ThemedCategoryEntity(int id, int kind, int common, int order, String category,
			String name, String grayIcon, String whiteIcon) {
		// The shared fields are set first through the short constructor, then id and order; on the
		// short path order stays 0.
		this(kind, common, category, name, grayIcon, whiteIcon);
		this.id = id;
		this.order = order;
	}

	public int getId() {
		return id;
	}

	public int getKind() {
		return kind;
	}

	public int getCommon() {
		return common;
	}

	public void setCommon(int common) {
		this.common = common;
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public String getCategory() {
		return category;
	}

	public String getName() {
		return name;
	}

	public String getGrayIcon() {
		return grayIcon;
	}

	public String getWhiteIcon() {
		return whiteIcon;
	}

	/**
	 * 获取图片: the drawable named by grayIcon. 0 when no drawable has that name, -1 only when the
	 * lookup throws.
	 */
	public int getGrayResourceId(Context c) {
		return getResourceId(c, grayIcon);
	}

	/**
	 * Same lookup as getGrayResourceId, by whiteIcon.
	 */
	public int getwhiteResourceId(Context c) {
		return getResourceId(c, whiteIcon);
	}

	/**
	 * Shared by both icon getters. Nothing is cached, so every call repeats the name lookup.
	 */
	private int getResourceId(Context c, String icon) {
		int src = -1;
		try {
			src = c.getResources().getIdentifier(icon, "drawable", c.getPackageName());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return src;
	}
}

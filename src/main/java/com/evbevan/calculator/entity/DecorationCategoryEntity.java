package com.evbevan.calculator.entity;

import android.content.Context;

/**
 * One row of table decoration_category, a parent category. key links it to its children in
 * decoration_category_children and to its bills. The short constructor leaves id at -1.
 */
public class DecorationCategoryEntity {
	private int id = -1;
	private int kind; // 收支
	private int common; // 1 = 常用
	private int order; // order_code
	private String category; // 大类
	private String name;
	private String grayIcon; // categoryIcon
	private String whiteIcon; // categoryIIcon
	private int key;

	public DecorationCategoryEntity(int kind, int common, String category, String name,
			String grayIcon, String whiteIcon, int key) {
		this.kind = kind;
		this.common = common;
		this.category = category;
		this.name = name;
		this.grayIcon = grayIcon;
		this.whiteIcon = whiteIcon;
		this.key = key;
	}

	public DecorationCategoryEntity(int id, int kind, int common, int order, String category,
			String name, String grayIcon, String whiteIcon, int key) {
		this(kind, common, category, name, grayIcon, whiteIcon, key);
		this.id = id;
		this.order = order;
	}

	public int getKind() {
		return kind;
	}

	public int getCommon() {
		return common;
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

	public int getKey() {
		return key;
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

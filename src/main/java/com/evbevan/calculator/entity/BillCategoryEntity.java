/*
 * Holds a sub-category's row values in memory. Only common and order may change after
 * construction; the constructors fix the rest.
 */
package com.evbevan.calculator.entity;

/**
 * One row of table bill_category, a sub-category of a main category (category). Its three icons
 * go to the columns categoryIcon (gray), categoryIIcon (black) and categoryIIIcon (white). The
 * short constructor leaves id at -1, which BillDBHelper reads as "no row id" and then matches the
 * row by name instead.
 */
public class BillCategoryEntity {
	private int id = -1;
	private int kind; // 收支
	private int common; // 1 = 常用
	/**
	 * The short constructor leaves this at 0 until setOrder is called.
	 */
	private int order; // order_code
	private String category; // 大类
	private String name;
	private String grayId;
	private String blackIcon;
	private String whiteIcon;

	/**
	 * Argument order is kind, common, category, name, then the gray, black and white icons. The
	 * strings are positional, so two swapped ones still compile.
	 */
	public BillCategoryEntity(int kind, int common, String category, String name,
			String grayId, String blackIcon, String whiteIcon) {
		this.kind = kind;
		this.common = common;
		this.category = category;
		this.name = name;
		this.grayId = grayId;
		this.blackIcon = blackIcon;
		this.whiteIcon = whiteIcon;
	}

	public BillCategoryEntity(int id, int kind, int common, int order, String category,
			String name, String grayId, String blackIcon, String whiteIcon) {
		// Delegates to the short constructor first, then sets id and order, the two columns it
		// leaves unset.
		this(kind, common, category, name, grayId, blackIcon, whiteIcon);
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

	public String getGrayId() {
		return grayId;
	}

	public String getBlackIcon() {
		return blackIcon;
	}

	public String getWhiteIcon() {
		return whiteIcon;
	}
}

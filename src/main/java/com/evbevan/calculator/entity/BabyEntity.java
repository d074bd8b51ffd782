package com.evbevan.calculator.entity;

import android.content.Context;

import com.evbevan.calculator.utils.StringTime;

import java.util.Calendar;

/**
 * One row of table baby, named after its book (name). A new entity has id 0, which callers
 * read as "not stored yet". timeStr, kindStr and isModify are for display and editing only.
 */
public class BabyEntity {
	private boolean isModify = false;
	private int id; // 编号
	private long time; // 时间long格式
	private String timeStr;
	private String name; // 账本名称
	private int kind; // 收支
	private String kindStr;
	private String category; // 类别
	private String categoryIcon;
	private String categoryIIcon;
	private String from;
	private String to;
	private String borrow_date;
	private String repay_date;
	private String desc;
	private String imagePath;
	private double value;

	public BabyEntity() {

	}

	/**
	 * Same argument order as CarEntity; the strings are positional, so two swapped ones still
	 * compile.
	 */
	public BabyEntity(int id, long time, String name, int kind,
			String category, String imagePath, String categoryIcon,
			String categoryIIcon, String from, String to, String desc,
			double value, String _borrow_date, String _repay_date) {
		this.id = id;
		this.time = time;
		this.name = name;
		this.kind = kind;
		this.category = category;
		this.imagePath = imagePath;
		this.categoryIcon = categoryIcon;
		this.categoryIIcon = categoryIIcon;
		this.from = from;
		this.to = to;
		this.desc = desc;
		this.value = value;
		this.borrow_date = _borrow_date;
		this.repay_date = _repay_date;
	}

	public String get_borrow_date() {
		return borrow_date;
	}

	public void set_borrow_date(String _borrow_date) {
		this.borrow_date = _borrow_date;
	}

	public String get_repay_date() {
		return repay_date;
	}

	public void set_repay_date(String _repay_date) {
		this.repay_date = _repay_date;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getTo() {
		return to;
	}

	public void setTo(String to) {
		this.to = to;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public double getValue() {
		return value;
	}

	public void setValue(double value) {
		this.value = value;
	}

	public String getCategoryIcon() {
		return categoryIcon;
	}

	public void setCategoryIcon(String categoryIcon) {
		this.categoryIcon = categoryIcon;
	}

	public String getCategoryIIcon() {
		return categoryIIcon;
	}

	public void setCategoryIIcon(String categoryIIcon) {
		this.categoryIIcon = categoryIIcon;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public int getKind() {
		return kind;
	}

	public void setKind(int kind) {
		this.kind = kind;
	}

	public String getKindStr() {
		return kindStr;
	}

	public void setKindStr(String kindStr) {
		this.kindStr = kindStr;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public String getTimeStr() {
		return timeStr;
	}

	public void setTimeStr(String timeStr) {
		this.timeStr = timeStr;
	}

	public int getId() {
		return id;
	}

	public boolean isModify() {
		return isModify;
	}

	public void setIsModify(boolean isModify) {
		this.isModify = isModify;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	private Calendar getCalendar() {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(time);
		return cal;
	}

	/**
	 * Calendar.MONTH is zero-based, so one is added: January gives 1.
	 */
	public int getMonth() {
		return getCalendar().get(Calendar.MONTH) + 1;
	}

	public String getDay() {
		return getCalendar().get(Calendar.DAY_OF_MONTH) + "";
	}

	/**
	 * Zero-based day of month: the 1st gives 0.
	 */
	public int getDayOfMonth() {
		return getCalendar().get(Calendar.DAY_OF_MONTH) - 1;
	}

	/**
	 * Always "01", the same two-digit form getLastDayOfMonth gives.
	 */
	public String getFirstDayOfMonth() {
		return "01";
	}

	/**
	 * Last day of the bill's month as "dd", such as "30".
	 */
	public String getLastDayOfMonth() {
		long last_day = StringTime.GetMonthEnd(getCalendar().get(Calendar.YEAR), getMonth());
		return StringTime.GetStringFromLongWithFormat(last_day, "dd");
	}

	/**
	 * DAY_OF_WEEK runs from 1 (Sunday) to 7, so weeks starts with Sunday.
	 */
	public String getWeedDay() {
		return weeks[getCalendar().get(Calendar.DAY_OF_WEEK) - 1];
	}

	public static final String[] weeks = { "星期天", "星期一", "星期二", "星期三", "星期四",
			"星期五", "星期六" };

	/**
	 * 获取图片: the drawable named by categoryIcon. 0 when no drawable has that name, -1 only when
	 * the lookup throws.
	 */
	public int getGrayResourceId(Context c) {
		int src = -1;
		try {
			src = c.getResources().getIdentifier(getCategoryIcon(), "drawable",
					c.getPackageName());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return src;
	}
}

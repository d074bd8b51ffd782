/*
 * Models one dated money record: a long time, a name, an int kind, a category with two drawable
 * icon names, from/to and borrow/repay date strings, a description, an image path and a double
 * value, plus the extra doubles zhichu, shouru and jieyu. Fields are filled through the full
 * constructor or through setters. The calendar helpers rebuild a Calendar from time on every call
 * to give year, month, day, weekday and month bounds. Two lookups turn the icon names into
 * drawable ids through a Context.
 */
package com.evbevan.calculator.entity;

import android.content.Context;
import android.content.res.Resources;

import com.evbevan.calculator.utils.StringTime;
import com.evbevan.calculator.utils.StringToTimeLong;

import java.util.Calendar;
import java.util.Date;

public class FavourEntity {
	/**
	 * Starts false and changes only through setIsModify; neither constructor sets it.
	 */
	private boolean isModify=false;
	private int id;				//编号
	private long time;			//时间long格式
	/**
	 * Like kindStr, not filled by the full constructor and stays null until its setter runs.
	 */
	private String timeStr;
	private String name;		//条目名称
	private int kind;			//收支
	private String kindStr;
	private String category;	//类别
	/**
	 * Drawable resource name resolved by getGrayResourceId; categoryIIcon plays the same role for
	 * getwhiteResourceId.
	 */
	private String categoryIcon;
	private String categoryIIcon;
	private String from;
	private String to;
	private String borrow_date;
	private String repay_date;
	private String desc;
	private String imagePath;
	private double value;
	/**
	 * All three default to 0.0 and change only through their setters.
	 */
	private double zhichu,shouru,jieyu;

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

	public void setTo(String to) {
		this.to = to;
	}

	public String getTo() {
		return to;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	/**
	 * imagePath comes right after category and before the two icon names, unlike the field order,
	 * so positional callers must match this order.
	 */
	public FavourEntity(int id, long time, String name, int kind,
			String category, String imagePath,
			String categoryIcon,
			String categoryIIcon, String from, String to, String desc,
			double value, String _borrow_date, String _repay_date) {
		this.id = id;
		this.time = time;
		this.name = name;
		this.kind = kind;
		this.category = category;
		this.categoryIcon = categoryIcon;
		this.categoryIIcon = categoryIIcon;
		this.from = from;
		this.to = to;
		this.borrow_date = _borrow_date;
		this.repay_date = _repay_date;
		this.desc = desc;
		this.value = value;
		this.imagePath = imagePath;
	}

	/**
	 * Leaves every field at its Java default, so the date helpers then work from time 0.
	 */
	public FavourEntity() {

	}

	public double getJieyu() {
		return jieyu;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setJieyu(double jieyu) {
		this.jieyu = jieyu;
	}

	public double getShouru() {
		return shouru;
	}

	public void setShouru(double shouru) {
		this.shouru = shouru;
	}

	public double getZhichu() {
		return zhichu;
	}

	public void setZhichu(double zhichu) {
		this.zhichu = zhichu;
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

	public void setCategoryIIcon(String categoryIIcon) {
		this.categoryIIcon = categoryIIcon;
	}

	public String getCategoryIIcon() {
		return categoryIIcon;
	}

	public void setCategoryIcon(String categoryIcon) {
		this.categoryIcon = categoryIcon;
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
		return this.kindStr;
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

	public void setId(int id) {
		this.id = id;
	}

	public boolean isModify() {
		return isModify;
	}

	public void setIsModify(boolean isModify) {
		this.isModify = isModify;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/**
	 * Passes time through StringToTimeLong.longToDate and reads the year from a fresh default
	 * Calendar; the String result is parsed back to int by getLastDayOfMonth.
	 */
	public String getYear() {
		Date tempDate = StringToTimeLong.longToDate(time,
				"yyyy-MM-dd hh:mm:ss");
		Calendar cal = Calendar.getInstance();
		cal.setTime(tempDate);
		return cal.get(Calendar.YEAR) + "";
	}

	/**
	 * Calendar.MONTH counts from 0, so a March time gives 2 + 1 = 3.
	 */
	public int getMonth() {
		Date tempDate = StringToTimeLong.longToDate(time,
				"yyyy-MM-dd hh:mm:ss");
		Calendar cal = Calendar.getInstance();
		cal.setTime(tempDate);
		return cal.get(Calendar.MONTH) + 1;
	}

	public String getDay() {
		Date tempDate = StringToTimeLong.longToDate(time,
				"yyyy-MM-dd hh:mm:ss");
		Calendar cal = Calendar.getInstance();
		cal.setTime(tempDate);
		return cal.get(Calendar.DAY_OF_MONTH) + "";
	}

	/**
	 * Constant "01" whatever time holds, unlike getDay, which gives an unpadded day such as "5".
	 */
	public String getFirstDayOfMonth() {
		return "01";
	}

	/**
	 * Returns the day of month minus one: the 1st gives 0 and the 31st gives 30.
	 */
	public int getDayOfMonth() {
		Date tempDate = StringToTimeLong.longToDate(time,
				"yyyy-MM-dd hh:mm:ss");
		Calendar cal = Calendar.getInstance();
		cal.setTime(tempDate);
		int ret = cal.get(Calendar.DAY_OF_MONTH);
		return ret - 1;
	}

	/**
	 * Feeds the parsed year and the 1-based month into StringTime.GetMonthEnd, then formats the
	 * returned long with the pattern "dd".
	 */
	public String getLastDayOfMonth() {
		long last_day = StringTime.GetMonthEnd(Integer.parseInt(getYear()),
				getMonth());
		String temp = "dd";
		return StringTime.GetStringFromLongWithFormat(last_day, temp);
	}

	/**
	 * Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 indexes
	 * weeks from 0 to 6.
	 */
	public String getWeedDay() {
		Date tempDate = StringToTimeLong.longToDate(time,
				"yyyy-MM-dd hh:mm:ss");
		Calendar cal = Calendar.getInstance();
		cal.setTime(tempDate);
		return weeks[cal.get(Calendar.DAY_OF_WEEK) - 1];
	}

	/**
	 * Weekday names ordered from Sunday to match the index computed in getWeedDay.
	 */
	public static final String[] weeks = { "星期天", "星期一", "星期二", "星期三", "星期四",
			"星期五", "星期六" };
	
	/**
	 * 获取图片
	 */
	public int getGrayResourceId(Context c) {
		// -1 survives only if the lookup throws; Resources.getIdentifier itself returns 0 when no
		// drawable has that name, so callers must treat both 0 and -1 as not found.
		int src = -1;
		try {
			Resources resource = c.getResources();
			String pkgName = c.getPackageName();
			src = resource.getIdentifier(getCategoryIcon(), "drawable",
					pkgName);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return src;
	}
	/**
	 * Same lookup as getGrayResourceId, keyed by categoryIIcon instead, with the same 0 and -1
	 * results.
	 */
	public int getwhiteResourceId(Context c) {
		int src = -1;
		try {
			Resources resource = c.getResources();
			String pkgName = c.getPackageName();
			src = resource.getIdentifier(getCategoryIIcon(), "drawable",
					pkgName);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return src;
	}

	/**
	 * Lists every field, including the three totals and isModify; String fields are wrapped in
	 * single quotes, so a null prints as 'null'.
	 */
	@Override
	public String toString() {
		return "TravelEntity{" +
				"id=" + id +
				", time=" + time +
				", timeStr='" + timeStr + '\'' +
				", name='" + name + '\'' +
				", kind=" + kind +
				", kindStr='" + kindStr + '\'' +
				", category='" + category + '\'' +
				", categoryIcon='" + categoryIcon + '\'' +
				", categoryIIcon='" + categoryIIcon + '\'' +
				", from='" + from + '\'' +
				", to='" + to + '\'' +
				", desc='" + desc + '\'' +
				", imagePath='" + imagePath + '\'' +
				", borrow_date='" + borrow_date + '\'' +
				", repay_date='" + repay_date + '\'' +
				", value=" + value +
				", zhichu=" + zhichu +
				", shouru=" + shouru +
				", jieyu=" + jieyu +
				", isModify=" + isModify +
				'}';
	}
}

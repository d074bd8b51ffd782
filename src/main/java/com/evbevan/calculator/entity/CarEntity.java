/*
 * Holds one bill record as a mutable bean and derives calendar parts from its long time value.
 * Each date helper passes time and a pattern to StringToTimeLong.longToDate, loads the Date into
 * Calendar.getInstance() (default time zone and locale), and reads one field, so the results
 * follow the device's zone. The two icon helpers turn the stored icon names into drawable resource
 * ids through an Android Context. The constructor does not fill timeStr, kindStr or the three
 * totals; only their setters do.
 */
package com.evbevan.calculator.entity;

import android.content.Context;

import com.evbevan.calculator.utils.StringTime;
import com.evbevan.calculator.utils.StringToTimeLong;

import java.util.Calendar;
import java.util.Date;

public class CarEntity {

	private int id;
	private long time;
	private String timeStr;
	private String name;
	private int kind;
	private String kindStr;
	private String category;
	private String categoryIcon;
	private String categoryIIcon;
	private String from;
	private String to;
	private String desc;
	private String imagePath;
	private String borrow_date;
	private String repay_date;
	
	private double value;
	/**
	 * Unlike value, zhichu, shouru and jieyu are set by no constructor, so they stay 0.0 until
	 * setZhichu, setShouru or setJieyu runs.
	 */
	private double zhichu;
	private double shouru;
	private double jieyu;
	
	/**
	 * Starts false; only setIsModify changes it, and in the shown code it is read only through
	 * isModify() and toString().
	 */
	private boolean isModify = false;
	
	public CarEntity() {
		super();
	}
	
	/**
	 * Arguments come in a different order from the fields: imagePath is the sixth argument, ahead
	 * of the two icon names, so positional callers must keep this order. timeStr, kindStr and the
	 * three totals keep their defaults of null and 0.0.
	 */
	public CarEntity(int id, long time, String name, int kind,
			String category, String imagePath, String categoryIcon,
			String categoryIIcon, String from, String to, String desc,
			double value, String borrow_date, String repay_date) {
		super();
		this.id = id;
		this.time = time;
		this.name = name;
		this.kind = kind;
		this.category = category;
		this.categoryIcon = categoryIcon;
		this.categoryIIcon = categoryIIcon;
		this.from = from;
		this.to = to;
		this.borrow_date = borrow_date;
		this.repay_date = repay_date;
		this.desc = desc;
		this.value = value;
		this.imagePath = imagePath;
	}
	
	public boolean isModify() {
		return isModify;
	}
	public void setIsModify(boolean isModify) {
		this.isModify = isModify;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public long getTime() {
		return time;
	}
	public void setTime(long time) {
		this.time = time;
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
	public String getCategory() {
		return category;
	}
	public void setCategory(String category) {
		this.category = category;
	}
	public void setCategoryIcon(String categoryIcon) {
		this.categoryIcon = categoryIcon;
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
	public void setValue(double value) {
		this.value = value;
	}
	public double getValue() {
		return value;
	}
	public void setJieyu(double jieyu) {
		this.jieyu = jieyu;
	}
	public double getJieyu() {
		return jieyu;
	}
	public void setShouru(double shouru) {
		this.shouru = shouru;
	}
	public double getShouru() {
		return shouru;
	}
	public void setZhichu(double zhichu) {
		this.zhichu = zhichu;
	}
	public double getZhichu() {
		return zhichu;
	}
	/**
	 * Index 0 is Sunday and index 6 is Saturday, which matches Calendar.DAY_OF_WEEK minus one as
	 * getWeedDay computes it.
	 */
	public static final String[] weeks = { "星期天", "星期一", "星期二", "星期三", "星期四", "星期五",
			"星期六" };
	/**
	 * Returns the calendar year as a decimal string, such as "2023". getLastDayOfMonth parses it
	 * back with Integer.parseInt.
	 */
	public String getYear(){
		Date date = StringToTimeLong.longToDate(time, "yyyy-MM-dd hh:mm:ss");
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		return calendar.get(Calendar.YEAR) + "";
	}
	public int getMonth(){
		Date date = StringToTimeLong.longToDate(time, "yyyy-MM-dd hh:mm:ss");
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// Calendar.MONTH counts from 0, so adding 1 gives 1 to 12; a time in March returns 3.
		return (calendar.get(Calendar.MONTH)+1);
		
	}
	public String getDay(){
		Date date = StringToTimeLong.longToDate(time, "yyyy-MM-dd hh:mm:ss");
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		return calendar.get(Calendar.DAY_OF_MONTH) + "";
	}
	/**
	 * Subtracting 1 makes the result zero-based, so the 1st gives 0 and the 31st gives 30. getDay,
	 * by contrast, returns the plain day as a string.
	 */
	public int getDayOfMonth(){
		Date date = StringToTimeLong.longToDate(time, "yyyy-MM-dd hh:mm:ss");
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		return (calendar.get(Calendar.DAY_OF_MONTH) - 1);
	}
	/**
	 * Returns "01" no matter what time holds.
	 */
	public String getFirstDayOfMonth(){
		return "01";
	}
	public String getLastDayOfMonth(){
		// Rebuilds the year and the 1-based month from time, asks StringTime.GetMonthEnd for that
		// month's end as a long, and formats it with pattern dd, so the result is a two-digit day
		// string.
		long monthEnd = StringTime.GetMonthEnd(Integer.parseInt(getYear()), getMonth());
		return StringTime.GetStringFromLongWithFormat(monthEnd, "dd");
	}
	public String getWeedDay(){
		Date date = StringToTimeLong.longToDate(time, "yyyy-MM-dd hh:mm:ss");
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday). Subtracting one maps, for example,
		// Monday's 2 to index 1 in weeks.
		int w = calendar.get(Calendar.DAY_OF_WEEK) - 1;
		return weeks[w];
	}
	/**
	 * Looks up a drawable named by categoryIcon in this app's own package. getIdentifier yields 0
	 * when no such drawable exists, and -1 comes back only when the lookup throws, so both values
	 * mean no icon was resolved.
	 */
	public int getGrayResourceId(Context context){
		int icon = -1;
		try {
			String name = this.getCategoryIcon();
			icon = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return icon;
	}
	/**
	 * Does the same lookup as getGrayResourceId, but by the categoryIIcon name.
	 */
	public int getwhiteResourceId(Context context){
		int icon = -1;
		try {
			String name = this.getCategoryIIcon();
			icon = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return icon;
	}
	/**
	 * Stores a string as given; it is neither derived from nor kept in step with the long time
	 * field.
	 */
	public void setTimeStr(String time) {
		this.timeStr = time;
	}
	public String getTimeStr() {
		return timeStr;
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
	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}
	public String getImagePath() {
		return imagePath;
	}
	/**
	 * The repay and borrow dates stay plain strings, and no method here parses them.
	 */
	public String get_repay_date() {
		return repay_date;
	}
	public void set_repay_date(String repay_date) {
		this.repay_date = repay_date;
	}
	public String get_borrow_date() {
		return borrow_date;
	}
	public void set_borrow_date(String borrow_date) {
		this.borrow_date = borrow_date;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getName() {
		return name;
	}
	@Override
	public String toString() {
		// Includes every field, including the setter-only totals and isModify, so it shows the
		// whole state of the object.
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

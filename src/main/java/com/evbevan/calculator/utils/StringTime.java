/*
 * Static date and time helpers that read the current time through Calendar, or convert between
 * epoch milliseconds, Date objects and strings with SimpleDateFormat in the default time zone.
 * Many methods format the current time with a pattern whose time part is literal digits, such as
 * "yyyy-MM-dd 00:00:00". They then parse the result back to get the start or end of a day, week or
 * month. The week-range helpers treat Monday as the first day. Parse failures are printed and
 * turned into 0, an empty string or null instead of being thrown.
 */
package com.evbevan.calculator.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class StringTime {
	private static String TAG = "TIME";
	
    // 日期时间常量
    public static final long ONE_MINUTE = 60000L;  
	public static final long ONE_HOUR = 3600000L;  
	public static final long ONE_DAY = 86400000L;  
	public static final long ONE_WEEK = 604800000L;  
	/**
	 * ONE_MONTH is a fixed 30 days and ONE_YEAR a fixed 360 days (31,104,000,000 / 86,400,000).
	 * The month helpers below use Calendar to get real month lengths.
	 */
	public static final long ONE_MONTH = 2592000000L;
	public static final long ONE_YEAR = 31104000000L;  

	/**
	 * 获取time相等或之前最近的整天 毫秒时间
	 * 该函数可起到在同一天内，取同一个时间的目的，方便排序
	 * @param time
	 * @return  毫秒
	 */
	static public long GetDayFromLong(long time){
		long ret = 0;
		// Digits are not pattern letters, so any instant of a day formats to that date plus
		// "00:00:00". GetLongTime parses this back into local midnight, so every time on one day
		// maps to the same value.
		SimpleDateFormat ft=new SimpleDateFormat("yyyy-MM-dd 00:00:00");
		
		Date d = new Date(time);
		
		ret = GetLongTime(ft.format( d ));
		return ret;
	}
	
	/**
	 * 
	 * GetDay: 获取当前日期. <br/>
	 * 
	 * @return 2014-7-16 00:00:00
	 */
	static public String GetDay(long time){
		String ret = "";
		// Built from GetToday, so the date is not zero-padded, e.g. "2014-7-16 00:00:00".
		ret = GetToday()+ " 00:00:00";
		return ret;
	}
	
	static public String GetDate(){
		Calendar c = Calendar.getInstance();
		return String.valueOf(c.get(Calendar.DAY_OF_MONTH));
	}

	static public int GetIntYear(){
		Calendar c = Calendar.getInstance();
		return c.get(Calendar.YEAR);
	}
	
	static public String GetYear(){
		Calendar c = Calendar.getInstance();
		return String.valueOf(c.get(Calendar.YEAR));
	}
	
	static public int GetIntMonth(){
		Calendar c = Calendar.getInstance();
		return c.get(Calendar.MONTH)+1;
	}
	
	static public String GetMonth(){
		Calendar c = Calendar.getInstance();
		return String.valueOf(c.get(Calendar.MONTH)+1);
	}
	
	
	static public String GetTodayBegin(){
		return GetToday()+ " 00:00:00";
	}
	
	static public String GetTodayEnd(){
		return GetToday()+ " 23:59:59";
	}
	
	/**
	 * 
	 * GetToday: 获取当前日期. <br/>
	 * 
	 * @return 2014-11-16
	 */
	static public String GetToday(){
		Calendar c = Calendar.getInstance();
		// Calendar months are 0-based, hence the +1. No field is padded, so 16 July 2014 gives
		// "2014-7-16".
		return c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH)+1) + "-" + c.get(Calendar.DAY_OF_MONTH);
	}
	
	/**
	 * 
	 * GetTodayWithFmt: 获取格式化的当前日期. <br/>
	 * 
	 * @param fmt
	 * @return
	 */
	static public String GetTodayWithFmt(String fmt){
		Calendar c = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat(fmt);
		return  sdf.format(c.getTime());
	}
	
	static public int GetIntToday(){
		Calendar c = Calendar.getInstance();
		return c.get(Calendar.DAY_OF_MONTH);
	}
	
	static /*年月日*/
	public String GetWeekBeginWithFmt(String fmt){
		Calendar c = Calendar.getInstance();
		
		// DAY_OF_WEEK runs from SUNDAY=1 to SATURDAY=7, and day becomes the number of days back to
		// Monday. Wednesday (4) gives 2 and Monday gives 0. Sunday counts as the week's last day
		// and goes back 6.
		int day = c.get(Calendar.DAY_OF_WEEK);
		if( day == Calendar.SUNDAY ){
			day = 6;//星期天
		} else {
			day = day - 2;
		}
		
		c.add(Calendar.DAY_OF_MONTH, -day); //周一
		// The current time of day is kept unless fmt omits it or writes it as literal digits.
		SimpleDateFormat sdf = new SimpleDateFormat(fmt);
		return sdf.format(c.getTime());
	}
	
	static public String GetWeekEndWithFmt(String fmt){
		Calendar c = Calendar.getInstance();
		
		int day = c.get(Calendar.DAY_OF_WEEK);
		if( day == Calendar.SUNDAY ){
			day = 6;//星期天
		} else {
			day = day - 2;
		}
		
		c.add(Calendar.DAY_OF_MONTH, -day);
		// From that Monday, 6 days forward lands on the Sunday that ends the week.
		c.add(Calendar.DAY_OF_MONTH, 6);
		SimpleDateFormat sdf = new SimpleDateFormat(fmt);
		return  sdf.format(c.getTime());
	}
	
	/**
	 * 
	 * GetWeekBegin: 得到周第一天 <br/>
	 * 
	 * @return 2014-07-14 00:00:00
	 */
	static public String GetWeekBegin(){//年月日
		Calendar c = Calendar.getInstance();
		
		int day = c.get(Calendar.DAY_OF_WEEK);
		if( day == Calendar.SUNDAY ){
			day = 6;//星期天
		} else {
			day = day - 2;
		}
		
		c.add(Calendar.DAY_OF_MONTH, -day); //周一
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd 00:00:00");
		return sdf.format(c.getTime());
	}
	
	/**
	 * 
	 * GetWeekEnd: 得到周的最后一天： <br/>
	 * 
	 * @return 2014-07-20 23:59:59
	 */
	static public String GetWeekEnd(){
		Calendar c = Calendar.getInstance();

		
		int day = c.get(Calendar.DAY_OF_WEEK);
		if( day == Calendar.SUNDAY ){
			day = 6;//星期天
		} else {
			day = day - 2;
		}
		
		c.add(Calendar.DAY_OF_MONTH, -day);
		c.add(Calendar.DAY_OF_MONTH, 6);
		// The literal "23:59:59" marks the end of that Sunday, e.g. "2014-07-20 23:59:59".
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd 23:59:59");
		return  sdf.format(c.getTime());
	}
	
 
	static public  String GetWeekToday(){
		String[] weekDays = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" }; 
		   Calendar cal = Calendar.getInstance(); 
		   cal.setTime(GetTodayDate());
		   // DAY_OF_WEEK is 1 for Sunday, so subtracting 1 gives a 0-based index into weekDays,
		   // e.g. Monday (2) selects "星期一".
		   int w = cal.get(Calendar.DAY_OF_WEEK) - 1; 
		   if (w < 0) 
		   w = 0; 
		   
		   return weekDays[w];	
	}
	
	/**
	 * 通过 日期 获取星期
	 * @param date
	 * @return
	 */
	public static String getWeekOfDate(Date date) {
	    String[] weekDays = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };
	    Calendar cal = Calendar.getInstance();
	    cal.setTime(date);
	    int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
	    if (w < 0)
	        w = 0;
	    return weekDays[w];
	}
	
	//简写
	public static String getWeekOfDateZh(Date date) {
	    String[] weekDays = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };
	    Calendar cal = Calendar.getInstance();
	    cal.setTime(date);
	    int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
	    if (w < 0)
	        w = 0;
	    return weekDays[w];
	}
	

	//今天 年月日
	static public String GetTodayNYR(){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
		return  sdf.format(Calendar.getInstance().getTime());
	}
	
	/**
	 * 
	 * GetMonthBegin: 月第一天  <br/>
	 * 
	 * @return 2014-08-1 00:00:00
	 */
	static public  String GetMonthBegin(){
		Calendar c = Calendar.getInstance();
		// The 1 is a literal, so the day always prints as 1 while year and month come from now.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-1 00:00:00");
		return  sdf.format(c.getTime());
	}
	
	/**
	 * 
	 * GetMonthBegin: 月第一天  <br/>
	 * 
	 * @param fmt 格式化
	 * @return
	 */
	static public  String GetMonthBeginWithFmt(String fmt){
		Calendar c = Calendar.getInstance();
		// The current moment is formatted unchanged, so fmt must fix the day and time as literals,
		// as GetMonthBegin does with "-1 00:00:00".
		SimpleDateFormat sdf = new SimpleDateFormat(fmt);
		return  sdf.format(c.getTime());
	}
	
	/**
	 * 获取月开始时间的时间戳
	 * @param year
	 * @param month
	 * @return 时间戳 long
	 */
	static public long GetMonthBegin(int year, int month) {
		// A year below 1990 falls back to 2015, and a month outside 1 to 12 falls back to January.
		// The month is then shifted to Calendar's 0-based form.
		if (year < 1990 || month > 2100) {
			year = 2015;
		}
		if (month < 1 || month > 12) {
			month = 1;
		}
		month = month - 1;

		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.YEAR, year);// 设置年份
		cal.set(Calendar.MONTH, month);// 设置月份
		cal.set(Calendar.DAY_OF_MONTH, 1);// 设置为1号,当前日期既为本月第一天
		// Zeroing hour through millisecond gives the exact first millisecond of the month in the
		// default time zone.
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal.getTime().getTime();
	}
	
	/**
	 * 获取月末时间，即下月开始时间的-1
	 * @param year
	 * @param month
	 * @return
	 */
	static public long GetMonthEnd(int year, int month) {
		// Unlike GetMonthBegin, a year below 1990 falls back to the current year here. A month
		// outside 1 to 12 becomes January.
		year = (year < 1990 || month > 2100) ? GetIntYear() : year;
		month = month < 1 ? 1 : month;
		month = month > 12 ? 1 : month;
		
		//下月开始时间
		if(month == 12){
			year = year + 1;
			month = 1;
		} else{
			month = month + 1;
		}
		// December rolls over to January of the next year. The result is the next month's start
		// minus 1 ms, e.g. (2014, 2) gives 28 February 2014 23:59:59.999.
		long nextmonthS = GetMonthBegin( year, month);
		
		return nextmonthS - 1;
	}
	
	/**
	 * 获取本月的开始时间
	 * @return
	 */
	static public long GetLongThisMonthBegin(){
		 Calendar c = Calendar.getInstance();
	     // The 1st of this month at 00:00:00.000.
	     c.set(Calendar.DAY_OF_MONTH, c.getMinimum(Calendar.DAY_OF_MONTH));
	     // GetMonthBegin expects a 1-based month and zeroes the time fields itself.
	     return GetMonthBegin(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1);
	}
	
	
	/**
	 * 
	 * GetMonthEnd: 月最后一天   <br/>
	 * 
	 * @return 2014-08-31 23:59:59
	 */
	static public String GetMonthEnd(){
		Calendar c = Calendar.getInstance();
		// getActualMaximum follows the current month's length, e.g. 28 in February 2015.
		c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd 23:59:59");
		return  sdf.format(c.getTime());
	}
	/**
	 * 
	 * GetMonthEnd: 月最后一天   <br/>
	 * 
	 * @return
	 */
	static public String GetMonthEndWithFmt(String fmt){
		Calendar c = Calendar.getInstance();
		c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
		
		SimpleDateFormat sdf = new SimpleDateFormat(fmt);
		return  sdf.format(c.getTime());
	}
	
	/**
	 * 
	 * GetMonthEnd: 月最后一天   <br/>
	 * 
	 * @return
	 */
	static public long GetLongThisMonthEnd(){
		Calendar c = Calendar.getInstance();
		c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));

		// Gives the month's last day at 23:59:59.999 (the next month's start minus 1 ms).
		return  GetMonthEnd(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1);
	}
	
	
	
	static public Date GetTodayDate(){
		java.util.Date currentTime = new java.util.Date();
		return currentTime;
	}
	
	/**
	 * 
	 * GetLongTime: 获取长整型的日期. <br/> 将 2014-07-16 00:00:00 => 1405440000000
	 * 
	 * @param strTime
	 * @return
	 */
	static public long GetLongTime(String strTime){
		long ret = 0;
		SimpleDateFormat ft1=new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");
		SimpleDateFormat ft2=new SimpleDateFormat ("yyyy-MM-dd");
		SimpleDateFormat ft = ft1;
		// A space after the first character selects the date-time pattern; otherwise only the date
		// is parsed, which gives local midnight. So "2014-07-16" and "2014-07-16 00:00:00" give
		// the same value, and an unparseable string gives 0.
		int n = strTime.indexOf(" ");
		if( n <= 0 ){
			ft = ft2;
		}
		
		
		 try { 
			 ret = ft.parse(strTime).getTime();
		 } catch(ParseException e) { 
			 e.printStackTrace(); 
		 }
		 
		 
		return ret;
	}
	
	/**
	 * 
	 * GetLongTodayBegin: 今天开始, 格式化: yyyy.MM.dd HH:mm:ss   <br/>
	 * 
	 * @return
	 */
	static public long GetLongTodayBegin(){
		// Today with literal midnight digits is parsed back through a real time pattern, which
		// gives the millisecond value of local midnight.
		return GetLongFromStrWithFmt(GetTodayWithFmt("yyyy.MM.dd 00:00:00"), "yyyy.MM.dd HH:mm:ss");
	}
	
	/**
	 * 
	 * GetLongTodayEnd: 今天结束, 格式化: yyyy.MM.dd HH:mm:ss   <br/>
	 * 
	 * @return
	 */
	static public long GetLongTodayEnd(){		
		// The value is 23:59:59.000, so the day's final 999 ms fall after it.
		return GetLongFromStrWithFmt(GetTodayWithFmt("yyyy.MM.dd 23:59:59"), "yyyy.MM.dd HH:mm:ss");
	}
	
	static public long GetLongFromStrWithFmt(String strTime, String fmt){
		long ret = 0;
		SimpleDateFormat ft1=new SimpleDateFormat (fmt);
		 try { 
			 ret = ft1.parse(strTime).getTime();
		 } catch(ParseException e) { 
			 e.printStackTrace();
			 return 0;
		 }
		return ret;
		
	}
	
	static public String GetString(String strTime){
		String ret = "";
		SimpleDateFormat ft=new SimpleDateFormat ("yyyy-MM-dd");
		
		try {
			 
			// Parsing and re-formatting with one pattern normalizes the date. "2014-7-6" becomes
			// "2014-07-06", and text after the date is dropped, so "2014-07-16 10:00" gives
			// "2014-07-16". Unparseable input gives "".
			ret = ft.format(ft.parse(strTime));
		 } catch(ParseException e) { 
			 e.printStackTrace();
			 return "";
		 }
		
		return ret; 
	}
	
	
	static public Date GetDateFromStrWithFmt(String strTime, String fmt){
		 Date ret;
		 SimpleDateFormat ft=new SimpleDateFormat (fmt);
		 try { 
			 ret = ft.parse(strTime);
		 } catch(ParseException e) { 
			 e.printStackTrace();
			 return null;
		 } 
		 return ret;
	}
	
	static public String GetStringFromLongWithFormat(long milltime, String fmt){
		String ret;
		SimpleDateFormat ft = new SimpleDateFormat (fmt);
		ret = ft.format(new Date(milltime));
		
		return ret;
	}
	
	static public String GetStringFromDateWithFormat(Date dt, String fmt){
		String ret;
		SimpleDateFormat ft = new SimpleDateFormat (fmt);
		ret = ft.format(dt);
		
		return ret;
	}
	
	
	/**
	 * 得到季度的开始时间
	 * 
	 * @param intervalMonth
	 * 相对当前月份的偏移月数
	 * @return
	 */
	public static Date getCurrentQuarterStartTime(int intervalMonth)
	{
		Calendar c = Calendar.getInstance();
		// The offset is applied before the quarter is chosen. In May with intervalMonth -3 the
		// month becomes February, so the result is 1 January. The hour, minute and second keep the
		// current time of day.
		c.add(c.MONTH, intervalMonth);
		int currentMonth = c.get(c.MONTH) + 1;
		 try
		 {
			 if (currentMonth >= 1 && currentMonth <= 3)
				 c.set(c.MONTH, 0);
			 else if (currentMonth >= 4 && currentMonth <= 6)
				 c.set(c.MONTH, 3);
			 else if (currentMonth >= 7 && currentMonth <= 9)
				 c.set(c.MONTH, 6);
			 else if (currentMonth >= 10 && currentMonth <= 12)
				 c.set(c.MONTH, 9);
			 c.set(Calendar.DATE, 1);
		 } 
		 catch (Exception e)
		 {
			 e.printStackTrace();
			 return null;
		 }
		 return c.getTime();
	}
	
	
	/**
	 * 得到季度的结束时间
	 * 
	 * @param intervalMonth
	 * 相对当前月份的偏移月数
	 * @param dateFormat
	 * @param longFormat
	 * @return
	 */
	public static Date getCurrentQuarterEndTime(int intervalMonth, String dateFormat, String longFormat)
	{
		Calendar c = Calendar.getInstance();
		c.add(c.MONTH, intervalMonth);
		int currentMonth = c.get(c.MONTH) + 1;
		 try
		 {
			 // Each quarter's last month gets its fixed last day: 31 March, 30 June, 30 September
			 // or 31 December.
			 if (currentMonth >= 1 && currentMonth <= 3)
			 {
				 c.set(c.MONTH, 2);
				 c.set(Calendar.DATE, 31);
			 }
			 else if (currentMonth >= 4 && currentMonth <= 6)
			 {
				 c.set(c.MONTH, 5);
				 c.set(Calendar.DATE, 30);
			 }
			 else if (currentMonth >= 7 && currentMonth <= 9)
			 {
				 c.set(c.MONTH, 8);
				 c.set(Calendar.DATE, 30);
			 }
			 else if (currentMonth >= 10 && currentMonth <= 12)
			 {
				 c.set(c.MONTH, 11);
				 c.set(Calendar.DATE, 31);
			 }
			 //最后一天时间
			 SimpleDateFormat ft = new SimpleDateFormat(dateFormat);
			 // dateFormat must print exactly the date part that longFormat expects before "
			 // 23:59:59", e.g. "yyyy-MM-dd" with "yyyy-MM-dd HH:mm:ss". A mismatch gives a
			 // ParseException and null.
			 SimpleDateFormat fl = new SimpleDateFormat(longFormat);
			 String d = ft.format(c.getTime());		 
			 return fl.parse(d+" 23:59:59");
			 		 
		 } 
		 catch (ParseException e)
		 {
			 e.printStackTrace();
			 return null;
		 }
	}
	
	static public long GetLongYesterdayFromTheDay(long theday){
		// Steps back exactly 24 hours and clamps the result at 0.
		long yesterday = (theday - StringTime.ONE_DAY);
		if(yesterday < 0) {
			yesterday = 0;
		}
		
		return yesterday;
	}
	
}

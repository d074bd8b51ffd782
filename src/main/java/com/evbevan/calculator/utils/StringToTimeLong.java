/*
 * Converts between Date objects, formatted strings and epoch milliseconds with SimpleDateFormat in
 * the default time zone, and finds the last day of a month. The long-to-date path formats and then
 * re-parses, so its result is cut to the precision of the format. Parse failures become null or 0.
 */
package com.evbevan.calculator.utils;

import android.net.ParseException;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class StringToTimeLong {
	//Date型转换为String型  
	//将日期按指定格式转换成字符串， 返回的时间String为当前系统默认时区(timezone)的时间字符串。 
	//@param date        日期 
	//@return String     返回String型的时间字符串  

	public static String dateToString(Date date, String dateFormat) {
		        // 方法返回的字符串
		        String ret = new String();
		 		
		        /**
		         * 设置格式化器<br> 
		         * 
		         * 格式为: "dateFormat" <br>
		         */
		 		SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
		        
		        /**
		         * 使用DateFormat的format()方法
		         * 使用date指定的时间，格式化当前时区的时间。
		         */
		        ret = sdf.format(date);      
		 
			return ret;     
	}

	public static String longToString(long longTime, String dateFormat) throws ParseException {
		         String ret = new String();
		         
		        ret = dateToString(longToDate(longTime, dateFormat),dateFormat);      
		 
		         return ret;
	}

	public static Date longToDate(long longTime, String dateFormat) throws ParseException {
		 
		        // Formatting then parsing with the same pattern drops every field the pattern
		        // lacks. With "yyyy-MM-dd", any time on a day comes back as that day's local
		        // midnight.
		        return stringToDate(dateToString(new Date(longTime),dateFormat),dateFormat);
	}

	/** 
	*  将指定格式的时间字符串转换成日期，包括日期和时间。 
	*  @param strTime     指定格式(format)的时间字符串 
	*  @return Date       返回日期，如果有错误，返回null。 
	*/ 
	public static Date stringToDate(String strTime, String dateFormat) { 
	        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
	        Date date = null;
			try {
				date = sdf.parse(strTime);
			} catch (java.text.ParseException e) {
				e.printStackTrace();
			}
	        return date;
		}

	/** 
	*  将日期转换成毫秒数。 
	*  @param date        日期 
	*  @return long       返回毫秒数。 
	*/ 
	public static long dateToLong(Date date){ 
	        return date.getTime();
    }

	/** 
	*  将指定的时间字符串转换成毫秒数，包括日期和时间。 
	*  @param strTime     指定格式(format)的时间字符串 
	*  @return long       返回毫秒数，如果有错误，返回最初时间(1970/1/1)。 
	*/ 
	public static long stringToLong(String strTime, String dateFormat) throws ParseException{
		         long retValue = 0;
		         
		         Date d = stringToDate(strTime,dateFormat);
		         
		         // stringToDate gives null when the text does not match the format, and that case
		         // becomes 0, the epoch start.
		         if(d == null) {
		        	 retValue = 0;
		         }else {
		        	 retValue = dateToLong(d);
		         }
		         
		        return  retValue;
	}
	
	/**
	 * 获得当月的最后一天
	 * 
	 * @return 当月的最后一天
	 */
	public static int getCurrentMonthLastDay() {

		Calendar a = Calendar.getInstance();

		// Rolling the 1st back by one wraps within the same month instead of moving into the
		// previous one. This lands on the month's last day, e.g. 29 in February 2016.
		a.set(Calendar.DATE, 1);

		a.roll(Calendar.DATE, -1);
		return a.get(Calendar.DATE);
	}
	
	/**
	 * 获得某月的最后一天
	 * 
	 * @return 某月的最后一天
	 */
	public static int getMonthLastDay(int year, int month) {

		Calendar a = Calendar.getInstance();

		a.set(a.YEAR, year);   
		// The month argument is 1-based and is converted to Calendar's 0-based value.
		a.set(a.MONTH, month-1);   
		a.set(a.DAY_OF_MONTH, 1);
		a.roll(Calendar.DATE, -1);
		return a.get(Calendar.DATE);
	}
	
	


}

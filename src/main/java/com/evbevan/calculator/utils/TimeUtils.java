/*
 * Formats, parses and compares wall-clock times for the current moment in the default locale and
 * time zone. format and parse are the building blocks the other helpers call. Times of day are
 * compared either as formatted "HH:mm" text or as minutes since midnight.
 */
package com.evbevan.calculator.utils;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateFormat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {
	
    /**
     * Index 0 is Sunday, so Calendar.DAY_OF_WEEK - 1 (0 to 6) selects the name.
     */
    public static final String [] WEEK_DAYS = new String[]{ "星期日",  "星期一",  "星期二",  "星期三",  "星期四",  "星期五", "星期六"};
    
    public static String format(String pattern, long timeMillis) {
        // A null or empty pattern throws NullPointerException before SimpleDateFormat is built.
        if (TextUtils.isEmpty(pattern)) {
            throw new NullPointerException("parameter template is null.");
        }
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(timeMillis);
    }
    
    public static Calendar parse(String pattern,String timeStr) {
        if (TextUtils.isEmpty(pattern)) {
            throw new NullPointerException("parameter template is null.");
        }
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        Calendar calendar =Calendar.getInstance();
        // If timeStr does not match, the exception is printed and the calendar keeps the current
        // time, so callers get "now" rather than an error.
        try {
			calendar.setTime(format.parse(timeStr));
		} catch (ParseException e) {
			e.printStackTrace();
		}
        return calendar;
    }
    
    public static String get24HoursTime() {
        // "H" gives unpadded hours 0 to 23, e.g. "9:05". "h" in the next method gives 1 to 12, so
        // 21:05 shows as "9:05".
        return format("H:mm", System.currentTimeMillis());
    }
    
    public static String get12HoursTime() {
        return format("h:mm", System.currentTimeMillis());
    }
    
    public static String getDateAndDayOfWeek() {
        return getDate() + " " + getDayOfWeek();
    }
    
    public static long getToday() {
        Calendar cal1 = Calendar.getInstance();
        cal1.setTimeInMillis(System.currentTimeMillis());
        // Zeroing the time fields gives the epoch milliseconds of today's local midnight.
        cal1.set(Calendar.HOUR_OF_DAY, 0);
        cal1.set(Calendar.MINUTE, 0);
        cal1.set(Calendar.SECOND, 0);
        cal1.set(Calendar.MILLISECOND, 0);
        
        return cal1.getTimeInMillis();
    }
    
    public static String getDate() {
        return format("M月d日", System.currentTimeMillis());
    }
    
    public static String getDate(long time) {
        return format("M月d日", time);
    }
    
    public static String getDayOfWeek() {
        Calendar cal = Calendar.getInstance();  
        cal.setTime(new Date());  
        return WEEK_DAYS[cal.get(Calendar.DAY_OF_WEEK) - 1];
    }
    
    public static String getDayOfWeek(Calendar calendar) {

        return WEEK_DAYS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }
    
    public static String getDayOfWeekAfter(int addDay) {
        Calendar cal = Calendar.getInstance();  
        cal.setTime(new Date());  
        // Adding to DAY_OF_MONTH carries into month and year, so any positive or negative offset
        // gives a valid weekday.
        cal.add(Calendar.DAY_OF_MONTH, addDay);
        return WEEK_DAYS[cal.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /** 
     * @return X时X分X秒 
     */  
    public static String getTimeStr(int s) {  

    	int hour = 0;
    	int minute = 0;
    	int second = 0;
    	
    	// 3725 s gives 3725 / 3600 = 1 hour, and the remaining 125 s give 2 minutes and 5 seconds,
    	// printed "1时2分5秒". Zero parts are dropped only from the front: 3605 gives "1时0分5秒".
    	if(s < 60){
    		second = s;
    	}
    	else if(s < 60 * 60){    		
    		minute = s / 60;
    		second = s % 60;
    	}
    	else { //小时处理	
    		hour = s / (60 * 60);
    		int s2 = s % (60 * 60);
    		minute = s2 / 60;
    		second = s2 % 60;
    		
    	}
    	

        if (hour > 0) {  
            return hour + "时" + minute + "分" + second + "秒";  
        } else {  
        	if(minute > 0){
        		return minute + "分" + second + "秒";  
        	}
        	else {
        		return second + "秒";  
        	}
        }  

    }  
    
    /**
     * 判断当前时间是否为21:30
     * @param context
     * @return
     */
    public static boolean check2130PM(Context context){
        // Matches only during the minute 21:30 itself.
        if("21:30".equals(format("HH:mm", System.currentTimeMillis())))
            return true;
        else
            return false;
    }
    
    public static boolean check6PM(Context context){
        if("18:00".equals(format("HH:mm", System.currentTimeMillis())))
            return true;
        else
            return false;
    }
    
    //当前是否在18点之前
    public static boolean before6PM() {
        // The comparison point is 18:00:00 today, with milliseconds left at their current value.
        Calendar compare = Calendar.getInstance(Locale.getDefault());
        compare.set(Calendar.HOUR_OF_DAY, 18);
        compare.set(Calendar.MINUTE, 0);
        compare.set(Calendar.SECOND, 0);
        Calendar chinaTime = Calendar.getInstance(Locale.getDefault());
        
        return chinaTime.before(compare);
    }
    
    //当前日期是否大于选择日前
    public static boolean afterTime(String compareStr) {
        Calendar chinaTime = Calendar.getInstance(Locale.getDefault());
        
        // compareStr is a "yyyy-MM-dd" date with midnight appended. The result is true as soon as
        // the current time passes the start of that day, including on that day itself.
        Calendar compare = TimeUtils.parse("yyyy-MM-dd HH:mm:ss", compareStr + " 00:00:00");
        
        return chinaTime.after(compare);
    }
    
    //判断当前时间是不是和指定的时间timeStr相等 
    public static boolean checkTime(Context context,String timeStr){
        Calendar calendar = null;
        int deviceCurrentHour = 0;
        int deviceCurrentMinute = 0;
        
        // timeStr must begin with four digits in "HHmm" form, e.g. "0930". A shorter string throws
        // StringIndexOutOfBoundsException, and non-digits throw NumberFormatException.
        int compareHour = Integer.parseInt(timeStr.substring(0,2));
        int compareMinute = Integer.parseInt(timeStr.substring(2,4));
        if(DateFormat.is24HourFormat(context)){
            calendar = Calendar.getInstance();
            deviceCurrentHour = calendar.get(Calendar.HOUR_OF_DAY);
            deviceCurrentMinute = calendar.get(Calendar.MINUTE);
            
            if((compareHour == deviceCurrentHour) && (compareMinute == deviceCurrentMinute))
                return true;
            else
                return false;
        }
        else {
            calendar = Calendar.getInstance();
            // Calendar.HOUR runs 0 to 11, so here "0930" matches both 9:30 and 21:30, and an hour
            // above 11 never matches.
            deviceCurrentHour = calendar.get(Calendar.HOUR);
            deviceCurrentMinute = calendar.get(Calendar.MINUTE);
            
            if((compareHour == deviceCurrentHour) && (compareMinute == deviceCurrentMinute))
                return true;
            else
                return false;
        }
    }
    
    /**
     * 检查变量是否在指定的时间范围内
     * @param low
     * @param high
     * @return
     */
    public static boolean betweenRange(String low,String high){
        Calendar calendar = null;
        int deviceCurrentHour = 0;
        int deviceCurrentMinute = 0;
        int deviceCurrentTime = 0;
        int lowHour = 0;
        int lowMinute = 0;
        int lowTime = 0;
        int highHour = 0;
        int highMinute = 0;
        int highTime = 0;
        calendar = Calendar.getInstance();
        deviceCurrentHour = calendar.get(Calendar.HOUR_OF_DAY);
        deviceCurrentMinute = calendar.get(Calendar.MINUTE);
        // All three times become minutes since midnight, e.g. "22:30" becomes 1350.
        deviceCurrentTime = deviceCurrentHour * 60 + deviceCurrentMinute;
        
        lowHour = TimeUtils.parse("HH:mm", low).get(Calendar.HOUR_OF_DAY);
        lowMinute = TimeUtils.parse("HH:mm", low).get(Calendar.MINUTE);
        lowTime = lowHour * 60 + lowMinute;
        
        highHour = TimeUtils.parse("HH:mm", high).get(Calendar.HOUR_OF_DAY);
        highMinute = TimeUtils.parse("HH:mm", high).get(Calendar.MINUTE);
        highTime = highHour * 60 + highMinute;
        // Equal bounds mean the whole day, and low < high is the half-open range [low, high). When
        // low > high the range wraps past midnight. "22:00" to "06:00" is true at 23:00 (1380) and
        // false at 12:00 (720), which lies in [360, 1320).
        if(lowTime == highTime)
            return true;
        else if(lowTime < highTime)
            return ((deviceCurrentTime >= lowTime) && (deviceCurrentTime < highTime));
        else
            return !((deviceCurrentTime >= highTime) && (deviceCurrentTime < lowTime));
    }
}

/*
 * Checks whether a string parses as a date under a given SimpleDateFormat pattern, with strict
 * (non-lenient) parsing.
 */
package com.evbevan.calculator.datepicker;

import java.text.SimpleDateFormat;
import java.util.Date;

public class JudgeDate {

    /**
     * 判断字符串是否为日期格式
     */
    public static boolean isDate(String strDate,String pattern)
    {
        if (isNull(strDate))
            return false;

        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        // Non-lenient parsing rejects out-of-range fields such as month 13 instead of rolling them
        // into the next year.
        sdf.setLenient(false);

        try
        {
            Date date = sdf.parse(strDate);
            String str = sdf.format(date);
            return true;
        }
        catch (Exception e)
        { }
        // Any parse failure is swallowed and reported as false.
        return false;
    }

    /**
     * 判断字符串是否为null
     */
    public static boolean isNull(String str)
    {
        // Only null counts here; an empty string returns false.
        if (str == null)
            return true;

        return false;
    }
}

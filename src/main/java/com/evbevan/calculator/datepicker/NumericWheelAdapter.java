/*
 * Supplies the text for each row of a numeric wheel covering minValue to maxValue inclusive,
 * optionally passed through a String.format pattern. When a year and month above zero are given,
 * each value is treated as a day of that month, and a weekday label from StringTime is appended.
 * getItemsCount, getItem and getMaximumLength all derive from the same two bounds.
 */
package com.evbevan.calculator.datepicker;

import com.evbevan.calculator.utils.StringTime;

public class NumericWheelAdapter implements WheelAdapter
{

    /** The default max value */
    public static final int DEFAULT_MAX_VALUE = 9;

    /** The default min value */
    private static final int DEFAULT_MIN_VALUE = 0;

    /**
     * Year and month stay 0 unless the five-argument constructor sets them; both must be above 0
     * for the weekday suffix to be added.
     */
    private int year = 0;
    private int month = 0;

    private int minValue;
    private int maxValue;

    private String format;


    /**
     * Default constructor
     */
    public NumericWheelAdapter()
    {
        this(DEFAULT_MIN_VALUE, DEFAULT_MAX_VALUE);
    }

    /**
     * Constructor
     * @param minValue the wheel min value
     * @param maxValue the wheel max value
     */
    public NumericWheelAdapter(int minValue, int maxValue)
    {
        this(minValue, maxValue, null);
    }

    /**
     * Constructor
     * @param minValue the wheel min value
     * @param maxValue the wheel max value
     * @param format the format string
     */
    public NumericWheelAdapter(int minValue, int maxValue, String format)
    {
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
        this.year = 0;
        this.month = 0;
    }

    public NumericWheelAdapter(int minValue, int maxValue, String format,int year,int month)
    {
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
        this.year = year;
        this.month = month;
    }

    @Override
    public String getItem(int index)
    {
        // Indexes outside 0 to count-1 give null. If maxValue < minValue, the count is zero or
        // negative, so every index is rejected.
        if (index >= 0 && index < getItemsCount())
        {
            int value = minValue + index;
            if ( year > 0 && month > 0 )
            {
                // Builds a date string such as "2024-3-5" from the stored year and month plus this
                // row's value, then appends the weekday computed by StringTime.
                String weekStr = StringTime.getWeekOfDateZh(StringTime.GetDateFromStrWithFmt(year + "-" + month+ "-" +value, "yyyy-MM-dd"));
                // With format "%d日" and value 5 this yields "5日 " plus the weekday; with no format
                // the weekday is dropped and only "5" is returned.
                return format == null ? Integer.toString(value) : String.format(format, value) + " " + weekStr;
            }
            else
                return format == null ? Integer.toString(value) : String.format(format, value);
        }
        return null;
    }

    @Override
    public int getItemsCount()
    {
        // The bounds are inclusive: 1 to 31 gives 31 items.
        return maxValue - minValue + 1;
    }

    @Override
    public int getMaximumLength()
    {
        // Returns the widest plain number, plus one place for a minus sign. For example, min -5
        // and max 12 gives max 12, length 2, then 3 with the sign. Any format text is not counted.
        int max = Math.max(Math.abs(maxValue), Math.abs(minValue));
        int maxLen = Integer.toString(max).length();
        if (minValue < 0)
        {
            maxLen++;
        }
        return maxLen;
    }

}

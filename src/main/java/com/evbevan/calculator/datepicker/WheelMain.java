/*
 * Builds a date picker, and optionally a time picker, from five WheelViews found by id in the
 * supplied layout. initDateTimePicker gives each wheel a NumericWheelAdapter and its starting
 * position. It sizes the day wheel for the chosen month and leap year, and registers year and
 * month listeners that rebuild the day adapter whenever either changes. The getters translate
 * wheel indexes back into calendar values, using the static START_YEAR, which all instances share.
 * screenheight must be assigned before initDateTimePicker, and every getter relies on the wheel
 * fields that only initDateTimePicker assigns.
 */
package com.evbevan.calculator.datepicker;

import android.content.Context;
import android.view.View;

import com.evbevan.calculator.R;

import java.util.Arrays;
import java.util.List;

public class WheelMain {

    private View view;
    private WheelView wv_year;
    private WheelView wv_month;
    private WheelView wv_day;
    private WheelView wv_hours;
    private WheelView wv_mins;
    /**
     * Read only by initDateTimePicker to derive the text size; left at 0, it makes every wheel's
     * text size 0.
     */
    public int screenheight;
    /**
     * Decides whether the hour and minute wheels are shown and which string format getTime
     * returns.
     */
    private boolean hasSelectTime;
    private Context context;

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }

    /**
     * The year wheel's index 0 maps to START_YEAR. Because these fields are static, changing them
     * affects every instance and alters how getYear and getTime read the year of wheels that were
     * already built.
     */
    private static int START_YEAR = 1990, END_YEAR = 2100;

    public static int getSTART_YEAR() {
        return START_YEAR;
    }

    public static void setSTART_YEAR(int sTART_YEAR) {
        START_YEAR = sTART_YEAR;
    }

    public static int getEND_YEAR() {
        return END_YEAR;
    }

    public static void setEND_YEAR(int eND_YEAR) {
        END_YEAR = eND_YEAR;
    }

    /**
     * This constructor always turns time selection off, so only year, month and day can appear.
     */
    public WheelMain(View view, Context context) {
        this.context = context;
        this.view = view;
        hasSelectTime = false;
        setView(view);
    }

    /**
     * Leaves context unset, and lets the caller choose whether the hour and minute wheels are
     * shown.
     */
    public WheelMain(View view, boolean hasSelectTime) {
        this.view = view;
        this.hasSelectTime = hasSelectTime;
        setView(view);
    }

    /**
     * Same as the five-argument form with hour and minute set to 0.
     */
    public void initDateTimePicker(int year, int month, int day) {
        int currentYear = year;
        int currentMonth = month;
        int currentDay = day;
        initDateTimePicker(currentYear, currentMonth, currentDay, 0, 0);
    }

    /**
     * year is a calendar year, month is a 0-based index and day is 1-based. Passing -1 for any of
     * them hides that wheel instead of positioning it.
     */
    public void initDateTimePicker(int year, int month, int day, int h, int m) {
        String days_of_30[] = { "4", "6", "9", "11" };
        // Month numbers are held as strings and matched against String.valueOf of the 1-based
        // month. The 31-day and 30-day lists together leave only February for the leap-year
        // branch.
        final List<String> list_big = Arrays.asList("1", "3", "5", "7", "8",
                "10", "12");
        final List<String> list_little = Arrays.asList(days_of_30);

        // 年
        wv_year = (WheelView) view.findViewById(R.id.year);
        NumericWheelAdapter numericWheelAdapter1 = new NumericWheelAdapter(START_YEAR, END_YEAR,"%d年");
        wv_year.setAdapter(numericWheelAdapter1);// 设置"年"的显示数据
        wv_year.setCyclic(true);// 可循环滚动
        // Converts the year into a wheel index: with START_YEAR 1990, the year 2024 becomes index
        // 34.
        if ( -1 == year )
            wv_year.setVisibility(View.GONE);
        else
            wv_year.setCurrentItem(year - START_YEAR);// 初始化时显示的数据
        // 月
        wv_month = (WheelView) view.findViewById(R.id.month);
        NumericWheelAdapter numericWheelAdapter2 = new NumericWheelAdapter(1,12,"%d月");
        wv_month.setAdapter(numericWheelAdapter2);
        wv_month.setCyclic(true);
        if ( -1 == month )
            wv_month.setVisibility(View.GONE);
        else
            wv_month.setCurrentItem(month);
        // 日
        wv_day = (WheelView) view.findViewById(R.id.day);
        wv_day.setCyclic(true);
        // Turns the 0-based month into a calendar month; for example, month 1 becomes 2 and falls
        // through to the February branch.
        int month_now = month + 1;
        // 判断大小月及是否闰年,用来确定"日"的数据
        if (list_big.contains(String.valueOf(month_now))) {
            // The year and month for the weekday labels are read back from the wheels rather than
            // from the parameters, so the labels match what the wheels show.
            int wv_year_curr_item = wv_year.getCurrentItem();
            int cur_year = START_YEAR + wv_year_curr_item;
            int wv_month_curr_item = wv_month.getCurrentItem();
            int wv_month = wv_month_curr_item + 1;
            NumericWheelAdapter numericWheelAdapter3 = new NumericWheelAdapter(1, 31, "%d日",cur_year,wv_month);
            wv_day.setAdapter(numericWheelAdapter3);
        } else if (list_little.contains(String.valueOf(month_now))) {
            int wv_year_curr_item = wv_year.getCurrentItem();
            int cur_year = START_YEAR + wv_year_curr_item;
            int wv_month_curr_item = wv_month.getCurrentItem();
            int wv_month = wv_month_curr_item + 1;
            NumericWheelAdapter numericWheelAdapter4 = new NumericWheelAdapter(1, 30, "%d日" ,cur_year,wv_month);
            wv_day.setAdapter(numericWheelAdapter4);
        } else {
            // Gregorian leap rule, tested on the year parameter: 2000 gives 29 days and 1900 gives
            // 28.
            if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0) {
                int wv_year_curr_item = wv_year.getCurrentItem();
                int cur_year = START_YEAR + wv_year_curr_item;
                int wv_month_curr_item = wv_month.getCurrentItem();
                int wv_month = wv_month_curr_item +1;
                NumericWheelAdapter numericWheelAdapter5 = new NumericWheelAdapter( 1,29, "%d日" ,cur_year,wv_month );
                wv_day.setAdapter(numericWheelAdapter5);
            } else {
                int wv_year_curr_item = wv_year.getCurrentItem();
                int cur_year = START_YEAR + wv_year_curr_item;
                int wv_month_curr_item = wv_month.getCurrentItem();
                int wv_month = wv_month_curr_item +1;
                NumericWheelAdapter numericWheelAdapter6 = new NumericWheelAdapter( 1,28, "%d日",cur_year,wv_month );
                wv_day.setAdapter(numericWheelAdapter6);
            }
        }
        // Day 1 sits at index 0 because each day adapter starts at 1.
        if ( -1 == day )
            wv_day.setVisibility(View.GONE);
        else
            wv_day.setCurrentItem(day-1);

        // 小时和分
        wv_hours = (WheelView) view.findViewById(R.id.hour);
        wv_mins = (WheelView) view.findViewById(R.id.min);
        // The hour wheel covers 0 to 23 and the minute wheel 0 to 59. Their index equals the
        // value, so h and m are used as indexes directly.
        if (hasSelectTime) {
            wv_hours.setVisibility(View.VISIBLE);
            wv_mins.setVisibility(View.VISIBLE);
            NumericWheelAdapter numericWheelAdapter7 = new NumericWheelAdapter(0 ,23 , "%d时");
            wv_hours.setAdapter(numericWheelAdapter7);// 设置"时"的显示数据
            wv_hours.setCyclic(true);// 可循环滚动
            wv_hours.setCurrentItem(h);// 初始化时显示的数据

            NumericWheelAdapter numericWheelAdapter8 = new NumericWheelAdapter(0,59,"%d分");
            wv_mins.setAdapter(numericWheelAdapter8);// 设置"分"的显示数据
            wv_mins.setCyclic(true);// 可循环滚动
            wv_mins.setCurrentItem(m);
        } else {
            wv_hours.setVisibility(View.GONE);
            wv_mins.setVisibility(View.GONE);
        }

        // 添加"年"监听
        OnWheelChangedListener wheelListener_year = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Turns the new index back into a year; the month is taken from the month wheel's
                // current position.
                int year_num = newValue + START_YEAR;
                // 判断大小月及是否闰年,用来确定"日"的数据
                if (list_big.contains(String.valueOf(wv_month.getCurrentItem() + 1))) {
                    wv_day.setAdapter(new NumericWheelAdapter(1, 31 , "%d日", year_num ,wv_month.getCurrentItem() + 1 ));
                } else if (list_little.contains(String.valueOf(wv_month.getCurrentItem() + 1))) {
                    wv_day.setAdapter(new NumericWheelAdapter(1, 30,"%d日",year_num,wv_month.getCurrentItem() + 1));
                } else {
                    // The year is re-checked here because only February's length depends on it.
                    if ((year_num % 4 == 0 && year_num % 100 != 0) || year_num % 400 == 0)
                        wv_day.setAdapter(new NumericWheelAdapter(1, 29 ,"%d日",year_num,wv_month.getCurrentItem() + 1));
                    else
                        wv_day.setAdapter(new NumericWheelAdapter(1, 28 ,"%d日",year_num,wv_month.getCurrentItem() + 1));
                }
            }
        };
        // 添加"月"监听
        OnWheelChangedListener wheelListener_month = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                int month_num = newValue + 1;
                // 判断大小月及是否闰年,用来确定"日"的数据
                int curr_day = wv_day.getCurrentItem();
                if (list_big.contains(String.valueOf(month_num))) {
                    wv_day.setAdapter(new NumericWheelAdapter(1, 31,"%d日",START_YEAR + wv_year.getCurrentItem(),month_num ));
                } else if (list_little.contains(String.valueOf(month_num))) {
                    wv_day.setAdapter(new NumericWheelAdapter(1, 30,"%d日",START_YEAR + wv_year.getCurrentItem() ,month_num));
                    // Reduces the day to fit the new month: day 31 (index 30) moved to a 30-day
                    // month becomes index 29, the 30th.
                    if (curr_day >= 30) {
                        curr_day = 29;
                    }
                } else {
                    // The leap test uses the year wheel's current position, so switching to
                    // February gives 28 or 29 days depending on the year already chosen.
                    if ((wv_year.getCurrentItem() + START_YEAR) % 4 == 0
                            && (wv_year.getCurrentItem() + START_YEAR) % 100 != 0
                            || (wv_year.getCurrentItem() + START_YEAR) % 400 == 0) {
                        wv_day.setAdapter(new NumericWheelAdapter(1, 29,"%d日",START_YEAR + wv_year.getCurrentItem() ,month_num));
                        if (curr_day >= 29) {
                            curr_day = 28;
                        }
                    } else {
                        wv_day.setAdapter(new NumericWheelAdapter(1, 28,"%d日",START_YEAR + wv_year.getCurrentItem() ,month_num));
                        if (curr_day >= 28) {
                            curr_day = 27;
                        }
                    }
                }
                wv_day.setCurrentItem(curr_day);
            }
        };
        // The listeners are registered only after the initial adapters and positions have been set
        // up above.
        wv_year.addChangingListener(wheelListener_year);
        wv_month.addChangingListener(wheelListener_month);

        // 根据屏幕高度来指定选择器字体的大小
        int textSize = 0;
        if (hasSelectTime) {
            // Integer division is done before the multiply: a screenheight of 1280 gives 12 × 3 =
            // 36, and any value under 100 gives 0.
            textSize = (screenheight / 100) * 3;
        } else {
            textSize = (screenheight / 100) * 3;
        }
        // Every wheel gets the same value for text size and extra item height.
        wv_day.TEXT_SIZE = textSize;
        wv_day.ADDITIONAL_ITEM_HEIGHT = textSize;
        wv_month.TEXT_SIZE = textSize;
        wv_month.ADDITIONAL_ITEM_HEIGHT = textSize;
        wv_year.TEXT_SIZE = textSize;
        wv_year.ADDITIONAL_ITEM_HEIGHT = textSize;
        wv_hours.TEXT_SIZE = textSize;
        wv_hours.ADDITIONAL_ITEM_HEIGHT = textSize;
        wv_mins.TEXT_SIZE = textSize;
        wv_mins.ADDITIONAL_ITEM_HEIGHT = textSize;
    }

    /**
     * With time selected this returns a dash-separated date plus "hour:minute", with no zero
     * padding, so 9 and 7 become "9:7". Without time it returns the date with 年, 月 and 日 suffixes.
     */
    public String getTime() {
        StringBuffer sb = new StringBuffer();
        if (hasSelectTime) {
            sb.append(wv_year.getCurrentItem( ) + START_YEAR).append("-")
                    .append(wv_month.getCurrentItem() + 1).append("-")
                    .append(wv_day.getCurrentItem() + 1).append(" ")
                    .append(wv_hours.getCurrentItem()).append(":")
                    .append(wv_mins.getCurrentItem());
        } else {
            sb.append(wv_year.getCurrentItem() + START_YEAR).append("年")
                    .append(wv_month.getCurrentItem() + 1).append("月")
                    .append((wv_day.getCurrentItem() + 1)+"日");
        }
        return sb.toString();
    }

    public String getHoursAndMins() {
        StringBuffer sb = new StringBuffer();
        // Only the minutes are zero-padded: 9 and 7 give "9:07", while hours stay as they are.
        return sb.append(wv_hours.getCurrentItem()).append(":").append((wv_mins.getCurrentItem()) < 10 ? ("0" + wv_mins.getCurrentItem())
                : String.valueOf(wv_mins.getCurrentItem())).toString();
    }

    /**
     * Each getter adds back the offset the adapter starts from: START_YEAR for the year, 1 for the
     * month and 1 for the day.
     */
    public int getYear( ) {
        return wv_year.getCurrentItem() + START_YEAR;
    }

    public int getMonth(   ) {
        return wv_month.getCurrentItem() + 1;
    }

    public int getDay(    ) {
        return wv_day.getCurrentItem() + 1;
    }
}

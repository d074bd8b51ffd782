/*
 * Shows four non-cyclic wheels, filled from four caller-supplied string arrays, reusing the
 * layout's year, month, day and hour ids. The wheels start at positions 0, 1, 2 and 3. The getters
 * return the selected indexes rather than strings, so callers map them back into their own arrays.
 * initPicker must run before any getter, because only it assigns the wheel fields.
 */
package com.evbevan.calculator.datepicker;

import android.view.View;

import com.evbevan.calculator.R;

public class WheelUnitConversion {
    private View view;
    private WheelView wv_month;
    public int screenheight;
    public int textSize;
    private WheelView wv_year;
    private WheelView wv_day;
    private WheelView wv_hour;

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }

    private String[] items1;
    private String[] items2;
    private String[] items3;
    private String[] items4;


    /**
     * Sets textSize to 36, which initPicker applies to all four wheels.
     */
    public WheelUnitConversion(View view) {
        textSize = 36;
        screenheight = 1280;
        this.view = view;
        setView(view);
    }

    /**
     * Leaves textSize at 0 unless the caller sets it before initPicker.
     */
    public WheelUnitConversion(View view, boolean hasSelectTime) {
        this.view = view;
        setView(view);
    }

    /**
     * The four arrays are stored in order, and the wheels are then set up in the same order: year,
     * month, day, hour.
     */
    public void initPicker(String[] items1,String[] items2,String[] items3,String[] items4){
        this.items1 = items1;
        this.items2 = items2;
        this.items3 = items3;
        this.items4 = items4;
        // 年
        wv_year = (WheelView) view.findViewById(R.id.year);
        ArrayWheelAdapter<String> arrayWheelAdapter1 = new ArrayWheelAdapter<String>(items1,5);
        wv_year.setAdapter(arrayWheelAdapter1);// 设置"年"的显示数据
        wv_year.setCyclic(false);// 不可循环滚动
        // The first wheel starts at index 0.
        wv_year.setCurrentItem(0);

        // 月
        wv_month = (WheelView) view.findViewById(R.id.month);
        ArrayWheelAdapter<String> arrayWheelAdapter2 = new ArrayWheelAdapter<String>(items2,5);
        wv_month.setAdapter(arrayWheelAdapter2);
        wv_month.setCyclic(false);// 不可循环滚动
        // Each later wheel starts one position further along: the month wheel at index 1.
        wv_month.setCurrentItem(1);

        //日
        wv_day = (WheelView)view.findViewById(R.id.day);
        ArrayWheelAdapter<String> arrayWheelAdapter3 = new ArrayWheelAdapter<String>(items3,5);
        wv_day.setAdapter(arrayWheelAdapter3);
        wv_day.setCyclic(false);// 不可循环滚动
        // The day wheel starts at index 2.
        wv_day.setCurrentItem(2);

        //小时
        wv_hour = (WheelView)view.findViewById(R.id.hour);
        ArrayWheelAdapter<String> arrayWheelAdapter4 = new ArrayWheelAdapter<String>(items4,5);
        wv_hour.setAdapter(arrayWheelAdapter4);
        wv_hour.setCyclic(false);// 不可循环滚动
        // The hour wheel starts at index 3.
        wv_hour.setCurrentItem(3);

        // 设置选择器字体的大小和颜色

        wv_month.TEXT_SIZE = textSize;
        wv_month.VALUE_TEXT_COLOR = 0xff2F334E;
        wv_month.ITEMS_TEXT_COLOR = 0xffE6E6E6;
        // With the default textSize of 36, the extra item height is 54.
        wv_month.ADDITIONAL_ITEM_HEIGHT = (int)(textSize * 1.5);
        wv_year.TEXT_SIZE = textSize;
        wv_year.VALUE_TEXT_COLOR = 0xff2F334E;
        wv_year.ITEMS_TEXT_COLOR = 0xffE6E6E6;
        wv_year.ADDITIONAL_ITEM_HEIGHT = (int)(textSize * 1.5);
        wv_day.TEXT_SIZE = textSize;
        wv_day.VALUE_TEXT_COLOR = 0xff2F334E;
        wv_day.ITEMS_TEXT_COLOR = 0xffE6E6E6;
        wv_day.ADDITIONAL_ITEM_HEIGHT = (int)(textSize * 1.5);
        wv_hour.TEXT_SIZE = textSize;
        wv_hour.VALUE_TEXT_COLOR = 0xff2F334E;
        wv_hour.ITEMS_TEXT_COLOR = 0xffE6E6E6;
        wv_hour.ADDITIONAL_ITEM_HEIGHT = (int)(textSize * 1.5);

    }

    /**
     * Returns a position in items1; the caller looks up the string itself.
     */
    public int getYearIndex( ) {
        return wv_year.getCurrentItem();
    }

    /**
     * Returns a position in items2.
     */
    public int getMonthIndex(   ) {
        return wv_month.getCurrentItem();
    }
    /**
     * Returns a position in items3.
     */
    public int getDayIndex( ) {
        return wv_day.getCurrentItem();
    }
    /**
     * Returns a position in items4.
     */
    public int getHourIndex(   ) {
        return wv_hour.getCurrentItem();
    }
}

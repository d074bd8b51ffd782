/*
 * Shows two non-cyclic wheels filled from caller-supplied string arrays, reusing the layout's year
 * and month ids, and preselects the entries equal to the given from and to strings. initPicker
 * must run before getFrom or getTo, because those index into the arrays and wheels it stores.
 */
package com.evbevan.calculator.datepicker;

import android.view.View;

import com.evbevan.calculator.R;

public class WheelTransferWay {
    private View view;
    private WheelView wv_month;
    public int screenheight;
    public int textSize;
    private WheelView wv_year;

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }

    private String[] items1;
    private String[] items2;


    /**
     * Sets textSize to 36, which initPicker later applies to both wheels.
     */
    public WheelTransferWay(View view) {
        textSize = 36;
        screenheight = 1280;
        this.view = view;
        setView(view);
    }

    /**
     * Leaves textSize at 0 unless the caller assigns it before initPicker.
     */
    public WheelTransferWay(View view, boolean hasSelectTime) {
        this.view = view;
        setView(view);
    }

    public void initPicker(String[] items1,String[] items2,String from,String to){
        this.items1 = items1;
        this.items2 = items2;
        // 年
        wv_year = (WheelView) view.findViewById(R.id.year);
        ArrayWheelAdapter<String> arrayWheelAdapter1 = new ArrayWheelAdapter<String>(items1,5);
        wv_year.setAdapter(arrayWheelAdapter1);// 设置"年"的显示数据
        wv_year.setCyclic(false);// 不可循环滚动
        // Stops at the first entry equal to from, which must not be null. If nothing matches, the
        // wheel keeps its default position.
        for (int i = 0; i < items1.length; i++)
        {
            if (from.equals(items1[i])){
                wv_year.setCurrentItem(i);
                break;
            }
        }

        // 月
        wv_month = (WheelView) view.findViewById(R.id.month);
        ArrayWheelAdapter<String> arrayWheelAdapter2 = new ArrayWheelAdapter<String>(items2,5);
        wv_month.setAdapter(arrayWheelAdapter2);
        wv_month.setCyclic(false);// 不可循环滚动
        // The same first-match search on the second array uses to, which also must not be null.
        for (int i = 0; i < items2.length; i++)
        {
            if (to.equals(items2[i])){
                wv_month.setCurrentItem(i);
                break;
            }
        }


        // 设置选择器字体的大小和颜色

        wv_month.TEXT_SIZE = textSize;
        wv_month.VALUE_TEXT_COLOR = 0xffEA9734;
        wv_month.ITEMS_TEXT_COLOR = 0xffDDDDDD;
        // Items get extra height of one and a half times the text size: 36 becomes 54 after
        // truncation to int.
        wv_month.ADDITIONAL_ITEM_HEIGHT = (int)(textSize * 1.5);
        wv_year.TEXT_SIZE = textSize;
        wv_year.VALUE_TEXT_COLOR = 0xffEA9734;
        wv_year.ITEMS_TEXT_COLOR = 0xffDDDDDD;
        wv_year.ADDITIONAL_ITEM_HEIGHT = (int)(textSize * 1.5);

    }

    public String getFrom( ) {
        // Returns the string at the year wheel's index, so the array passed to initPicker must
        // still be in place.
        return items1[wv_year.getCurrentItem()];
    }

    public String getTo(   ) {
        // Returns the string at the month wheel's index in the second array.
        return items2[wv_month.getCurrentItem()];
    }

}

/*
 * A dialog with an hour-and-minute wheel picker for one remind entry. onCreate builds the picker
 * at the current time and keeps a cover view sized to it, and cancel just closes the dialog.
 * Confirm stores the entry position and chosen time as JSON in SharedPreferences and refreshes the
 * list adapter. It then sends a notification broadcast through ServiceUtils before closing.
 */
package com.evbevan.calculator.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;

import com.google.gson.Gson;
import com.evbevan.calculator.R;
import com.evbevan.calculator.activity.RemindActivity;
import com.evbevan.calculator.adapter.SelectPeriodRemindRecyclerViewAdapter;
import com.evbevan.calculator.datepicker.WheelMain;
import com.evbevan.calculator.entity.SelectRemindTime;
import com.evbevan.calculator.utils.ScreenInfo;
import com.evbevan.calculator.utils.ServiceUtils;

import java.util.Calendar;

public class SelectTimeDialog extends Dialog {

    private Activity activity;
    private Button cancel;
    private Button ok;
    WheelMain wheelMain;
    private int position;
    private SelectPeriodRemindRecyclerViewAdapter adapter;
    private View timePicker;
    private View coverView;

    /**
     * remindTime is handed to Dialog as its theme resource id; position is the entry being edited
     * and adapter is the list refreshed on confirm.
     */
    public SelectTimeDialog(Context context, final Activity activity, final int remindTime, int position, SelectPeriodRemindRecyclerViewAdapter adapter) {
        super(context, remindTime);
        this.activity = activity;
        this.position = position;
        this.adapter = adapter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_select_time);
        // Must follow setContentView, because initView looks its views up in that layout.
        initView();

        wheelMain = new WheelMain(timePicker, true);

        ScreenInfo screenInfo = new ScreenInfo(activity);
        // The screen height is set on the picker before initDateTimePicker runs.
        wheelMain.screenheight = screenInfo.getHeight();


        Calendar calendar = Calendar.getInstance();
        //时间选择器
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        // -1 is passed for the three date parts, so only the current hour and minute seed the
        // wheels, for example 14:05 when the dialog opens at that time.
        wheelMain.initDateTimePicker(-1, -1, -1, hour, minute);

        final ViewTreeObserver vto = timePicker.getViewTreeObserver();
        // This listener is never removed, so it runs on every layout pass; it sets the cover only
        // on a change. The cover is one fifth of the picker height, e.g. 500 px gives 100 px.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                ViewGroup.LayoutParams lp = coverView.getLayoutParams();
                if (lp.height != timePicker.getHeight() / 5) {
                lp.height = timePicker.getHeight() / 5;
                coverView.setLayoutParams(lp);
                }
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences prefs = activity.getApplication().getSharedPreferences("user_favorite", Context.MODE_PRIVATE);
                Gson gson = new Gson();
                // commit writes before it returns, so the value is stored before the adapter is
                // refreshed. The JSON holds the original position, taken before the 0-to-3 mapping
                // below.
                prefs.edit().putString("selectRemindTime", gson.toJson(new SelectRemindTime(SelectTimeDialog.this.position, wheelMain.getHoursAndMins()))).commit();
                adapter.notifyDataSetChanged();
                Calendar calendar = RemindActivity.getCalendar(activity);
                // Entry 0 is broadcast as 3: editing entry 0 stores 0 but sends 3. The field
                // itself is overwritten, so a later confirm on the same instance would store 3.
                if (SelectTimeDialog.this.position == 0) {
                    SelectTimeDialog.this.position = 3;
                }
                // The broadcast time comes from RemindActivity.getCalendar, not from the wheels.
                ServiceUtils.sendShowNotificationBroadcase(activity, calendar, SelectTimeDialog.this.position);
                SelectTimeDialog.this.dismiss();
            }
        });
    }

    /**
     * Binds the views of dialog_select_time and returns nulls unless setContentView has already
     * run.
     */
    public void initView() {
        coverView = findViewById(R.id.v_value_cover);
        timePicker = findViewById(R.id.timePicker);
        cancel = (Button) findViewById(R.id.btn_adctgr_cancel);
        ok = (Button) findViewById(R.id.btn_adctgr_sure);
    }
}

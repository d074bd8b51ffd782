/*
 * Lets the user switch a reminder on or off and pick a period and time for it. The on/off state is
 * the "isRemind" boolean in the "user_favorite" preferences, and the chosen period and time are
 * stored there as JSON under "selectRemindTime". Tapping a list row opens SelectTimeDialog only
 * while the adapter's isRemind flag is set, and the list is redrawn after each switch change. The
 * static helpers read the stored choice back and turn it into a Calendar for today.
 */
package com.evbevan.calculator.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.evbevan.calculator.R;
import com.evbevan.calculator.adapter.SelectPeriodRemindRecyclerViewAdapter;
import com.evbevan.calculator.base.BaseActivity;
import com.evbevan.calculator.entity.SelectRemindTime;
import com.evbevan.calculator.utils.ServiceUtils;
import com.evbevan.calculator.view.SelectTimeDialog;

import java.util.Arrays;
import java.util.Calendar;

public class RemindActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView recyclerView;
    private TextView title;
    private RelativeLayout back, ok;
    private ImageView remindSwitch;
    private SelectPeriodRemindRecyclerViewAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The view fields are used right after setContentView, but onCreate never calls initView
        // itself, so they must already be bound by then.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_period);
        isBillActivity=true;
        title.setText("选择周期");
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setHasFixedSize(true);
        // Rows come from the select_period_remind string array.
        adapter = new SelectPeriodRemindRecyclerViewAdapter(RemindActivity.this, Arrays.asList(RemindActivity.this.getResources().getStringArray(R.array.select_period_remind)));
        recyclerView.setAdapter(adapter);
        adapter.setItemOnClickListener(new SelectPeriodRemindRecyclerViewAdapter.ItemOnClickListener() {
            public void onClick(View view, final int position) {
                // Taps do nothing while the adapter's isRemind flag is off; the dialog receives
                // the row position and the adapter.
                if (adapter.isRemind){
                    SelectTimeDialog dialog = new SelectTimeDialog(RemindActivity.this, RemindActivity.this, R.style.Translucent_NoTitle, position, adapter);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.show();
                }
            }
        });

        // The switch icon starts from the stored flag, which reads as off when nothing is stored.
        if (RemindActivity.this.getSharedPreferences("user_favorite", RemindActivity.this.MODE_PRIVATE).getBoolean("isRemind", false)) {
            remindSwitch.setImageResource(R.drawable.switch_on);
        } else {
            remindSwitch.setImageResource(R.drawable.switch_off);
        }
        // Hides the save button on this screen.
        ok.setVisibility(View.GONE);
        back.setOnClickListener(this);
        remindSwitch.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws the rows each time the screen returns to the foreground.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void clearMemory() {}

    @Override
    protected void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        back = (RelativeLayout) findViewById(R.id.back_holder);
        ok = (RelativeLayout) findViewById(R.id.rl_iv_save);
        title = (TextView) findViewById(R.id.title);
        remindSwitch = (ImageView) findViewById(R.id.remind_switch);
    }

    @Override
    protected void initListener() {}

    @Override
    protected void initData() {}

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.remind_switch:
                // Turning the switch off cancels the scheduled broadcast, then resets the choice
                // to position 0 at "20:00". Turning it on schedules nothing here. commit() writes
                // synchronously.
                if (getSharedPreferences("user_favorite", RemindActivity.this.MODE_PRIVATE).getBoolean("isRemind", false)) {
                    getSharedPreferences("user_favorite", RemindActivity.this.MODE_PRIVATE).edit().putBoolean("isRemind", false).commit();
                    remindSwitch.setImageResource(R.drawable.switch_off);
                    ServiceUtils.cancelShowNotificationBroadcase(RemindActivity.this);
                    getSharedPreferences("user_favorite", MODE_PRIVATE).edit().putString("selectRemindTime", new Gson().toJson(new SelectRemindTime(0, "20:00"))).commit();
                } else {
                    getSharedPreferences("user_favorite", RemindActivity.this.MODE_PRIVATE).edit().putBoolean("isRemind", true).commit();
                    remindSwitch.setImageResource(R.drawable.switch_on);
                }
                // Redraws the list so the rows match the new switch state.
                adapter.notifyDataSetChanged();
                break;
            case R.id.back_holder:
                // This button and the system back key both return result code 23 to the caller.
                setResult(23);
                finish();
                overridePendingTransition(R.anim.tran_none, R.anim.tran_out_to_right);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        setResult(23);
        super.onBackPressed();
    }

    /**
     * Splits the stored "HH:mm" text and sets those fields on a Calendar for the current moment.
     * Setting year, month and day to their own values leaves the date unchanged and seconds become
     * zero, so "20:00" gives today at 20:00:00. Milliseconds are not reset.
     */
    public static Calendar getCalendar(Activity activity){
        String[] split = getSelectRemindTime(activity).getTime().split(":");
        int hour = Integer.parseInt(split[0]);
        int min = Integer.parseInt(split[1]);
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR));
        calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH));
        calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH));
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, min);
        calendar.set(Calendar.SECOND, 0);
        // The log reads HOUR, the 12-hour field, so 20:00 is logged as 8.
        Log.d("---mcnk---",calendar.get(Calendar.YEAR)+"年"+(calendar.get(Calendar.MONTH)+1)+"月"+ calendar.get(Calendar.DAY_OF_MONTH)+"日  "+calendar.get(Calendar.HOUR)+"时"+calendar.get(Calendar.MINUTE)+"分"+calendar.get(Calendar.SECOND)+"秒");
        return calendar;
    }

    /**
     * Parses the JSON stored under selectRemindTime through the application's preferences, the
     * same file the activity writes; getCalendar dereferences the result without a check.
     */
    public static SelectRemindTime getSelectRemindTime(Activity activity){
        String remindStr = activity.getApplication().getSharedPreferences("user_favorite", MODE_PRIVATE).getString("selectRemindTime", "");
        return new Gson().fromJson(remindStr, SelectRemindTime.class);
    }
}

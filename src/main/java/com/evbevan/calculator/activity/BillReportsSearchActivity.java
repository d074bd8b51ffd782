/*
 * Lets the user pick a date range for bill reports and returns it to the caller as two formatted
 * strings. Choosing a preset from the dialog list writes its label into tvScope, and the
 * TextWatcher on tvScope then recomputes both date fields from the current calendar. Either date
 * can also be set by hand through DatePickActivity, with request code 0 for the start and 1 for
 * the end. The back key, the two back views and the confirm view all go through timeSure, which
 * checks the order of the two dates and finishes with the extras startTime and endTime.
 */
package com.evbevan.calculator.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evbevan.calculator.R;
import com.evbevan.calculator.base.BaseActivity;
import com.evbevan.calculator.utils.PxdpExchange;
import com.evbevan.calculator.utils.StringTime;
import com.evbevan.calculator.utils.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class BillReportsSearchActivity extends BaseActivity implements View.OnClickListener, TextWatcher {

    private static final String TAG = "BillReportsSearchActivity";
    private ListView listView;
    private RelativeLayout reScope    ,
                           reTimeStart,
                           reTimeEnd   ,
                           reSure      ;

    private TextView tvScope    ,
                     tvStartTime,
                     tvEndTime  ;
    private Dialog dialog;
    /**
     * Preset labels in the order the dialog lists them. onItemClick indexes this array by list
     * position, and each label must match a case in onTextChanged, or choosing it leaves the dates
     * unchanged.
     */
    private String[] scorps = {"今日","昨日","本周","上周","本月","上月","本季","上季","今年","去年"};
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill_reports_search);

        findViewById(R.id.back_holder).setOnClickListener(this);
        findViewById(R.id.ib_back).setOnClickListener(this);
    }

    @Override
    protected void initView() {
        reScope     = (RelativeLayout) findViewById(R.id.report_search_time_scope);
        reTimeStart = (RelativeLayout) findViewById(R.id.report_search_time_start);
        reTimeEnd   = (RelativeLayout) findViewById(R.id.report_search_time_end);
        reSure      = (RelativeLayout) findViewById(R.id.report_search_sure);

        tvScope     = (TextView) findViewById(R.id.report_scope_tv);
        tvStartTime = (TextView) findViewById(R.id.report_start_time_tv);
        tvEndTime   = (TextView) findViewById(R.id.report_end_time_tv);

        // The dialog is built once here and reused: timeScope only shows it, and both the cancel
        // icon and an item click dismiss it.
        dialog = new Dialog(this,R.style.Theme_Dialog);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_list_view , null);
        ((TextView)dialogView.findViewById(R.id.tv_dialog_account_title)).setText("时间范围");

        dialogView.findViewById(R.id.iv_dialog_account_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(dialog != null){
                    dialog.dismiss();
                }
            }
        });
        listView = (ListView) dialogView.findViewById(R.id.list);
        // The list gets a fixed height of 400dp converted to pixels, so the preset list scrolls
        // inside that height rather than setting the dialog's size.
        listView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, PxdpExchange.dip2px(this,400)));
        dialog.setContentView(dialogView);
    }

    @Override
    protected void initListener() {
        reScope.setOnClickListener(this);
        reTimeStart.setOnClickListener(this);
        reTimeEnd.setOnClickListener(this);
        reSure.setOnClickListener(this);
        // Only tvScope is watched, so dates set by hand through DatePickActivity change the date
        // fields without touching the scope label.
        tvScope.addTextChangedListener(this);
    }

    @Override
    protected void initData() {
        // Setting "本月" fires onTextChanged, which fills both date fields with the first and last
        // day of the current month, so the screen opens with a range ready. The post runs this on
        // the UI thread 200 ms later instead of during initData.
        tvScope.postDelayed(new Runnable() {
            @Override
            public void run() {
                tvScope.setText("本月");
            }
        },200);

        // Labels are added in array order, so list position n shows scorps[n], which is what
        // onItemClick relies on.
        adapter = new ArrayAdapter<String>(this,android.R.layout.simple_expandable_list_item_1);
        for (String str:scorps) {
            adapter.add(str);
        }
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                tvScope.setText(scorps[position]);
                if(dialog != null){
                    dialog.dismiss();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back does not cancel: it returns the current range through timeSure, and the screen
        // stays open if the end is before the start.
        timeSure();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Both back views and the confirm view share one path, so leaving by any of them tries
            // to return the range.
            case R.id.back_holder:
            case R.id.ib_back:
            case R.id.report_search_sure:
                timeSure();
                break;
            case R.id.report_search_time_start:
                timeStart();
                break;
            case R.id.report_search_time_end:
                timeEnd();
                break;
            case R.id.report_search_time_scope:
                timeScope();
                break;
        }
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // A fresh Calendar holds the current date. Several cases below move it with add, set,
        // clear or roll, so each call builds its own instead of reusing one.
        final Calendar instance = Calendar.getInstance();
        final int[] dateInt = new int[]{
                instance.get(Calendar.YEAR),
                instance.get(Calendar.MONTH) + 1,
                instance.get(Calendar.DAY_OF_MONTH) };

        // The month is zero-padded to two digits, for example 3 becomes "03" and 11 stays "11".
        String m = dateInt[1] > 9 ? dateInt[1]+"" : "0" + dateInt[1];
        String content = s.toString().trim();
        // Text that matches none of the cases, such as an empty label, leaves both date fields as
        // they were.
        switch (content){
            case "今日":
                String today = "" + dateInt[0] + "年" + m + "月"+ dateInt[2]+"日";
                tvStartTime.setText(today);
                tvEndTime.setText(today);
                break;
            case "昨日":
                instance.add(Calendar.DAY_OF_MONTH,-1);
                // yesterday may fall into the previous month or year
                int yesterdayMonth = instance.get(Calendar.MONTH) + 1;
                String yesterday =  "" + instance.get(Calendar.YEAR) + "年"
                        + (yesterdayMonth > 9 ? yesterdayMonth + "" : "0" + yesterdayMonth) + "月"
                        + instance.get(Calendar.DAY_OF_MONTH)+"日";
                tvStartTime.setText(yesterday);
                tvEndTime.setText(yesterday);
                break;
            case "本周":
                // Both ends come from StringTime helpers, using the same pattern that timeSure
                // later parses.
                tvStartTime.setText(StringTime.GetWeekBeginWithFmt("yyyy年MM月dd日"));
                tvEndTime.setText(StringTime.GetWeekEndWithFmt("yyyy年MM月dd日"));
                break;
            case "上周":
                // r is the number of days since Monday. DAY_OF_WEEK runs from SUNDAY = 1 to
                // SATURDAY = 7, so Wednesday (4) gives 2, and Sunday is given 6 directly. From a
                // Wednesday, 2 days back reaches this Monday, one more reaches last Sunday (the
                // end), and 6 more reaches last Monday (the start).
                int i = instance.get(Calendar.DAY_OF_WEEK);
                int r = i != Calendar.SUNDAY ? i - 2 : 6;
                instance.add(Calendar.DAY_OF_MONTH,-r);//本周一
                instance.add(Calendar.DAY_OF_MONTH,-1);//上周日
                SimpleDateFormat instance2 = new SimpleDateFormat("yyyy年MM月dd日");
                tvEndTime.setText(instance2.format(instance.getTime()));

                instance.add(Calendar.DAY_OF_MONTH,-6);//上周一
                tvStartTime.setText(instance2.format(instance.getTime()));
                break;
            case "本月":
                tvStartTime.setText(StringTime.GetMonthBeginWithFmt("yyyy年MM月dd日"));
                tvEndTime.setText(StringTime.GetMonthEndWithFmt("yyyy年MM月dd日"));
                break;
            case "上月":
                // After stepping back one month, the day is set to that month's actual first and
                // last day, so the result does not depend on today's day. getActualMaximum gives
                // 28, 29, 30 or 31 as the month requires.
                instance.add(Calendar.MONTH,-1);
                instance.set(Calendar.DAY_OF_MONTH,instance.getActualMinimum(Calendar.DAY_OF_MONTH));
                SimpleDateFormat instance1 = new SimpleDateFormat("yyyy年MM月dd日");
                tvStartTime.setText(instance1.format(instance.getTime()));

                instance.set(Calendar.DAY_OF_MONTH,instance.getActualMaximum(Calendar.DAY_OF_MONTH));
                tvEndTime.setText(instance1.format(instance.getTime()));
                break;
            case "本季":
                SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日");
                // The quarter's start and end come from StringTime with offset 0. The "上季" case
                // below makes the same calls with -3.
                tvStartTime.setText(format.format(StringTime.getCurrentQuarterStartTime(0)));
                tvEndTime.setText(format.format(StringTime.getCurrentQuarterEndTime(0,
                        "yyyy年MM月dd日",
                        "yyyy年MM月dd日 HH:mm:ss"
                )));
                break;
            case "上季":
                SimpleDateFormat format1 = new SimpleDateFormat("yyyy年MM月dd日");
                tvStartTime.setText(format1.format(StringTime.getCurrentQuarterStartTime(-3)));
                tvEndTime.setText(format1.format(StringTime.getCurrentQuarterEndTime(-3,
                        "yyyy年MM月dd日",
                        "yyyy年MM月dd日 HH:mm:ss"
                )));
                break;
            case "今年":
                // clear resets every field, so setting only YEAR gives January 1 of that year at
                // midnight.
                instance.clear();
                instance.set(Calendar.YEAR,dateInt[0]);
                String strThisYear = new SimpleDateFormat("yyyy年MM月dd日").format(instance.getTime());
                tvStartTime.setText(strThisYear);

                // roll changes DAY_OF_YEAR without carrying into YEAR. Stepping back one day from
                // January 1 therefore wraps to December 31 of the same year instead of reaching
                // the previous year.
                instance.roll(Calendar.DAY_OF_YEAR,-1);
                String strThisYearEnd = new SimpleDateFormat("yyyy年MM月dd日").format(instance.getTime());
                tvEndTime.setText(strThisYearEnd);
                break;
            case "去年":
                instance.clear();
                instance.set(Calendar.YEAR,dateInt[0]);
                // Adding -1 year to January 1 of this year gives January 1 of last year. The roll
                // below then wraps to December 31 of that same year.
                instance.add(Calendar.YEAR,-1);
                String strLastYear = new SimpleDateFormat("yyyy年MM月dd日").format(instance.getTime());
                tvStartTime.setText(strLastYear);

                instance.roll(Calendar.DAY_OF_YEAR,-1);
                String strLastYearEnd = new SimpleDateFormat("yyyy年MM月dd日").format(instance.getTime());
                tvEndTime.setText(strLastYearEnd);
                break;
        }
    }

    @Override
    public void afterTextChanged(Editable s) {}

    private void timeScope() {
        dialog.show();
    }

    private void timeStart() {
        Intent intent = new Intent(BillReportsSearchActivity.this,DatePickActivity.class);
        startActivityForResult(intent,0);
    }

    private void timeEnd() {
        Intent intent = new Intent(BillReportsSearchActivity.this,DatePickActivity.class);
        startActivityForResult(intent,1);
    }

    private void timeSure() {
        // Both texts are read back with the pattern that every case above writes, and they are
        // compared as the Long values StringTime returns for them.
        String startTime = tvStartTime.getText().toString().trim();
        String endTime = tvEndTime.getText().toString().trim();
        Long timeEnd = StringTime.GetLongFromStrWithFmt(endTime, "yyyy年MM月dd日");
        Long timeStart = StringTime.GetLongFromStrWithFmt(startTime, "yyyy年MM月dd日");
        // Equal dates pass, so a one-day range such as "今日" is accepted. Only an end strictly
        // before the start blocks the return.
        if(timeEnd < timeStart){
            ToastUtils.show("结束时间不能小于开始时间");
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("startTime",startTime);
        intent.putExtra("endTime",endTime);
        setResult(RESULT_OK,intent);
        finish();
        // The transition is applied right after finish so this screen slides out to the right.
        overridePendingTransition(R.anim.tran_none, R.anim.tran_out_to_right);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A picker closed without a choice gives no data and leaves both fields as they are.
        if (data == null) {
            return;
        }
        String time = data.getStringExtra("date");
        Date dFromStrWithFmt =
                StringTime.GetDateFromStrWithFmt(time, "yyyy年MM月dd日");
        // A text that StringTime cannot parse yields null and is ignored. Formatting the parsed
        // date again with the same pattern makes the field text match what timeSure reads.
        if(dFromStrWithFmt != null){
            String weekOfDateZh = StringTime.getWeekOfDateZh(dFromStrWithFmt);
            String stringFromDateWithFormat = StringTime.GetStringFromDateWithFormat(dFromStrWithFmt, "yyyy年MM月dd日");
            Log.d(TAG, "onActivityResult: " + stringFromDateWithFormat + "  " + weekOfDateZh);
            // The request code selects the field to fill: 0 comes from timeStart and 1 from
            // timeEnd.
            if(requestCode == 0){
                tvStartTime.setText(stringFromDateWithFormat);
            }else if(requestCode == 1){
                tvEndTime.setText(stringFromDateWithFormat);
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void clearMemory() {

    }
}

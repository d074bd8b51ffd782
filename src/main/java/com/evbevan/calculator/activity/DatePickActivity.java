/*
 * Lets the user pick a date on a wheel and returns it to the calling screen. onCreate reads the
 * request code RQC from the intent and chooses a title from it. It then shows today's date, starts
 * WheelMain at that date and sizes the selection cover once layout gives the picker a height. The
 * save button copies the wheel's text into txttime, sends it back under the extra "date" with RQC
 * as the result code, and finishes.
 */
package com.evbevan.calculator.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.TextView;

import com.evbevan.calculator.R;
import com.evbevan.calculator.base.BaseActivity;
import com.evbevan.calculator.datepicker.JudgeDate;
import com.evbevan.calculator.datepicker.WheelMain;
import com.evbevan.calculator.utils.ScreenInfo;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DatePickActivity extends BaseActivity{
    /**
     * Set to the current instance in onCreate; the save click calls setResult and finish through
     * it.
     */
    public static DatePickActivity mInstace;
    /**
     * Request code from the "RQC" extra, or 0 if absent. It picks the title and is also sent back
     * as the result code, so a caller sees 8 or 9 as resultCode.
     */
    private int RQC;
    private TextView txttime;
    private TextView tv_title;// title文字

    private View timePicker;
    private Button saveBtn;
    private View coverView;


    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    WheelMain wheelMain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        isBillActivity = true;
        setContentView(R.layout.activity_date_pick);

        Intent intent = getIntent();
        RQC = intent.getIntExtra("RQC", 0);
        mInstace = this;

        tv_title = (TextView)findViewById(R.id.tv_title);
        // 8 gives 借款日期 and 9 gives 还款日期; any other value, including the default 0, gives 日期选择.
        if(RQC==8)
        {
            tv_title.setText("借款日期");
        }
        else if(RQC==9)
        {
            tv_title.setText("还款日期");
        }else{
            tv_title.setText("日期选择");
        }

        txttime = (TextView)findViewById(R.id.txttime);
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH counts from 0, so it is shifted by one for display; in March it returns 2
        // and the text reads 3月.
        txttime.setText(calendar.get(Calendar.YEAR)+"年"+(calendar.get(Calendar.MONTH)+1)+"月"+calendar.get(Calendar.DAY_OF_MONTH)+"日");

        timePicker = findViewById(R.id.timePicker);
        wheelMain = new WheelMain(timePicker,DatePickActivity.this);

        ScreenInfo screenInfo = new ScreenInfo(this);
        wheelMain.screenheight = screenInfo.getHeight();
        String time = txttime.getText().toString();
        // calendar keeps today's date unless JudgeDate accepts the text as yyyy-MM-dd and it
        // parses; a ParseException is only printed.
        if(JudgeDate.isDate(time, "yyyy-MM-dd")){
            try {
                calendar.setTime(dateFormat.parse(time));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        // The month goes to the picker still zero-based, as Calendar returns it.
        wheelMain.initDateTimePicker(calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH),calendar.get(Calendar.DAY_OF_MONTH));
        coverView = findViewById(R.id.v_value_cover);
        //调整选择指示器
        timePicker.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {

                ViewGroup.LayoutParams params=coverView.getLayoutParams();
                // Sizes the selection cover to one fifth of the picker height, e.g. 500 px tall
                // gives 100 px. Set only on a change: each setLayoutParams starts another layout pass.
                if(params.height!=timePicker.getHeight()/5){
                params.height=timePicker.getHeight()/5;
                coverView.setLayoutParams(params);
                }
            }
        });
        saveBtn = (Button) findViewById(R.id.btn_date_save);

        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // The returned extra is exactly the text WheelMain.getTime gives, after that text
                // is also shown in txttime.
                txttime.setText(wheelMain.getTime());
                Intent intent = new Intent();
                intent.putExtra("date", txttime.getText().toString());
                mInstace.setResult(RQC, intent);
                mInstace.finish();
            }
        });

    }

    @Override
    protected void initView() {

    }


    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    protected void clearMemory() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {

    }

}

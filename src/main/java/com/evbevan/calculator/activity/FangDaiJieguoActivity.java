/*
 * Shows the results of a mortgage calculation passed in as string extras. onCreate reads seven
 * values (fkze, fdxe, hkze, lx, sqjg, ys, pjmy) and formats each with ChangeNum.MyChangstr. It
 * writes each value into its own result TextView, followed by its unit: 元, 月 or 元/月. Umeng
 * analytics sessions are opened and closed in onResume and onPause.
 */
package com.evbevan.calculator.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.evbevan.calculator.R;
import com.evbevan.calculator.base.BaseActivity;
import com.evbevan.calculator.utils.ChangeNum;
import com.umeng.analytics.MobclickAgent;

public class FangDaiJieguoActivity extends BaseActivity {
    private TextView text1;// 放款总额
    private TextView text2;// 贷款额
    private TextView text3;// 还款总额
    private TextView text4;// 利息
    private TextView text5;// 首期付款
    private TextView text6;// 贷款月数
    private TextView text7;// 月均还款
    private TextView tv_title;// 标题

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features have to be requested before the content view is set, so this runs ahead
        // of super.onCreate and setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fangdaijisuanjieguo);

        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("房贷计算结果");

        ChangeNum changeNum = new ChangeNum();
        text1 = (TextView) findViewById(R.id.jieguofangkuanzonge);
        text2 = (TextView) findViewById(R.id.jieguofangdaizonge);
        text3 = (TextView) findViewById(R.id.jieguohuankuanzonge);
        text4 = (TextView) findViewById(R.id.jieguolixi);
        text5 = (TextView) findViewById(R.id.jieguoshouqifukuan);
        text6 = (TextView) findViewById(R.id.jieguodaikuanyueshu);
        text7 = (TextView) findViewById(R.id.jieguoyuejunhuankuan);

        Intent intent = getIntent();
        String fkze = intent.getStringExtra("fkze");
        String fdxe = intent.getStringExtra("fdxe");
        String hkze = intent.getStringExtra("hkze");
        String lx = intent.getStringExtra("lx");
        String sqjg = intent.getStringExtra("sqjg");
        String ys = intent.getStringExtra("ys");
        String pjmy = intent.getStringExtra("pjmy");
        // A zero or negative first payment shows a plain 0 instead of a formatted value; a missing
        // or non-numeric sqjg makes parseDouble throw here.
        if (Double.parseDouble(sqjg) <= 0) {
            text5.setText("0" + "   " + "元");
        } else {
            text5.setText(changeNum.MyChangstr(sqjg) + "   " + "元");
        }

        // Only the exact text 0.0, after trimming, shows 略; 0 or 0.00 fail the comparison and are
        // formatted like any other amount.
        if (fkze.trim().equals("0.0")) {
            text1.setText("略");
        } else {
            text1.setText(changeNum.MyChangstr(fkze) + "   " + "元");
        }
        text2.setText(changeNum.MyChangstr(fdxe) + "   " + "元");
        text3.setText(changeNum.MyChangstr(hkze) + "   " + "元");
        text4.setText(changeNum.MyChangstr(lx) + "   " + "元");
        text6.setText(changeNum.MyChangstr(ys) + "   " + "月");
        text7.setText(changeNum.MyChangstr(pjmy) + "   " + "元/月");


    }

    @Override
    protected void initView() {

    }

    @Override
    protected void clearMemory() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Umeng session tracking; each onResume call here is paired with the onPause call below.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void initData() {

    }


    @Override
    protected void initListener() {

    }
}

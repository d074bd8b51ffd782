/*
 * Shows mortgage results as summary totals in a ListView header, followed by rows built by
 * FangDaiAdapter from a string list extra. onCreate reads the extras, formats the amounts with
 * ChangeNum.MyChangstr, appends units and then sets the adapter. onResume and onPause open and
 * close Umeng analytics sessions, and onClick finishes the screen for the headback id.
 */
package com.evbevan.calculator.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.evbevan.calculator.R;
import com.evbevan.calculator.adapter.FangDaiAdapter;
import com.evbevan.calculator.base.BaseActivity;
import com.evbevan.calculator.utils.ChangeNum;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class FangDaiJieguo_dengeActivity extends BaseActivity implements View.OnClickListener{
    private TextView text1;// 放款总额
    private TextView text2;// 贷款额
    private TextView text3;// 还款总额
    private TextView text4;// 利息
    private TextView text5;// 首期付款
    private TextView text6;//贷款月数
    private ListView listview;
    private TextView tv_title;// 标题
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Requested before super.onCreate and setContentView, because window features can no
        // longer be requested once the content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fangdailist);

        tv_title = (TextView)findViewById(R.id.tv_title);
        tv_title.setText("房贷计算结果");
        ChangeNum changeNum = new ChangeNum();
        listview = (ListView) findViewById(R.id.listview);
        LayoutInflater inflater = this.getLayoutInflater();
        View head = inflater.inflate(R.layout.fangdaijslisthead, null);
        // The header is added before setAdapter is called, which older ListView versions require.
        listview.addHeaderView(head);
        // The total fields live in the inflated header, so they are looked up on head, not on the
        // activity.
        text1 = (TextView) head.findViewById(R.id.jieguofangkuanzonge);
        text2 = (TextView) head.findViewById(R.id.jieguofangdaizonge);
        text3 = (TextView) head.findViewById(R.id.jieguohuankuanzonge);
        text4 = (TextView) head.findViewById(R.id.jieguolixi);
        text5 = (TextView) head.findViewById(R.id.jieguoshouqifukuan);
        text6 = (TextView) head.findViewById(R.id.jieguodaikuanyueshu);


        Intent intent = getIntent();
        String fkze = intent.getStringExtra("fkze");
        String fdxe = intent.getStringExtra("fdxe");
        String hkze = intent.getStringExtra("hkze");
        String lx = intent.getStringExtra("lx");
        String sqjg = intent.getStringExtra("sqjg");
        String ys = intent.getStringExtra("ys");
        ArrayList <String>list=new ArrayList <String>();
        // The empty list created above is replaced by the extra; without a "list" extra this
        // yields null, which is passed to the adapter as is.
        list = intent.getStringArrayListExtra("list");
        // A first payment of zero or less shows 0; sqjg must be a parseable number or parseDouble
        // throws.
        if (Double.parseDouble(sqjg) <= 0) {
            text5.setText("0" + "   " + "元");
        } else {
            text5.setText(changeNum.MyChangstr(sqjg) + "   " + "元");
        }

        // Only the exact trimmed text 0.0 shows 略; other zero spellings such as 0.00 are
        // formatted.
        if (fkze.trim().equals("0.0")) {
            text1.setText("略");
        } else {
            text1.setText(changeNum.MyChangstr(fkze) + "   " + "元");
        }
        text2.setText(changeNum.MyChangstr(fdxe) + "   " + "元");
        text3.setText(changeNum.MyChangstr(hkze) + "   " + "元");
        text4.setText(changeNum.MyChangstr(lx) + "   " + "元");
        text6.setText(changeNum.MyChangstr(ys) + "   " + "月");
        FangDaiAdapter adapter = new FangDaiAdapter(getApplicationContext(), list);
        listview.setAdapter(adapter);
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
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onClick(View v) {
        // Ids other than headback are ignored.
        switch (v.getId()) {
            case R.id.headback:
                finish();
                break;
        }

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {

    }
}

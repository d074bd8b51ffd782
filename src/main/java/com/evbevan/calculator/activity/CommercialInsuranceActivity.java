/*
 * Shows the commercial insurance screen. onCreate inflates its layout and initView titles it 商业保险,
 * while the cleanup, listener and data hooks inherited from BaseActivity are overridden with empty
 * bodies.
 */
package com.evbevan.calculator.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.evbevan.calculator.R;
import com.evbevan.calculator.base.BaseActivity;

/**
 * 商业保险---商业保险
 *
 */
public class CommercialInsuranceActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commercial_insurance);
    }

    @Override
    protected void initView() {
        findViewById(R.id.rl_top_bar);
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("商业保险");
    }


    @Override
    protected void clearMemory() {

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {

    }
}

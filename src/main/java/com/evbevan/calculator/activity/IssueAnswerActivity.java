/*
 * Shows one question and its answer, chosen by an integer index passed in the launching intent, in
 * two text views. The remaining hooks and the click handler are empty.
 */
package com.evbevan.calculator.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evbevan.calculator.R;
import com.evbevan.calculator.base.BaseActivity;
import com.evbevan.calculator.entity.Const;

public class IssueAnswerActivity extends BaseActivity implements View.OnClickListener {
    private View panel_top_bar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_answer_issue);

        panel_top_bar = findViewById(R.id.panel_top_bar);
        TextView tv_issue = (TextView) findViewById(R.id.tv_issue);
        TextView tv_answer = (TextView) findViewById(R.id.tv_answer);

        // The index is read from the extra "RQC" and defaults to -1 when the extra is absent,
        // leaving both views with their layout text. Any other value indexes Const.issues and
        // Const.answers together, so it must be valid for both arrays.
        int rqc = getIntent().getIntExtra("RQC", -1);
        if(rqc > -1) {
            tv_issue.setText(Const.issues[rqc]);
            tv_answer.setText(Const.answers[rqc]);
        }
    }

    protected void initView() {
    }

    protected void initData() {
    }

    protected void initListener() {
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    @Override
    protected void clearMemory() {
    }
}

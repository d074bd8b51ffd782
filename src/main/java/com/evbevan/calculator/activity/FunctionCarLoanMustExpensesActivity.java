/*
 * Shows the required-expenses screen opened from the car loan screen. Its only work is setting the
 * title text; the data, listener and memory hooks are empty.
 */
package com.evbevan.calculator.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.evbevan.calculator.R;
import com.evbevan.calculator.base.BaseActivity;

public class FunctionCarLoanMustExpensesActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_function_car_loan_must_expenses);
	}

	@Override
	protected void initView() {
		findViewById(R.id.rl_top_bar);
		
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("必须花费");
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

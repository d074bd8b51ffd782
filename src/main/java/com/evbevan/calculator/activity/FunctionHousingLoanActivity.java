/*
 * Screen for a housing-loan calculator: it inflates a form layout, looks up its views and makes
 * two groups of rows behave as single-choice selectors. A tap on a row in the repayment group or
 * the loan-way group goes to an inner listener. That listener reads the tapped view's id, gives
 * that row's check image the selected icon and the checked background, and resets every other
 * image in the same group. The chosen option is not kept in any field; it exists only as the
 * drawables on those check images. The amount, term and rate inputs and the three result text
 * views are looked up in initView.
 */
package com.evbevan.calculator.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.evbevan.calculator.R;
import com.evbevan.calculator.base.BaseActivity;

/**
 * 房贷计算器
 * 
 */
public class FunctionHousingLoanActivity extends BaseActivity {
	private View panel_top_bar;
	private TextView tv_title;
	/**第1个选项：还款方式*/
	private View ll_repayment_way_1;
	/**
	 * Tappable rows for the two repayment choices. Each row matches by position with a check image
	 * below it, and the row id decides which image gets marked.
	 */
	private View ll_repayment_way_2;
	private ImageView check_repayment_way_1;	//选框
	private ImageView check_repayment_way_2;	
	/**第2个选项：选择贷款方式*/
	private View ll_loan_way_1;
	/**
	 * Tappable rows for the three loan-way choices, matched by position with check_loan_way_1 to
	 * check_loan_way_3.
	 */
	private View ll_loan_way_2;
	private View ll_loan_way_3;
	private ImageView check_loan_way_1;	//选框
	private ImageView check_loan_way_2;
	private ImageView check_loan_way_3;

	/**第3,4,5个选项*/
	private EditText et_loan_money;	//贷款金额
	private EditText et_loan_time;	//贷款期数
	private EditText et_loan_rate;	//贷款利率
	private ImageButton ib_loan_time;
	private ImageButton ib_loan_rate;
	
	/**每月还款*/
	private TextView tv_payment_everymonth;
	/**支付利息*/
	private TextView tv_loan_interest;
	/**还款金额*/
	private TextView tv_payment_money;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Inflates the layout that holds every id looked up in initView; findViewById finds none
		// of those views until this has run.
		setContentView(R.layout.activity_function_house_loan);
	}

	@Override
	protected void initView() {
		panel_top_bar = findViewById(R.id.rl_top_bar);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("房贷计算器");
		ll_repayment_way_1 = findViewById(R.id.ll_repayment_way_1);
		// Each row gets its own listener object. The listener keeps no state and picks its branch
		// from the tapped view's id, so one instance would serve both rows the same way.
		ll_repayment_way_1.setOnClickListener(new ClickListenerRepaymentWay());
		ll_repayment_way_2 = findViewById(R.id.ll_repayment_way_2);
		ll_repayment_way_2.setOnClickListener(new ClickListenerRepaymentWay());
		check_repayment_way_1 = (ImageView) findViewById(R.id.check_repayment_way_1);
		check_repayment_way_2 = (ImageView) findViewById(R.id.check_repayment_way_2);
		
		ll_loan_way_1 = findViewById(R.id.ll_loan_way_1);
		// Same pattern for the three loan-way rows: the shared listener marks the tapped row and
		// resets the other two.
		ll_loan_way_1.setOnClickListener(new ClickListenerLoanWay());
		ll_loan_way_2 = findViewById(R.id.ll_loan_way_2);
		ll_loan_way_2.setOnClickListener(new ClickListenerLoanWay());
		ll_loan_way_3 = findViewById(R.id.ll_loan_way_3);
		ll_loan_way_3.setOnClickListener(new ClickListenerLoanWay());
		check_loan_way_1 = (ImageView) findViewById(R.id.check_loan_way_1);
		check_loan_way_2 = (ImageView) findViewById(R.id.check_loan_way_2);
		check_loan_way_3 = (ImageView) findViewById(R.id.check_loan_way_3);

		et_loan_money = (EditText) findViewById(R.id.et_loan_money);
		et_loan_time = (EditText) findViewById(R.id.et_loan_time);
		et_loan_rate = (EditText) findViewById(R.id.et_loan_rate);
		ib_loan_time = (ImageButton) findViewById(R.id.ib_loan_time);
		ib_loan_rate= (ImageButton) findViewById(R.id.ib_loan_rate);
		
		tv_payment_everymonth = (TextView) findViewById(R.id.tv_payment_everymonth);
		tv_loan_interest = (TextView) findViewById(R.id.tv_loan_interest);
		tv_payment_money = (TextView) findViewById(R.id.tv_payment_money);
		
		
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void initListener() {
	}

	@Override
	protected void clearMemory() {
	}
	
	/**
	 * Makes the two repayment check images act as a radio pair. The tapped row's image gets
	 * selected_category and the checked background. The other image gets the unchecked background
	 * and has its image cleared, so exactly one image shows the mark after any tap on these rows.
	 * A view with any other id changes nothing. Until the first tap, the look comes from the
	 * layout.
	 */
	public class ClickListenerRepaymentWay implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.ll_repayment_way_1) {
				check_repayment_way_1.setImageResource(R.drawable.selected_category);
				check_repayment_way_1.setBackgroundResource(R.drawable.bg_house_load_checked);	//改变选框背景
				check_repayment_way_2.setBackgroundResource(R.drawable.bg_house_load_unchecked);
				// Passing null removes the icon and leaves only the unchecked background showing.
				check_repayment_way_2.setImageDrawable(null);
			} else if (v.getId() == R.id.ll_repayment_way_2) {
				check_repayment_way_1.setBackgroundResource(R.drawable.bg_house_load_unchecked);
				check_repayment_way_1.setImageDrawable(null);
				check_repayment_way_2.setImageResource(R.drawable.selected_category);
				check_repayment_way_2.setBackgroundResource(R.drawable.bg_house_load_checked);
			}
		}
	}
	/**
	 * Three-way version of the same rule. For a tap on ll_loan_way_2, check_loan_way_2 gets the
	 * icon and the checked background, while images 1 and 3 get unchecked backgrounds and null
	 * images. Each branch sets all three images, so no mark from an earlier tap survives.
	 */
	public class ClickListenerLoanWay implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.ll_loan_way_1) {
				check_loan_way_1.setImageResource(R.drawable.selected_category);
				check_loan_way_1.setBackgroundResource(R.drawable.bg_house_load_checked);	//改变选框背景
				check_loan_way_2.setBackgroundResource(R.drawable.bg_house_load_unchecked);
				check_loan_way_2.setImageDrawable(null);
				check_loan_way_3.setBackgroundResource(R.drawable.bg_house_load_unchecked);
				check_loan_way_3.setImageDrawable(null);
			} else if (v.getId() == R.id.ll_loan_way_2) {
				check_loan_way_1.setBackgroundResource(R.drawable.bg_house_load_unchecked);
				check_loan_way_1.setImageDrawable(null);
				check_loan_way_2.setImageResource(R.drawable.selected_category);
				check_loan_way_2.setBackgroundResource(R.drawable.bg_house_load_checked);
				check_loan_way_3.setBackgroundResource(R.drawable.bg_house_load_unchecked);
				check_loan_way_3.setImageDrawable(null);
			} else if (v.getId() == R.id.ll_loan_way_3) {
				check_loan_way_1.setBackgroundResource(R.drawable.bg_house_load_unchecked);
				check_loan_way_1.setImageDrawable(null);
				check_loan_way_2.setBackgroundResource(R.drawable.bg_house_load_unchecked);
				check_loan_way_2.setImageDrawable(null);
				check_loan_way_3.setImageResource(R.drawable.selected_category);
				check_loan_way_3.setBackgroundResource(R.drawable.bg_house_load_checked);
			}
		}
	}

	public class ClickListenerLoanTimeRate implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.ib_loan_time) {
			} else if (v.getId() == R.id.ib_loan_rate) {
			}
		}
	}
}

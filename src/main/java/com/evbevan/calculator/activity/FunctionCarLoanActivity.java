/*
 * Runs a car purchase loan screen. Tapping one of two repayment-way rows moves the check mark and
 * either hides or shows the loan info and result sections. Two buttons each open a small popup
 * listing four preset choices, for the down payment percentage or for the loan term, and tapping a
 * choice writes its number into the matching field. All popups go through the shared popupWindow
 * field, and every opening first dismisses the one already showing. Two other rows open separate
 * screens for the required expenses and for commercial insurance.
 */
package com.evbevan.calculator.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.animation.ScaleAnimation;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evbevan.calculator.R;
import com.evbevan.calculator.base.BaseActivity;
import com.evbevan.calculator.utils.PxdpExchange;

public class FunctionCarLoanActivity extends BaseActivity implements
		View.OnClickListener {

	// 背景栏
	private View panel_top_bar;

	private TextView tv_title;

	private View ll_repayment_way_1;
	private View ll_repayment_way_2;
	private ImageView check_repayment_way_1;
	private ImageView check_repayment_way_2;
	private EditText et_loan_money;
	private View ll_load_info;
	private View ll_prepay_rate;
	private EditText et_prepay_rate;
	private View ll_loan_time;
	private EditText et_loan_time;

	private ImageButton ib_prepay_rate;
	private ImageButton ib_loan_time;
	private View ll_load_res;
	private View ll_payment_must;
	private View ll_commercial_insurance;
	/**
	 * Holds only the most recently created popup. It stays null until the first popup is shown,
	 * which is why dismissPopupWindow checks for null.
	 */
	private PopupWindow popupWindow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_function_car_loan);

	}

	@Override
	protected void initView() {
		panel_top_bar = findViewById(R.id.rl_top_bar);

		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("购车计算");

		ll_repayment_way_1 = findViewById(R.id.ll_repayment_way_1);
		ll_repayment_way_1
				.setOnClickListener(new ClickListenerRepaymentWay());
		ll_repayment_way_2 = findViewById(R.id.ll_repayment_way_2);
		ll_repayment_way_2
				.setOnClickListener(new ClickListenerRepaymentWay());

		check_repayment_way_1 = (ImageView) findViewById(R.id.check_repayment_way_1);
		check_repayment_way_2 = (ImageView) findViewById(R.id.check_repayment_way_2);

		et_loan_money = (EditText) findViewById(R.id.et_loan_money);

		ll_load_info = findViewById(R.id.ll_load_info);
		// The info section starts hidden and is shown only when repayment way 2 is tapped.
		ll_load_info.setVisibility(View.GONE);
		ll_prepay_rate = findViewById(R.id.ll_prepay_rate);
		et_prepay_rate = (EditText) findViewById(R.id.et_prepay_rate);
		ll_loan_time = findViewById(R.id.ll_loan_time);
		et_loan_time = (EditText) findViewById(R.id.et_loan_time);

		ib_prepay_rate = (ImageButton) findViewById(R.id.ib_prepay_rate);
		ib_loan_time = (ImageButton) findViewById(R.id.ib_loan_time);

		ll_load_res = findViewById(R.id.ll_load_res);
		// The result section follows the info section: hidden at start, shown only by repayment
		// way 2.
		ll_load_res.setVisibility(View.GONE);
		ll_payment_must = findViewById(R.id.ll_payment_must);
		ll_commercial_insurance = findViewById(R.id.ll_commercial_insurance);

	}

	@Override
	protected void clearMemory() {

	}

	@Override
	protected void initData() {

	}

	@Override
	protected void initListener() {

		ClickListenerLoanSel loanSelListener = new ClickListenerLoanSel();
		ib_prepay_rate.setOnClickListener(loanSelListener);
		ib_loan_time.setOnClickListener(loanSelListener);

		ll_payment_must.setOnClickListener(this);
		ll_commercial_insurance.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Both rows are registered in initListener, and each starts a new screen with no extras.
		if (v.getId() == R.id.ll_payment_must) {
			Intent intent = new Intent(this,
					FunctionCarLoanMustExpensesActivity.class);
			startActivity(intent);
		} else if (v.getId() == R.id.ll_commercial_insurance) {
			Intent intent = new Intent(this, CommercialInsuranceActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * Handles both repayment-way rows. The tapped row's check gets the selected image and checked
	 * background, and the other check loses its image and gets the unchecked background. The
	 * listener keeps no state, so the two rows can use separate instances.
	 */
	public class ClickListenerRepaymentWay implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.ll_repayment_way_1) {
				ll_load_res.setVisibility(View.GONE);
				ll_load_info.setVisibility(View.GONE);
				check_repayment_way_1
						.setImageResource(R.drawable.selected_category);
				check_repayment_way_1
						.setBackgroundResource(R.drawable.bg_house_load_checked);
				check_repayment_way_2
						.setBackgroundResource(R.drawable.bg_house_load_unchecked);
				check_repayment_way_2.setImageDrawable(null);

			} else if (v.getId() == R.id.ll_repayment_way_2) {
				ll_load_res.setVisibility(View.VISIBLE);
				ll_load_info.setVisibility(View.VISIBLE);
				check_repayment_way_1
						.setBackgroundResource(R.drawable.bg_house_load_unchecked);
				check_repayment_way_1.setImageDrawable(null);
				check_repayment_way_2
						.setImageResource(R.drawable.selected_category);
				check_repayment_way_2
						.setBackgroundResource(R.drawable.bg_house_load_checked);
			}

		}
	}

	public class ClickListenerLoanSel implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			if (v.getId() == R.id.ib_prepay_rate) {
				// Dismisses the current popup first, because the field is about to be overwritten
				// and an older popup would otherwise stay on screen with no reference to close it.
				dismissPopupWindow();
				showPopupWindow(ll_prepay_rate);
			} else if (v.getId() == R.id.ib_loan_time) {
				dismissPopupWindow();
				showPopupWindow(ll_loan_time);
			}
		}
	}

	/**
	 * Tells the two lists apart only by whether the tapped label contains "%". Rate labels do and
	 * term labels do not. For example, tv_three reading "50%" sets the rate field to "50", while
	 * tv_three reading "三年" sets the term field to "3".
	 */
	public class ClickListenerLoanInfo implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			dismissPopupWindow();
			if (v.getId() == R.id.tv_one) {
				if (((TextView) v).getText().toString().contains("%")) {
					et_prepay_rate.setText("30");
				} else {
					et_loan_time.setText("1");
				}
			} else if (v.getId() == R.id.tv_two) {
				if (((TextView) v).getText().toString().contains("%")) {
					et_prepay_rate.setText("40");
				} else {
					et_loan_time.setText("2");
				}
			} else if (v.getId() == R.id.tv_three) {
				if (((TextView) v).getText().toString().contains("%")) {
					et_prepay_rate.setText("50");
				} else {
					et_loan_time.setText("3");
				}
			} else if (v.getId() == R.id.tv_four) {
				if (((TextView) v).getText().toString().contains("%")) {
					et_prepay_rate.setText("60");
				} else {
					et_loan_time.setText("4");
				}
			}
		}
	}

	private void dismissPopupWindow() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	private void showPopupWindow(View view) {
		View layout = View.inflate(getApplicationContext(),
				R.layout.popup_window_car_loan_info, null);

		TextView tv_one = (TextView) layout.findViewById(R.id.tv_one);
		TextView tv_two = (TextView) layout.findViewById(R.id.tv_two);
		TextView tv_three = (TextView) layout.findViewById(R.id.tv_three);
		TextView tv_four = (TextView) layout.findViewById(R.id.tv_four);

		// The anchor's id picks the label set. Any other anchor leaves the labels as the layout
		// defines them.
		if (view.getId() == R.id.ll_prepay_rate) {
			tv_one.setText("30%");
			tv_two.setText("40%");
			tv_three.setText("50%");
			tv_four.setText("60%");

		} else if (view.getId() == R.id.ll_loan_time) {
			tv_one.setText("一年");
			tv_two.setText("二年");
			tv_three.setText("三年");
			tv_four.setText("四年");
		}

		ClickListenerLoanInfo clickListenerLoanInfo = new ClickListenerLoanInfo();
		tv_one.setOnClickListener(clickListenerLoanInfo);
		tv_two.setOnClickListener(clickListenerLoanInfo);
		tv_three.setOnClickListener(clickListenerLoanInfo);
		tv_four.setOnClickListener(clickListenerLoanInfo);

		View ll_root_view = layout.findViewById(R.id.ll_root_view);
		Rect outRect = new Rect();
		this.getWindow().getDecorView()
				.getWindowVisibleDisplayFrame(outRect);
		int top = outRect.top;
		int dip = 90;
		// The popup size is fixed at 90 by 163 dp, converted to pixels before building the window.
		int width = PxdpExchange.dip2px(mContext, dip);
		int height = PxdpExchange.dip2px(mContext, 163);
		popupWindow = new PopupWindow(layout, width, height);
		// With a background drawable set, the popup can be dismissed by an outside tap once
		// outside touch is enabled; the transparent color keeps the layout's own look.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		popupWindow.setOutsideTouchable(true);

		// 弹窗右边与锚点视图右边对齐，显示在其下方
		int[] location = new int[2];
		view.getLocationInWindow(location);
		int point_x = view.getWidth();
		int point_y = view.getHeight();
		// x is the anchor's left edge plus its width minus the popup width, so the right edges
		// line up. For example, an anchor at x=400 that is 300 px wide, with a 270 px popup, gives
		// x=430. y is the anchor's bottom edge.
		popupWindow.showAtLocation(view, Gravity.TOP | Gravity.LEFT, location[0]
				+ (point_x - width), point_y + location[1]);

		// Scales only vertically, from 0 to full height over 300 ms. The pivot defaults to the
		// top-left corner, so the list unfolds downward from the anchor.
		ScaleAnimation sA = new ScaleAnimation(1.0f, 1.0f, 0.0f, 1.0f);
		sA.setDuration(300);
		layout.startAnimation(sA);
	}

}

/*
 * Opens a bill-sharing screen for a time range, passing along the bill name and type this activity
 * received. The Today, Month and Year rows start it right away with the current day, month or
 * year. Tapping a row's date label first records the chosen granularity in currentType, then shows
 * a wheel date-picker dialog. When OK is pressed, onClick reads the wheel, builds the start and
 * end millis for that granularity, and starts the same screen. onClick relies on dialog, wheelMain
 * and currentType having been set by an earlier showDialogDatepicker call.
 */
package com.evbevan.calculator.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evbevan.calculator.R;
import com.evbevan.calculator.base.BaseActivity;
import com.evbevan.calculator.datepicker.WheelMain;
import com.evbevan.calculator.utils.ScreenInfo;
import com.evbevan.calculator.utils.StringTime;
import com.evbevan.calculator.utils.StringToTimeLong;
import com.evbevan.calculator.wiget.DialogFactory;

import java.util.Calendar;
import java.util.Date;

public class BillMineActivity extends BaseActivity implements OnClickListener
{
	/**
	 * Holds at most one picker dialog; each select method dismisses a showing one before a new one
	 * replaces this reference.
	 */
	private Dialog dialog = null;
	private View view_dialog;
	private TextView tv_dialog_title;
	private ImageView iv_cancel;
	private Button btn_ok;
	private View ll_wheel_holder;
	private WheelMain wheelMain;
	private View view_picker_cover;

	/**
	 * Set just before the picker opens and read by onClick to pick the range; it starts at 0,
	 * which matches none of the three types.
	 */
	private int currentType;

	private String billName;
	private int billType;

	/**
	 * These picker types differ from the "level" values sent onward: day maps to level 1, month to
	 * 3, year to 4.
	 */
	private final static int TYPE_DAY = 3;
	private final static int TYPE_MONTH = 2;
	private final static int TYPE_YEAR = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bill_mine);
		isBillActivity = true;
		// Read once here and forwarded unchanged in every intent; billtype falls back to 0 when
		// the extra is missing.
		billName = getIntent().getStringExtra("billname");
		billType = getIntent().getIntExtra("billtype", 0);
	}

	@Override
	protected void initData()
	{

	}

	/**
	 * Builds a fresh view and WheelMain on every call, so the wheels always start at the current
	 * date, not at an earlier pick.
	 */
	private void showDialogDatepicker(int type)
	{

		view_dialog = getLayoutInflater().inflate(R.layout.dialog_date_picker, null);
		ll_wheel_holder = view_dialog.findViewById(R.id.ll_wheel_holder);

		wheelMain = new WheelMain(ll_wheel_holder, this);

		ScreenInfo screenInfo = new ScreenInfo(this);
		wheelMain.screenheight = screenInfo.getHeight();
		Calendar calendar = Calendar.getInstance();

		// -1 hides the month / day wheel
		int year = calendar.get(Calendar.YEAR);
		// Calendar months are zero-based, so January gives 0 here.
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DATE);
		if (type == TYPE_YEAR)
		{
			month = -1;
			day = -1;
		} else if (type == TYPE_MONTH)
		{
			day = -1;
		}
		wheelMain.initDateTimePicker(year, month, day);

		view_picker_cover = view_dialog.findViewById(R.id.v_value_cover);
		// The holder's height is known only after layout, so the cover is sized here, and again
		// when a later layout pass changes it. For example, a 500 px holder gives a 100 px cover.
		ll_wheel_holder.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
		{

			@Override
			public void onGlobalLayout()
			{
				ViewGroup.LayoutParams l = view_picker_cover.getLayoutParams();
				// setLayoutParams requests another layout, which fires this listener again;
				// comparing first keeps that from repeating once the size matches.
				if (l.height != ll_wheel_holder.getHeight() / 5) {
				l.height = ll_wheel_holder.getHeight() / 5;
				view_picker_cover.setLayoutParams(l);
				}
			}
		});

		tv_dialog_title = (TextView) view_dialog.findViewById(R.id.tv_dialog_title);
		btn_ok = (Button) view_dialog.findViewById(R.id.btn_ok);
		iv_cancel = (ImageView) view_dialog.findViewById(R.id.iv_cancel);

		// The activity handles both buttons itself, telling them apart by view id in onClick.
		btn_ok.setOnClickListener(this);
		iv_cancel.setOnClickListener(this);

		dialog = DialogFactory.createDialog(this);
		dialog.setContentView(view_dialog);
		// Back or an outside tap closes the dialog without reaching onClick, so no screen is
		// started.
		dialog.setCancelable(true);
		dialog.show();
	}

	@Override
	protected void initView()
	{
		TextView tv_today_date = (TextView) findViewById(R.id.tv_today_date);
		// The three labels show today's date at day, month and year precision, and each one opens
		// the picker at that precision.
		tv_today_date.setText(StringTime.GetStringFromDateWithFormat(new Date(), "yyyy.MM.dd"));
		TextView tv_month_date = (TextView) findViewById(R.id.tv_month_date);
		tv_month_date.setText(StringTime.GetStringFromDateWithFormat(new Date(), "yyyy.MM"));

		TextView tv_year_date = (TextView) findViewById(R.id.tv_year_date);
		tv_year_date.setText(StringTime.GetStringFromDateWithFormat(new Date(), "yyyy"));

		((TextView) findViewById(R.id.tv_today)).setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				onClickToday(v);
			}
		});
		tv_today_date.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				onClickSelectDateToday(v);
			}
		});
		((TextView) findViewById(R.id.tv_month)).setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				onClickMonth(v);
			}
		});
		tv_month_date.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				onClickSelectDateMonth(v);
			}
		});
		((TextView) findViewById(R.id.tv_year)).setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				onClickYear(v);
			}
		});
		tv_year_date.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				onClickSelectDateYear(v);
			}
		});
	}

	@Override
	protected void initListener()
	{

	}

	public void onClickBack(View v)
	{
		finish();
	}

	public void onClickToday(View v)
	{
		// Level 1 with the range from the start to the end of today.
		Intent intent = new Intent(BillMineActivity.this, BillShareActivity.class);
		intent.putExtra("level", 1);
		long start = StringTime.GetLongTodayBegin();
		long end = StringTime.GetLongTodayEnd();
		intent.putExtra("start", start);
		intent.putExtra("end", end);
		intent.putExtra("billname", billName);
		intent.putExtra("billtype", billType);
		startActivity(intent);
	}

	public void onClickMonth(View v)
	{
		// Level 3 covers the current calendar month.
		Intent intent = new Intent(BillMineActivity.this, BillShareActivity.class);
		intent.putExtra("level", 3);
		long start = StringTime.GetLongThisMonthBegin();
		long end = StringTime.GetLongThisMonthEnd();
		intent.putExtra("start", start);
		intent.putExtra("end", end);
		intent.putExtra("billname", billName);
		intent.putExtra("billtype", billType);
		startActivity(intent);
	}

	public void onClickYear(View v)
	{
		Intent intent = new Intent(BillMineActivity.this, BillShareActivity.class);
		intent.putExtra("level", 4);
		// Text bounds are parsed with a matching pattern, so the end is the year's last second,
		// 23:59:59 on December 31.
		String str_start = StringTime.GetYear() + ".01.01 00:00:00";
		String str_end = StringTime.GetYear() + ".12.31 23:59:59";
		long start = StringToTimeLong.stringToLong(str_start, "yyyy.MM.dd HH:mm:ss");
		long end = StringToTimeLong.stringToLong(str_end, "yyyy.MM.dd HH:mm:ss");
		intent.putExtra("start", start);
		intent.putExtra("end", end);
		intent.putExtra("billname", billName);
		intent.putExtra("billtype", billType);
		startActivity(intent);
	}

	public void onClickSelectDateToday(View v)
	{
		// Dismissing before the new dialog is created keeps an older dialog from staying on screen
		// once its reference is replaced.
		if (dialog != null && dialog.isShowing())
		{
			dialog.dismiss();
		}
		currentType = TYPE_DAY;
		showDialogDatepicker(TYPE_DAY);
	}

	public void onClickSelectDateMonth(View v)
	{
		if (dialog != null && dialog.isShowing())
		{
			dialog.dismiss();
		}
		currentType = TYPE_MONTH;
		showDialogDatepicker(TYPE_MONTH);
	}

	public void onClickSelectDateYear(View v)
	{
		if (dialog != null && dialog.isShowing())
		{
			dialog.dismiss();
		}
		currentType = TYPE_YEAR;
		showDialogDatepicker(TYPE_YEAR);
	}

	@Override
	public void onClick(View v)
	{
		// OK closes the dialog, then builds a range matching currentType. Today's range with level
		// 1 is the fallback when no type matches.
		if (v.getId() == R.id.btn_ok)
		{
			dialog.dismiss();
			long start = StringTime.GetLongTodayBegin();
			long end = StringTime.GetLongTodayEnd();
			int type = 3;
			if (currentType == TYPE_DAY)
			{
				type = 1;
				// The wheel's day string must match the date part of the pattern below; appending
				// the two times gives the first and last second of that day.
				String date = wheelMain.getTime();
				String str_start = date + " 00:00:00";
				String str_end = date + " 23:59:59";
				start = StringTime.GetLongFromStrWithFmt(str_start, "yyyy年MM月dd日 HH:mm:ss");
				end = StringTime.GetLongFromStrWithFmt(str_end, "yyyy年MM月dd日 HH:mm:ss");
			} else if (currentType == TYPE_MONTH)
			{
				type = 3;
				int year = wheelMain.getYear();
				int moth = wheelMain.getMonth();
				// Year and month come straight from the wheel and are handed to the month helpers,
				// which compute both bounds.
				start = StringTime.GetMonthBegin(year, moth);
				end = StringTime.GetMonthEnd(year, moth);
			} else if (currentType == TYPE_YEAR)
			{
				type = 4;
				// Same year bounds as onClickYear, but for the year picked on the wheel rather
				// than the current one.
				String str_start = wheelMain.getYear() + ".01.01 00:00:00";
				String str_end = wheelMain.getYear() + ".12.31 23:59:59";
				start = StringToTimeLong.stringToLong(str_start, "yyyy.MM.dd HH:mm:ss");
				end = StringToTimeLong.stringToLong(str_end, "yyyy.MM.dd HH:mm:ss");
			} else
			{
				type = 1;
			}

			Intent intent = new Intent(BillMineActivity.this, BillShareActivity.class);
			intent.putExtra("level", type);
			intent.putExtra("start", start);
			intent.putExtra("end", end);
			intent.putExtra("billname", billName);
			intent.putExtra("billtype", billType);
			startActivity(intent);
		} else if (v.getId() == R.id.iv_cancel)
		{
			// Cancel only closes the picker, leaving currentType as it was until the next date tap
			// sets it again.
			dialog.dismiss();
		}
	}

	@Override
	protected void clearMemory()
	{
	}
}

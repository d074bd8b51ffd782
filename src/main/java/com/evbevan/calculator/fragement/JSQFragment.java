/*
 * Builds the calculator screen: it inflates the keypad layout, applies the keyboard typeface, and
 * wires every key to one EventListenerJsq. That listener feeds a Logic object bound to the
 * display, a history text box and the History loaded through Persist. A downward drag on the
 * dropdown button opens CalculatorHistoryActivity with request code 17, and the returned process
 * and result strings are handed back to the listener. The zoom and side buttons only change which
 * panels are visible. A first-run help overlay stays up until it is dismissed, and that choice is
 * kept under a preference key.
 */
package com.evbevan.calculator.fragement;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.evbevan.calculator.App;
import com.evbevan.calculator.R;
import com.evbevan.calculator.activity.CalculatorHistoryActivity;
import com.evbevan.calculator.jsq.CalculatorDisplay;
import com.evbevan.calculator.jsq.EventListenerJsq;
import com.evbevan.calculator.jsq.History;
import com.evbevan.calculator.jsq.HistoryAdapter;
import com.evbevan.calculator.jsq.Logic;
import com.evbevan.calculator.jsq.Persist;
import com.evbevan.calculator.preference.PreferenceUtils;

/**
 * Handles clicks for the zoom, side and help buttons and touches for the dropdown button itself;
 * key presses go to mListener instead.
 */
public class JSQFragment extends Fragment implements View.OnClickListener,View.OnTouchListener{

	/**
	 * Created in initCalulatorView and used again in onActivityResult to load a chosen history
	 * entry, so it must exist before any history result arrives.
	 */
	private EventListenerJsq mListener;

	private Button btn_for_dropdown = null;

	/**
	 * 是否已经跳过去了
	 */
	private boolean mBlCalIntentCalled;
	private ImageButton ib_zoom = null;
	private Context mContext;
	private View view = null;
	private ImageView view_left = null;
	private ImageView view_right = null;
	private View view_top = null;
	private View iv_help_enter_bill;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The application context, not the activity, is what preferences, Persist, Logic and
		// HistoryAdapter receive.
		mContext=getActivity().getApplicationContext();
		// The view pager is passed only so layout params are generated; attachToRoot is false, so
		// the pager does not receive the view here.
		view = inflater.inflate(R.layout.fragment_jsq, (ViewGroup)getActivity().findViewById(R.id.view_pager), false);
		ViewGroup p = (ViewGroup) view.getParent(); 
		if (p != null) { 
		  p.removeAllViewsInLayout(); 
		}

		btn_for_dropdown= (Button) view.findViewById(R.id.btn_for_dropdown);
		btn_for_dropdown.setOnTouchListener(this);

		// Both display lines and the history box use the same app-wide keyboard typeface as the
		// keys.
		EditText result_box0=(EditText) view.findViewById(R.id.distext1);
		result_box0.setTypeface(App.getInstance().tf_keyboard);
		EditText result_box=(EditText) view.findViewById(R.id.distext2);
		result_box.setTypeface(App.getInstance().tf_keyboard);

		EditText brt=(EditText)view.findViewById(R.id.hisdisplay);
		brt.setTypeface(App.getInstance().tf_keyboard);

		// Runs after mContext is set, since the Persist, Logic and adapter built inside all take
		// it.
		initCalulatorView(view);		
		//定义放大缩小按钮
		ib_zoom=(ImageButton) view.findViewById(R.id.zoom);
		ib_zoom.setOnClickListener(this);
		view_left = (ImageView) view.findViewById(R.id.view_left);
		view_left.setOnClickListener(this);
		view_right = (ImageView) view.findViewById(R.id.view_right);
		view_right.setOnClickListener(this);
		view_top = (View) view.findViewById(R.id.view_top);

		//帮助初始界面填写流水
		iv_help_enter_bill = view.findViewById(R.id.iv_help_enter_bill);
		((ImageView) view.findViewById(R.id.iv_calculator_i_know)).setOnClickListener(this);
		// The flag reads true until the user dismisses the overlay once, so a first view shows it
		// and later views keep it hidden.
		if (PreferenceUtils.getInstance(mContext).getBoolean("First_Open_Help_Enter_Bill", true)) {
			iv_help_enter_bill.setVisibility(View.VISIBLE);
		} else {
			iv_help_enter_bill.setVisibility(View.GONE);
		}
		// Cleared for each new view so a drag can open the history screen again.
		mBlCalIntentCalled = false;
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/*
	 * 点击“我知道了”按钮
	 */
	public void onClickCancelHelpCalculator(View v) {
		// Same effect as the iv_calculator_i_know click case, but this one tolerates a null
		// overlay view.
		PreferenceUtils.getInstance(mContext).saveBoolean("First_Open_Help_Enter_Bill", false);
		if (iv_help_enter_bill != null) {
			iv_help_enter_bill.setVisibility(View.GONE);
		}

	}
	@Override
	public void onClick(View v){
		switch (v.getId()) {
		case R.id.zoom:
			// If view_top is hidden, the big icon is shown and the top and left panels return
			// while view_right keeps its state; otherwise all three panels hide and the small icon
			// is shown.
			if (view_top.getVisibility()==View.GONE) {					
				ib_zoom.setImageDrawable(getResources().getDrawable(R.drawable.zoom_big));	
				view_left.setVisibility(View.VISIBLE);
				view_top.setVisibility(View.VISIBLE);
			}else{
				ib_zoom.setImageDrawable(getResources().getDrawable(R.drawable.zoom_small));
				view_left.setVisibility(View.GONE);
				view_top.setVisibility(View.GONE);	
				view_right.setVisibility(View.GONE);	
			}

			break;
		case R.id.iv_calculator_i_know:
			PreferenceUtils.getInstance(mContext).saveBoolean("First_Open_Help_Enter_Bill", false);
			iv_help_enter_bill.setVisibility(View.GONE);
			break;
		case R.id.view_left:
			// Left and right clicks swap the two panels, so exactly one of them is visible
			// afterwards.
			if (view_left.getVisibility()==View.GONE) {
				view_left.setVisibility(View.VISIBLE);
				view_right.setVisibility(View.GONE);
			}else{
				view_left.setVisibility(View.GONE);
				view_right.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.view_right:
			if (view_right.getVisibility()==View.GONE) {
				view_left.setVisibility(View.GONE);
				view_right.setVisibility(View.VISIBLE);
			}else{
				view_left.setVisibility(View.VISIBLE);
				view_right.setVisibility(View.GONE);
			}

			break;

		}
	}

	private void initCalulatorView(View view){
		// A new listener and Logic are built each time the view is created; the history comes from
		// Persist and gets an adapter that also holds the Logic.
		mListener = new EventListenerJsq();

		Persist persist = new Persist(mContext);
		History mHistory = persist.history;
		EditText displayView=(EditText)view.findViewById(R.id.hisdisplay);
		CalculatorDisplay mDisplayView=(CalculatorDisplay)view. findViewById(R.id.display);
		Logic mLogic = new Logic(mContext,mHistory,mDisplayView,displayView);
		mHistory.setObserver(new HistoryAdapter(mContext,mHistory,mLogic));

		// Hardware keys on the display go through the same listener as the on-screen keys.
		mDisplayView.setOnKeyListener(mListener);

		mListener.setHandler(mLogic,displayView,mContext);

		// Each key only registers the shared mListener, which must tell keys apart by the view it
		// receives; del and dot are image buttons and get no typeface.
		Button digitzero=(Button) view.findViewById(R.id.digit0);
		digitzero.setOnClickListener(mListener);
		digitzero.setTypeface(App.getInstance().tf_keyboard);

		Button digitone=(Button) view.findViewById(R.id.digit1);
		digitone.setOnClickListener(mListener);
		digitone.setTypeface(App.getInstance().tf_keyboard);

		Button digittwo=(Button) view.findViewById(R.id.digit2);
		digittwo.setOnClickListener(mListener);
		digittwo.setTypeface(App.getInstance().tf_keyboard);

		Button digitthree=(Button) view.findViewById(R.id.digit3);
		digitthree.setOnClickListener(mListener);
		digitthree.setTypeface(App.getInstance().tf_keyboard);

		Button digitfour=(Button) view.findViewById(R.id.digit4);
		digitfour.setOnClickListener(mListener);
		digitfour.setTypeface(App.getInstance().tf_keyboard);

		Button digitfive=(Button) view.findViewById(R.id.digit5);
		digitfive.setOnClickListener(mListener);
		digitfive.setTypeface(App.getInstance().tf_keyboard);

		Button digitsix=(Button) view.findViewById(R.id.digit6);
		digitsix.setOnClickListener(mListener);
		digitsix.setTypeface(App.getInstance().tf_keyboard);

		Button digitseven=(Button) view.findViewById(R.id.digit7);
		digitseven.setOnClickListener(mListener);
		digitseven.setTypeface(App.getInstance().tf_keyboard);

		Button digiteight=(Button) view.findViewById(R.id.digit8);
		digiteight.setOnClickListener(mListener);
		digiteight.setTypeface(App.getInstance().tf_keyboard);

		Button digitnine=(Button) view.findViewById(R.id.digit9);
		digitnine.setOnClickListener(mListener);
		digitnine.setTypeface(App.getInstance().tf_keyboard);

		Button clear=(Button)view.findViewById(R.id.clear);
		clear.setOnClickListener(mListener);
		clear.setTypeface(App.getInstance().tf_keyboard);


		ImageButton del=(ImageButton)view.findViewById(R.id.del);
		del.setOnClickListener(mListener);

		Button plus=(Button)view.findViewById(R.id.plus);
		plus.setOnClickListener(mListener);
		plus.setTypeface(App.getInstance().tf_keyboard);

		Button minus=(Button)view.findViewById(R.id.minus);
		minus.setOnClickListener(mListener);
		minus.setTypeface(App.getInstance().tf_keyboard);

		Button mul=(Button)view.findViewById(R.id.mul);
		mul.setOnClickListener(mListener);
		mul.setTypeface(App.getInstance().tf_keyboard);

		Button div=(Button)view.findViewById(R.id.div);
		div.setOnClickListener(mListener);
		div.setTypeface(App.getInstance().tf_keyboard);

		ImageButton dot=(ImageButton)view.findViewById(R.id.dot);
		dot.setOnClickListener(mListener);

		Button equal=(Button)view.findViewById(R.id.equal);
		equal.setOnClickListener(mListener);
		equal.setTypeface(App.getInstance().tf_keyboard);

		Button parent=(Button)view.findViewById(R.id.parent);
		parent.setOnClickListener(mListener);
		parent.setTypeface(App.getInstance().tf_keyboard);
	}
	/**
	 * downy is the view-local Y saved on ACTION_DOWN, and movey is the view-local Y of the latest
	 * move.
	 */
	float downy;
	float movey;
	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// Only the dropdown button registers this listener; returning false leaves the event
		// unconsumed, so the button's own handling still runs.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Y in the button's own coordinates, saved once per gesture.
			downy = event.getY();
			break;
		case MotionEvent.ACTION_UP:
			break;
		case MotionEvent.ACTION_MOVE:
			movey = event.getY();
			float movey2=event.getRawY();
			System.out.println(">>movey>>"+movey+">>"+downy);

			// History opens when the drag distance exceeds the starting Y itself, not a fixed
			// amount: with downy 40, movey must pass 80, and with downy 10, passing 20 is enough.
			// The flag stops repeated launches while the same drag keeps moving.
			if ((movey - downy > downy)
					&& (mBlCalIntentCalled == false) && (v.getId() == R.id.btn_for_dropdown) ) {
				Intent mIntent = new Intent(getActivity(),CalculatorHistoryActivity.class);
				mBlCalIntentCalled = true;
				startActivityForResult(mIntent, 17);
				getActivity().overridePendingTransition(R.anim.top_buttom, R.anim.top_buttom2);
			}
			break;
		default:
			break;
		}
		return false;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any return from the history screen re-arms the drag, whatever the result code; only a
		// non-null Intent passes its process and result strings to the listener.
		if (requestCode == 17) {
			mBlCalIntentCalled = false;
			if (data != null) {
				mListener.reloadData(data.getStringExtra("process"), data.getStringExtra("result"));
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}

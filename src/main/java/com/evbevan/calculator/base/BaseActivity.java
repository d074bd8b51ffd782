/*
 * Base for the app's screens: it ties layout setup to subclass hooks and puts bill screens behind
 * the pattern lock whenever they return to the foreground.
 */
package com.evbevan.calculator.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Toast;

import com.evbevan.calculator.App;
import com.evbevan.calculator.pattern.BlockGesturePasswordActivity;
import com.evbevan.calculator.utils.LockPatternUtils;

/**
 * 所有界面的基类：onCreate 中准备 mContext / mActivity，setContentView(int) 之后依次调用
 * initView、initListener、initData，onDestroy 时调用 clearMemory。
 */
public abstract class BaseActivity extends FragmentActivity {

	protected Context mContext;
	protected Activity mActivity;
	protected Toast mToast;
	/**
	 * 记账相关界面置为 true。
	 */
	public boolean isBillActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// These are set before any subclass code runs, so hooks called from setContentView can use
		// them, provided the subclass calls super.onCreate first.
		mContext = this;
		mActivity = this;
	}

	/**
	 * 记账界面回到前台时，若需要验证且已设置手势密码，先打开解锁界面（RQC 20：取消则回到桌面）。
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// The lock screen opens only when all three hold: this is a bill screen, the app flag asks
		// for a check, and a pattern is saved.
		if (isBillActivity && App.getInstance().needCheckLock && !new LockPatternUtils(this).noPatternSaved()) {
			Intent intent = new Intent(this, BlockGesturePasswordActivity.class);
			intent.putExtra("RQC", 20);
			startActivity(intent);
		}
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// The hooks run after super.setContentView, so initView can find views in the new layout,
		// and initListener sees those views before initData runs.
		initView();
		initListener();
		initData();
	}

	@Override
	protected void onDestroy() {
		// Runs before super.onDestroy, so the subclass releases its own resources while the
		// activity is still alive.
		clearMemory();
		super.onDestroy();
	}

	/**
	 * 布局中 android:onClick="returnBack" 的返回按钮。
	 */
	public void returnBack(View view) {
		finish();
	}

	protected Activity getActivity() {
		return this;
	}

	protected abstract void initView();

	protected abstract void initListener();

	protected abstract void initData();

	protected abstract void clearMemory();
}

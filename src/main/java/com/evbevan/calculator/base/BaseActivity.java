package com.evbevan.calculator.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Toast;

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
		mContext = this;
		mActivity = this;
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		initView();
		initListener();
		initData();
	}

	@Override
	protected void onDestroy() {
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

/*
 * Hands its launching intent to the shared WXOperator, which dispatches to onResp, then closes
 * without showing anything.
 */
package com.evbevan.calculator.wxapi;

import android.app.Activity;
import android.os.Bundle;

/**
 * 微信 SDK 约定的回调入口（包名.wxapi.WXEntryActivity）：把微信返回的授权结果交给 WXOperator。
 */
public class WXEntryActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WXOperator.getInstance().handleIntent(getIntent());
		finish();
	}
}

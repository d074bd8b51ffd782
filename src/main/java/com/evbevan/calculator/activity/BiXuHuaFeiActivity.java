/*
 * Computes a spending total from the price passed in the chejiage extra and shows its parts. The
 * user can pick one of the chepailiang labels, and its paired amount replaces the default 300
 * inside that total. onStop saves the price and the displayed texts to preferences. onCreate
 * restores them only when the saved price equals the newly passed one. Leaving through returnBack,
 * the headback button or the back key returns the displayed total as the change01 extra with
 * result code 0.
 */
package com.evbevan.calculator.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.evbevan.calculator.R;
import com.evbevan.calculator.utils.ChangeNum;
import com.umeng.analytics.MobclickAgent;

@SuppressWarnings("deprecation")
public class BiXuHuaFeiActivity extends Activity implements View.OnClickListener {

	private TextView tv_title;
	private AQuery gouchesanfangzerenxiantext;
	private AQuery chedaiszrxbtn;
	/**
	 * Labels shown in the picker. Index i pairs with chepailiangfalg[i], so both arrays must keep
	 * the same length and order.
	 */
	String[] chepailiang = new String[] { "1.0L", "1.0-1.6L", "1.6-2.0L", "2.0-2.5L", "2.5-3.0L", "3.0-4.0L", "4.0L以上" };
	/**
	 * Amounts in the same order as chepailiang. The first one, 300, equals the default already
	 * counted in bixuhuafei.
	 */
	private String[] chepailiangfalg = new String[] { "300", "420", "480", "900", "1920", "3480", "5280" };
	private ChangeNum cn = new ChangeNum();
	private TextView chebixuzj, chebixuhzs, chebixusbf, chebixucssys, chebixujiaoqiangsui;
	private String chejiage;
	/**
	 * Base total, which includes the default 300. It stays 0 when no chejiage extra arrives.
	 */
	private double bixuhuafei;
	private SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chedaiixuhuafei);
		sp = getSharedPreferences("chedaibixuhuafei", Context.MODE_PRIVATE);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("必须花费");
		gouchesanfangzerenxiantext = new AQuery(this).id(R.id.gouchesanfangzerenxiantext1);
		chedaiszrxbtn = new AQuery(this).id(R.id.linerchedaiszrxbtn1).clicked(this);
		chebixuzj = (TextView) this.findViewById(R.id.chebixuzj);
		chebixuhzs = (TextView) this.findViewById(R.id.chebixuhzs);
		chebixusbf = (TextView) this.findViewById(R.id.chebixusbf);
		chebixucssys = (TextView) this.findViewById(R.id.chebixucssys);
		chebixujiaoqiangsui = (TextView) this.findViewById(R.id.chebixujiaoqiangsui);
		try {
			Intent intent = getIntent();
			chejiage = intent.getStringExtra("chejiage");
		} catch (Exception e) {
		}
		// Without the extra, none of the amount views are filled in. When the extra is present, it
		// must parse as a double.
		if (chejiage != null) {
			double a = Double.parseDouble(chejiage) / 11.7;
			// For chejiage "117000", a is 10000 and bixuhuafei is 500 + 10000 + 300 + 950 = 11750.
			bixuhuafei = 500 + a + 300 + 950;
			chebixuhzs.setText(cn.MyChangstrtwo(a + "") + "   元");
			chebixusbf.setText("500" + "   元");
			chebixujiaoqiangsui.setText("950   元");
			// A matching saved price means the earlier pick still applies, so the saved total,
			// amount and label are restored. The literal defaults cover keys that were never
			// saved.
			if (chejiage.equals(sp.getString("cheliangjiage", null))) {
				chebixuzj.setText(sp.getString("chebixuzj", cn.MyChangstrtwo(bixuhuafei + "")));
				chebixucssys.setText(sp.getString("chebixucssys", "300   元"));
				gouchesanfangzerenxiantext.text(sp.getString("gouchesanfangzerenxiantext", "1.0L"));
			} else {
				chebixuzj.setText(cn.MyChangstrtwo(bixuhuafei + ""));
				chebixucssys.setText("300" + "   元");
			}
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	public void returnBack(View view) {
		Intent intent = new Intent();
		intent.putExtra("change01", chebixuzj.getText().toString().trim());
		this.setResult(0, intent);
		this.finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linerchedaiszrxbtn1:
			MyDialog(chepailiang, "车船使用税");
			break;
		case R.id.headback:
			Intent intent = new Intent();
			intent.putExtra("change01", chebixuzj.getText().toString().trim());
			this.setResult(0, intent);
			this.finish();
			break;
		}
	}

	private void MyDialog(String[] strings, String title) {
		new AlertDialog.Builder(this).setTitle(title)
				.setItems(strings, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String str = chepailiangfalg[which];
						// The sum starts from bixuhuafei rather than the shown total, so repeated
						// picks replace each other instead of stacking. For example, picking index
						// 2 (480) on a base of 11750 gives 11750 + (480 - 300) = 11930.
						double renAcount = bixuhuafei + (Double.parseDouble(str) - 300);
						gouchesanfangzerenxiantext.text(chepailiang[which]);
						chebixucssys.setText(str + "   元");
						chebixuzj.setText(cn.MyChangstrtwo(renAcount + ""));
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).create().show();

	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.i("info", "bixuhuafei-----onStop()");
		try {
			SharedPreferences.Editor spe = sp.edit();
			spe.putString("cheliangjiage", chejiage);
			spe.putString("gouchesanfangzerenxiantext", gouchesanfangzerenxiantext.getText().toString().trim());
			spe.putString("chebixuzj", chebixuzj.getText().toString().trim());
			spe.putString("chebixucssys", chebixucssys.getText().toString().trim());
			spe.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event is handled here. It is consumed and returns the total the same
		// way returnBack does.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			Intent intent = new Intent();
			intent.putExtra("change01", chebixuzj.getText().toString().trim());
			this.setResult(0, intent);
			this.finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}

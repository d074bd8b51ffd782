/*
 * Shows the activity_setting_jsq layout and only handles leaving it: the back holder, back button
 * and hardware back key each finish with the tran_none / tran_out_to_right transition pair.
 */
package com.evbevan.calculator.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;

import com.evbevan.calculator.R;

public class SettingJsqActivity extends Activity implements View.OnClickListener {
	
	private View panel_top_bar;
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.activity_setting_jsq);
		
		findViewById(R.id.back_holder).setOnClickListener(this);
		((ImageButton) findViewById(R.id.ib_back)).setOnClickListener(this);
		panel_top_bar = findViewById(R.id.panel_top_bar);
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.back_holder:
		case R.id.ib_back:
			finish();
			// Called after finish so this pair replaces the default exit animation.
			overridePendingTransition(R.anim.tran_none, R.anim.tran_out_to_right);
			break;
		}
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) { 
		switch (keyCode) {     
		case KeyEvent.KEYCODE_BACK:
			finish();
			overridePendingTransition(R.anim.tran_none, R.anim.tran_out_to_right);
			return true;
		}  
		// Keys other than back return false here, which reports them unhandled without passing
		// them to the superclass.
		return false; 
	} 
	
}

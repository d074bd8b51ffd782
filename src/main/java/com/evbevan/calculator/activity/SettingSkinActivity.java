/*
 * Lets the user pick one of nine colour themes for the bill category stored under "billtype" in
 * the "PreferenceFile" preferences. onCreate wires every theme row and both back controls to
 * onClick and reads the category once. onResume asks App for that category's current theme and
 * marks it with switchTheme. A row tap calls upDataTheme, which stores the new theme id through
 * the matching App setter only when it differs, and then always closes the screen.
 */
package com.evbevan.calculator.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.evbevan.calculator.App;
import com.evbevan.calculator.R;

public class SettingSkinActivity extends Activity implements View.OnClickListener {

	private View panel_top_bar;
	/**
	 * Check marks, one per theme row; switchTheme keeps at most one of them visible.
	 */
	private ImageView iv_theme_red_selected, iv_theme_blue_selected,
			iv_theme_green_selected, iv_theme_brownness_selected,
			iv_theme_decoration_selected, iv_theme_favour_selected,
			iv_theme_business_selected, iv_theme_car_selected,
			iv_theme_baby_selected;
	/**
	 * Category index 0 to 6 that decides which of App's per-category theme values is read and
	 * written; it is read only in onCreate, so a preference change made while this screen is open
	 * is not seen.
	 */
	private int billtype;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_skin);

		findViewById(R.id.back_holder).setOnClickListener(this);
		((ImageButton) findViewById(R.id.ib_back)).setOnClickListener(this);

		findViewById(R.id.ll_theme_red).setOnClickListener(this);
		findViewById(R.id.ll_theme_blue).setOnClickListener(this);
		findViewById(R.id.ll_theme_green).setOnClickListener(this);
		findViewById(R.id.ll_theme_brownness).setOnClickListener(this);
		findViewById(R.id.ll_theme_decoration).setOnClickListener(this);
		findViewById(R.id.ll_theme_favour).setOnClickListener(this);
		findViewById(R.id.ll_theme_business).setOnClickListener(this);
		findViewById(R.id.ll_theme_car).setOnClickListener(this);
		findViewById(R.id.ll_theme_baby).setOnClickListener(this);

		iv_theme_blue_selected = (ImageView) findViewById(R.id.iv_theme_blue_selected);
		iv_theme_red_selected = (ImageView) findViewById(R.id.iv_theme_red_selected);
		iv_theme_green_selected = (ImageView) findViewById(R.id.iv_theme_green_selected);
		iv_theme_brownness_selected = (ImageView) findViewById(R.id.iv_theme_brownness_selected);
		iv_theme_decoration_selected = (ImageView) findViewById(R.id.iv_theme_decoration_selected);
		iv_theme_favour_selected = (ImageView) findViewById(R.id.iv_theme_favour_selected);
		iv_theme_business_selected = (ImageView) findViewById(R.id.iv_theme_business_selected);
		iv_theme_car_selected = (ImageView) findViewById(R.id.iv_theme_car_selected);
		iv_theme_baby_selected = (ImageView) findViewById(R.id.iv_theme_baby_selected);

		panel_top_bar = findViewById(R.id.panel_top_bar);

		SharedPreferences settings = getSharedPreferences("PreferenceFile",
				MODE_PRIVATE);

		// Defaults to 0, so with no stored value the theme from getAppTheme is the one edited.
		billtype = settings.getInt("billtype", 0);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Stays 0 when billtype is outside 0 to 6, which then marks the red row.
		int currentTheme = 0;
		// Each case pairs with the setter used for the same billtype in upDataTheme, e.g. billtype
		// 1 reads getAppThemeTravel and upDataTheme writes setAppThemeTravel.
		switch (billtype) {
		case 0:
			currentTheme = App.getInstance().getAppTheme();
			break;
		case 1:
			currentTheme = App.getInstance().getAppThemeTravel();
			break;
		case 2:
			currentTheme = App.getInstance().getAppThemeFavour();
			break;
		case 3:
			currentTheme = App.getInstance().getAppThemeDecoration();
			break;
		case 4:
			currentTheme = App.getInstance().getAppThemeBusiness();
			break;

		case 5:
			currentTheme = App.getInstance().getAppThemeCar();
			break;
		case 6:
			currentTheme = App.getInstance().getAppThemeBaby();
			break;
		}
		// Running this in onResume rather than onCreate refreshes the marker each time the screen
		// comes back to the foreground.
		switchTheme(currentTheme);
	}

	/**
	 * Hides every marker first so a previous selection never stays visible, then shows the one for
	 * the theme id; an id without a case, such as 3, leaves all markers hidden.
	 */
	private void switchTheme(int theme) {
		iv_theme_blue_selected.setVisibility(View.INVISIBLE);
		iv_theme_red_selected.setVisibility(View.INVISIBLE);
		iv_theme_green_selected.setVisibility(View.INVISIBLE);
		iv_theme_brownness_selected.setVisibility(View.INVISIBLE);
		iv_theme_decoration_selected.setVisibility(View.INVISIBLE);
		iv_theme_favour_selected.setVisibility(View.INVISIBLE);
		iv_theme_business_selected.setVisibility(View.INVISIBLE);
		iv_theme_car_selected.setVisibility(View.INVISIBLE);
		iv_theme_baby_selected.setVisibility(View.INVISIBLE);
		switch (theme) {
		case 0:
			iv_theme_red_selected.setVisibility(View.VISIBLE);

			break;
		case 1:
			iv_theme_blue_selected.setVisibility(View.VISIBLE);
			break;
		case 2:
			iv_theme_green_selected.setVisibility(View.VISIBLE);
			break;
		case 5:
			iv_theme_brownness_selected.setVisibility(View.VISIBLE);
			break;
		case 6:
			iv_theme_decoration_selected.setVisibility(View.VISIBLE);
			break;
		case 7:
			iv_theme_favour_selected.setVisibility(View.VISIBLE);
			break;
		case 8:
			iv_theme_business_selected.setVisibility(View.VISIBLE);
			break;
		case 9:
			iv_theme_car_selected.setVisibility(View.VISIBLE);
			break;
		case 10:
			iv_theme_baby_selected.setVisibility(View.VISIBLE);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// The ids passed to upDataTheme must match the cases in switchTheme: 0 red, 1 blue, 2
		// green, then 5 to 10 for brownness through baby, e.g. the favour row sends 7.
		switch (v.getId()) {
		case R.id.back_holder:
		case R.id.ib_back:
			finish();
			// Called right after finish so this screen slides out to the right while the screen
			// underneath appears without animation.
			overridePendingTransition(R.anim.tran_none, R.anim.tran_out_to_right);
			break;
		case R.id.ll_theme_red:
			upDataTheme(0);
			break;
		case R.id.ll_theme_blue:
			upDataTheme(1);
			break;
		case R.id.ll_theme_green:
			upDataTheme(2);
			break;
		case R.id.ll_theme_brownness:
			upDataTheme(5);
			break;
		case R.id.ll_theme_decoration:
			upDataTheme(6);
			break;
		case R.id.ll_theme_favour:
			upDataTheme(7);
			break;
		case R.id.ll_theme_business:
			upDataTheme(8);
			break;
		case R.id.ll_theme_car:
			upDataTheme(9);
			break;
		case R.id.ll_theme_baby:
			upDataTheme(10);
			break;

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key closes with the same slide-out as the header back controls; any other key
		// is reported as not handled.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.tran_none, R.anim.tran_out_to_right);
			return true;
		}
		return false;
	}

	/**
	 * 更换皮肤
	 * 
	 * @param id
	 */
	private void upDataTheme(int id) {
		// Writes only when the id differs from the stored theme for this category, so tapping the
		// current theme leaves App untouched.
		switch (billtype) {
		case 0:
			if (App.getInstance().getAppTheme() != id) {
				App.getInstance().setAppTheme(id);
				switchTheme(id);
			}
			break;
		case 1:
			if (App.getInstance().getAppThemeTravel() != id) {
				App.getInstance().setAppThemeTravel(id);
				switchTheme(id);
			}
			break;
		case 2:
			if (App.getInstance().getAppThemeFavour() != id) {
				App.getInstance().setAppThemeFavour(id);
				switchTheme(id);
			}
			break;
		case 3:
			if (App.getInstance().getAppThemeDecoration() != id) {
				App.getInstance().setAppThemeDecoration(id);
				switchTheme(id);
			}
			break;
		case 4:
			if (App.getInstance().getAppThemeBusiness() != id) {
				App.getInstance().setAppThemeBusiness(id);
				switchTheme(id);
			}
			break;

		case 5:
			if (App.getInstance().getAppThemeCar() != id) {
				App.getInstance().setAppThemeCar(id);
				switchTheme(id);
			}
			break;
		case 6:
			if (App.getInstance().getAppThemeBaby() != id) {
				App.getInstance().setAppThemeBaby(id);
				switchTheme(id);
			}
			break;
		}

		// Runs for every tap, changed or not, so the screen closes right after a selection; a
		// billtype outside 0 to 6 stores nothing but still closes.
		finish();
	}
}

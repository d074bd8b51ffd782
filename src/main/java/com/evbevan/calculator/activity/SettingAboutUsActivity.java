/*
 * Shows the app's version name on an about screen. Both the top-bar back handler and the back key
 * close the screen with a slide-out animation.
 */
package com.evbevan.calculator.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.evbevan.calculator.R;
import com.evbevan.calculator.base.BaseActivity;

public class SettingAboutUsActivity extends BaseActivity implements
        View.OnClickListener {
    private View panel_top_bar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_setting_about_us);

        panel_top_bar = (View) findViewById(R.id.panel_top_bar);

        TextView version = (TextView) findViewById(R.id.tv_app_version);
        // If the package lookup throws, the exception is swallowed and the label keeps its layout
        // text.
        try {
            version.setText("版本号："
                    + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (Exception e) {

        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void returnBack(View view) {
        // Adds the slide-out animation after the base class's back handling.
        super.returnBack(view);
        overridePendingTransition(R.anim.tran_none, R.anim.tran_out_to_right);
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // The back key finishes the screen here and returns true, so the default back handling
            // never runs; other keys go to the base class.
            case KeyEvent.KEYCODE_BACK:
                finish();
                overridePendingTransition(R.anim.tran_none, R.anim.tran_out_to_right);
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    protected void clearMemory() {

    }

}

/*
 * Account screen built on the plain Activity class rather than the app's base class. Its only
 * behavior is closing itself: the back area and the back button both finish it with the same
 * slide-out animation.
 */
package com.evbevan.calculator.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.evbevan.calculator.R;

public class SettingAccountActivity extends Activity implements View.OnClickListener {
    private View panel_top_bar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_account);

        View back_layout = findViewById(R.id.back_holder);
        back_layout.setOnClickListener(this);
        ImageButton ib_back = (ImageButton) findViewById(R.id.ib_back);
        ib_back.setOnClickListener(this);

        panel_top_bar = (View) findViewById(R.id.panel_top_bar);

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both ids share one case, so either view closes the screen.
            case R.id.back_holder:
            case R.id.ib_back:
                finish();
                overridePendingTransition(R.anim.tran_none, R.anim.tran_out_to_right);
                break;

            default:
                break;
        }
    }
}

/*
 * Edits the obligor text for a bill and returns it to the caller. onCreate fills the editor from
 * the Obligor extra. The save icon and the right holder run the same save, while the back button
 * and back holder finish with no result. Saving with empty text finishes without a result;
 * otherwise result code 6 carries the text under Obligor.
 */
package com.evbevan.calculator.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.evbevan.calculator.R;
import com.evbevan.calculator.base.BaseActivity;

public class AddObligorActivity extends BaseActivity {
    private EditText et;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isBillActivity = true;
        setContentView(R.layout.activity_add_obligor);

        // A missing extra gives null, which setText shows as an empty editor.
        String Obligor = getIntent().getStringExtra("Obligor");

        et = (EditText) findViewById(R.id.et_jd_obligor_v);
        et.setText(Obligor);

        findViewById(R.id.panel_top_bar);

        ImageView iv_save = (ImageView) findViewById(R.id.iv_save);

        iv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty text finishes without setResult, so the caller gets no new obligor; a text
                // of only spaces still counts as text.
                if (et.getText().toString().length() == 0) {
                    AddObligorActivity.this.finish();
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("Obligor", et.getText().toString());
                // Result code 6 is what the caller receives, along with the new text under
                // Obligor.
                setResult(6, intent);
                AddObligorActivity.this.finish();
            }
        });

        findViewById(R.id.right_holder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Looks up the same view as the field et, so both save handlers read the same
                // text.
                EditText et = (EditText) findViewById(R.id.et_jd_obligor_v);
                if (et.getText().toString().length() == 0) {
                    AddObligorActivity.this.finish();
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("Obligor", et.getText().toString());
                setResult(6, intent);
                AddObligorActivity.this.finish();
            }
        });
        ImageButton ib_back = (ImageButton) findViewById(R.id.ib_back);
        ib_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddObligorActivity.this.finish();
            }
        });
        findViewById(R.id.back_holder).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AddObligorActivity.this.finish();
                    }
                });
    }

    /**
     * Left empty; all view setup and listeners are done in onCreate.
     */
    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {

    }


    @Override
    protected void clearMemory() {

    }

}

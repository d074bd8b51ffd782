/*
 * Shows one image file full screen in a zoomable TouchImageView and goes back to the previous
 * screen when the image is tapped; onCreate reads the "id" and "imagePath" extras and loads the
 * file through Picasso.
 */
package com.evbevan.calculator.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;

import com.squareup.picasso.Picasso;
import com.evbevan.calculator.R;
import com.evbevan.calculator.base.BaseActivity;
import com.evbevan.calculator.db.BillDBHelper;
import com.evbevan.calculator.view.TouchImageView;

import java.io.File;

public class ShowImageActivity extends BaseActivity {

	private BillDBHelper db;
	// 上一界面传来的
	private int id;
	// 上一界面传来的
	private boolean isSaved = false;
	// 上一界面传来的图片路径
	private String imagePath;

	private TouchImageView touchImageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_image);

		db = BillDBHelper.getInstance(this);

		touchImageView = (TouchImageView) findViewById(R.id.show_image);

		Intent intent = getIntent();
		// -1 is the default when no id extra is passed; isSaved becomes true for any other value.
		id = intent.getIntExtra("id", -1);

		if (id == -1) {
			isSaved = false;
		} else {
			isSaved = true;
		}

		// 读取传来的图片路径
		imagePath = intent.getStringExtra("imagePath");

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		// On screens at least 1080 by 1920 the bitmap is scaled to fit inside 1080 by 1920 keeping
		// its ratio, while smaller screens load it at full size. RGB_565 uses 2 bytes per pixel
		// instead of 4, so a 1080 by 1920 bitmap takes about 4 MB rather than 8 MB.
		if (dm.widthPixels >= 1080 && dm.heightPixels >= 1920)
			Picasso.with(this)
					.load(new File(imagePath))
					.resize(1080, 1920)
					.centerInside()
					.config(Bitmap.Config.RGB_565)
					.into(touchImageView);
		else
			Picasso.with(this).load(new File(imagePath))
					.config(Bitmap.Config.RGB_565).into(touchImageView);

		touchImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

	}

	@Override
	protected void clearMemory() {

	}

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
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

}

/*
 * Shows a list of TuiJianModel entries fetched over Volley and keeps a local database copy to fall
 * back on. initView opens the database helper and the DAO that the response listeners use later,
 * so it must run before initData sends the request. A successful, non-empty reply replaces every
 * stored row. An empty reply or a network error shows the rows already stored instead. The loading
 * dialog stays up until either listener dismisses it, and onDestroy cancels the tagged request.
 */
package com.evbevan.calculator.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.evbevan.calculator.App;
import com.evbevan.calculator.R;
import com.evbevan.calculator.adapter.TuiJianAdapter;
import com.evbevan.calculator.base.BaseActivity;
import com.evbevan.calculator.db.TuiJianAppDao;
import com.evbevan.calculator.db.TuijianDBHelper;
import com.evbevan.calculator.entity.TuiJianModel;
import com.evbevan.calculator.net.RequestFactory;
import com.evbevan.calculator.utils.FileCache;

import java.util.List;

import org.json.JSONObject;

public class AppPushActivity extends BaseActivity {

	private ProgressDialog dialog;
	private ListView listview;
	/**
	 * Only the error listener assigns this field; the success listener works with its own local
	 * list.
	 */
	private List<TuiJianModel> list;
	FileCache fileCache;
	private static final String TAG = "AppPushActivity";
	private TuijianDBHelper dbHelper;
	private TuiJianAppDao dao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_push);
	}

	@Override
	protected void initView() {
		listview = (ListView) findViewById(R.id.listview);
		dbHelper = new TuijianDBHelper(getActivity());
		dao = new TuiJianAppDao(dbHelper.getWritableDatabase());
		fileCache = new FileCache(getActivity());
	}

	@Override
	protected void initData() {
		dialog = new ProgressDialog(getActivity());
		dialog.setTitle(null);
		dialog.setMessage("正在加载...");
		// Because the dialog can't be cancelled, it stays on screen until the success or error
		// listener dismisses it.
		dialog.setCancelable(false);
		dialog.show();
		Request<?> request = RequestFactory.getTuijianApp(mRequestSuccess, mRequestError);
		// The tag lets onDestroy cancel this request with cancelAll(TAG).
		request.setTag(TAG);
		App.getInstance().getRequestQueue().add(request);
	}

	@Override
	protected void clearMemory() {

	}

	@Override
	protected void initListener() {

	}

	private Response.Listener<JSONObject> mRequestSuccess = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response) {
			// Only status 0 counts as success. A null response or any other status leaves the
			// adapter unset and just dismisses the dialog.
			if (response != null && response.optInt("status") == 0) {
				List<TuiJianModel> list = App.getInstance().getGson()
						.fromJson(response.optString("Appinfo"), new TypeToken<List<TuiJianModel>>() {
						}.getType());
				if (list != null && list.size() > 0) {
					// 先清空数据库
					dao.deletetable();
					// Each parsed row is inserted after the table is cleared, so the table holds
					// exactly the latest non-empty reply.
					for (TuiJianModel tuijianModel : list) {
						dao.insert(tuijianModel.getId(), tuijianModel.getAppclassuid(), tuijianModel.getAppname(),
								tuijianModel.getAppicon(), tuijianModel.getAppdown(), tuijianModel.getAppcompany(),
								tuijianModel.getAppclassname(), tuijianModel.getApplink(), tuijianModel.getSort());
					}
				} else {
					// A null or empty parsed list falls back to the rows stored by an earlier
					// successful load.
					list = dao.select();
					dbHelper.close();
				}
				listview.setAdapter(new TuiJianAdapter(getActivity(), list));
			}
			dialog.dismiss();
		}
	};

	private Response.ErrorListener mRequestError = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			list = dao.select();
			dbHelper.close();
			listview.setAdapter(new TuiJianAdapter(getActivity(), list));
			dialog.dismiss();
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Volley does not deliver a cancelled request to its listeners, so neither callback runs
		// against this destroyed activity.
		App.getInstance().getRequestQueue().cancelAll(TAG);
		dbHelper.close();
	}

	@Override
	public void returnBack(View view) {
		super.returnBack(view);
		overridePendingTransition(R.anim.tran_none, R.anim.tran_out_to_right);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			// Uses the same slide-out animation as returnBack. The key event is still passed to
			// super afterwards.
			overridePendingTransition(R.anim.tran_none, R.anim.tran_out_to_right);
		}
		return super.onKeyDown(keyCode, event);
	}
}

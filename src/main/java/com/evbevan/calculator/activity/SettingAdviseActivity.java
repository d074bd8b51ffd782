/*
 * Sends user feedback to a remote endpoint. onClickSend reads the message and contact fields, adds
 * the app name, version and device details, stores the message locally with its sync flag cleared,
 * and posts everything asynchronously with FinalHttp. On success the callback sets the flag and
 * closes the screen; on failure it shows an error toast and the screen stays open. The back area,
 * the back button and the back key all close the screen with a slide-out animation.
 */
package com.evbevan.calculator.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.evbevan.calculator.R;
import com.evbevan.calculator.base.BaseActivity;
import com.evbevan.calculator.preference.PreferenceUtils;
import com.evbevan.calculator.utils.ApplicationUtils;
import com.evbevan.calculator.utils.ToastUtils;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class SettingAdviseActivity extends BaseActivity implements
        View.OnClickListener {

    private static final String TAG = "Advise";
    private EditText et_message;
    private EditText et_contactInformation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_advice);

    }

    @Override
    protected void initView() {
        et_message = (EditText) findViewById(R.id.et_message);
        et_contactInformation = (EditText) findViewById(R.id.et_contactInformation);
    }

    @Override
    protected void initListener() {

        // Both ids go to the same onClick case.
        findViewById(R.id.back_holder).setOnClickListener(this);
        findViewById(R.id.ib_back).setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_holder:
            case R.id.ib_back:
                finish();
                overridePendingTransition(R.anim.tran_none, R.anim.tran_out_to_right);
                break;
            default:
                break;
        }
    }

    /**
     * Reads the fields bound in initView, so it must run after initView.
     */
    public void onClickSend(View v) {
        String message = et_message.getText().toString().trim();
        // Only the message is trimmed and required, so an all-space message is rejected. The
        // contact field may be empty and is sent untrimmed.
        if (message.length() == 0) {
            ToastUtils.show("反馈内容不能为空");
            return;
        }
        String contactInformation = et_contactInformation.getText().toString();
        String appVersion = ApplicationUtils.getVersionName(this);
        String appName = this.getResources().getString(R.string.app_name);
        // Joins the model, the string form of the SDK level and the release name, separated by
        // commas.
        String osVerion = "Product Model: " + android.os.Build.MODEL + ","
                + Build.VERSION.SDK + "," + android.os.Build.VERSION.RELEASE;

        AjaxParams params = new AjaxParams();
        params.put("message", message);
        params.put("contactInformation", contactInformation);
        params.put("appVersion", appVersion);
        params.put("appName", appName);
        params.put("osVerion", osVerion);
        // Platform is sent as the fixed value "0".
        params.put("platform", "0");

        // Saved before the request, so a failed or pending send leaves the text stored with
        // advise_isSync false.
        PreferenceUtils.getInstance(mContext).saveString("advise_message", message);
        PreferenceUtils.getInstance(mContext).saveString("advise_contactInformation", contactInformation);
        PreferenceUtils.getInstance(mContext).saveBoolean("advise_isSync", false);

        FinalHttp fp = new FinalHttp();
        String url = "http://feedback.example/app/feedback/add-feedback.do";
        // The post returns at once, and the screen stays open until a callback runs.
        fp.post(url, params, new AjaxCallBack<String>() {

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                ToastUtils.show("发送失败，请稍后再试");
            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                // Marks the stored copy as sent before closing the screen.
                PreferenceUtils.getInstance(mContext).saveBoolean("advise_isSync", true);
                ToastUtils.show("已发送");
                SettingAdviseActivity.this.finish();
            }

        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                overridePendingTransition(R.anim.tran_none, R.anim.tran_out_to_right);
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void clearMemory() {


    }
}

/*
 * Unlocks ad removal through a payment flow run by the WXOperator singleton, with this activity as
 * its listener. At start it requests a login when no user name is stored, and otherwise fetches
 * the user's paid orders. A paid order or a successful payment becomes a one-year validity time
 * stored in preferences. Depending on the preference check, the activity then sets the no-ad flag
 * and closes, or tells the user the membership has expired. Failures show toasts. Only a failed
 * login closes the activity.
 */
package com.evbevan.calculator.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evbevan.calculator.R;
import com.evbevan.calculator.base.BaseActivity;
import com.evbevan.calculator.preference.PreferenceUtils;
import com.evbevan.calculator.utils.DeviceUtils;
import com.evbevan.calculator.utils.ToastUtils;
import com.evbevan.calculator.wxapi.GoodModel;
import com.evbevan.calculator.wxapi.OrderModel;
import com.evbevan.calculator.wxapi.WXOperator;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

public class NoAdActivity extends BaseActivity implements View.OnClickListener, WXOperator.OnWXOperateListener {
    private ImageView payBtn;
    private ImageView logoIv;
    private String userName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_ad);
    }

    @Override
    protected void initView() {
        payBtn = (ImageView) findViewById(R.id.pay);
        logoIv = (ImageView) findViewById(R.id.logo);
        initLogoSize();
    }

    private void initLogoSize() {
        int screenW = DeviceUtils.getScreenWidth(getResources());
        // The height keeps a 1151:750 ratio to the screen width, computed in integers: a 1080 px
        // width gives 1080 × 1151 / 750 = 1657. It is applied only when it fits within the screen
        // height minus 60 dp; otherwise the layout's own height stays.
        int logoH = screenW * 1151 / 750;

        int screenH = DeviceUtils.getScreenHeight(getResources());
        if (logoH < screenH - DeviceUtils.dp2px(this, 60)) {
            ViewGroup.LayoutParams lp = logoIv.getLayoutParams();
            lp.height = logoH;
            logoIv.requestLayout();
        }
    }

    @Override
    protected void initListener() {
        payBtn.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The listener is set before any request is made, so every callback below reaches this
        // activity.
        WXOperator.getInstance().init(this);
        WXOperator.getInstance().setOnWXOperateListener(this);
        userName = PreferenceUtils.getInstance(this).getUserName();
        if (TextUtils.isEmpty(userName)) {
            WXOperator.getInstance().requestLogin();
        } else {
            // With a stored name, login is skipped and paid orders are requested directly.
            WXOperator.getInstance().requestPaiedOrders(userName, true);
        }
    }

    private void initNoAd() {
        PreferenceUtils.getInstance(this).setNoAdd(true);
        ToastUtils.show("去广告成功");
        finish();
    }

    private void initPay() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pay:
                // The good id, description and amount are all passed as strings. The result comes
                // back through onPaySuccess or onPayFailed.
                WXOperator.getInstance().requestPayArgs("0", "一年去广告", "980");
                break;
        }
    }

    @Override
    protected void clearMemory() {
    }

    @Override
    public void onLoginSuccess(String userName) {
        // The name is saved so the next start skips login.
        PreferenceUtils.getInstance(this).setUserName(userName);
        this.userName = userName;
        WXOperator.getInstance().requestPaiedOrders(this.userName, true);
    }

    @Override
    public void onLoginFailed(String error) {
        ToastUtils.show(error);
        finish();
    }

    @Override
    public void onPaySuccess(String orderId, String goodId) {
        // setVaildTime expects seconds
        long tempTime = System.currentTimeMillis() / 1000;
        // The validity runs one year from the current moment.
        setVaildTime(tempTime);
        initNoAd();
    }

    @Override
    public void onGoodsReady(List<GoodModel> goods) {
        ToastUtils.show("得到支付类型列表");
    }

    @Override
    public void onPaiedOrdersReady(List<OrderModel> orders) {
        // An empty list means no paid order exists, and initPay does nothing.
        if (orders.size() == 0) {
            // 未支付
            initPay();
        } else {
            OrderModel info = null;
            if (orders.size() == 1) {
                info = orders.get(0);
            } else {
                // The order with the largest numeric createdTime wins, and ties keep the earlier
                // one. For example, values 100, 300 and 200 leave p = 1. A non-numeric value
                // throws NumberFormatException.
                int p = 0;
                for (int i = 1; i < orders.size(); i++) {
                    if (Long.parseLong(orders.get(i).createdTime) > Long.parseLong(orders.get(p).createdTime)) {
                        p = i;
                    }
                }
                info = orders.get(p);
            }

            // 已支付，比较有效期
            long tempTime = Long.parseLong(info.completedTime);
            // completedTime is taken as seconds, as setVaildTime requires.
            setVaildTime(tempTime);
        }
    }

    /**
     * The seconds are converted to milliseconds, and then one calendar year is added. For example,
     * 0 becomes 1 January 1971 in the default time zone, and a date of 29 February rolls to 28
     * February. The result is stored, and the preference's check then chooses between initNoAd and
     * the expiry toast.
     */
    private void setVaildTime(long tempTime) {
        Calendar calendar = new GregorianCalendar();
        //seconds 转 milliseconds
        calendar.setTimeInMillis(tempTime * 1000);
        calendar.add(Calendar.YEAR, 1);
        PreferenceUtils.getInstance(this).setPayValidityTime(calendar.getTimeInMillis());
        if (PreferenceUtils.getInstance(this).isExpireOfPayValidityTime()) {
            initNoAd();
        } else {
            ToastUtils.show("您的会员已到期");
            initPay();
        }
    }

    @Override
    public void onGetPaiedOrderFailed(String msg) {
        // The toast is the only response here, and the activity stays open.
        ToastUtils.show(msg);
    }

    @Override
    public void onPayFailed(String msg, boolean unviable) {
        ToastUtils.show(msg);
    }
}

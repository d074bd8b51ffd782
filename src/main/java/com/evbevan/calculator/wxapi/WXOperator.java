/*
 * Holds one shared WeChat SDK handle and turns login and payment into callbacks on a single
 * OnWXOperateListener. Login sends an auth request; the reply comes back through handleIntent to
 * onResp, and the app server then exchanges its code for a user name. Payment first gets signed
 * pay arguments from the server, remembers the order and good ids, and passes the arguments to the
 * SDK; onResp later reports the result with those ids. init and setOnWXOperateListener must run
 * before anything else, since api and listener are used without null checks.
 */
package com.evbevan.calculator.wxapi;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evbevan.calculator.App;
import com.evbevan.calculator.net.RequestFactory;
import com.evbevan.calculator.preference.PreferenceUtils;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;

import java.util.List;

/**
 * 微信登录与支付（去广告会员）。登录、支付经微信 SDK 交给微信，结果由 WXEntryActivity /
 * WXPayEntryActivity 交回 onResp；用户名、已付订单和支付参数来自应用服务器（RequestFactory）。
 * 手机上没有微信时直接经监听器答复失败。
 */
public class WXOperator implements IWXAPIEventHandler {

	private static final String APP_ID = "YOUR_WECHAT_APP_ID";
	private static final String NO_WECHAT = "您还没有安装微信";

	/**
	 * Created lazily by the synchronized getInstance, so one object serves both callback
	 * activities and the app screens.
	 */
	private static WXOperator instance;
	private IWXAPI api;
	private OnWXOperateListener listener;
	/**
	 * Set by requestPaiedOrders and reused by requestPayArgs, so orders must be queried before a
	 * payment is started.
	 */
	private String userName;
	/**
	 * Held from a successful pay-args reply until onResp arrives; a second payment started in the
	 * meantime overwrites both ids.
	 */
	private String payingOrderId;
	private String payingGoodId;

	private WXOperator() {
	}

	public static synchronized WXOperator getInstance() {
		if (instance == null) {
			instance = new WXOperator();
		}
		return instance;
	}

	public void init(Context context) {
		// Takes the application context, so the API object does not keep whichever Activity called
		// init.
		api = WXAPIFactory.createWXAPI(context.getApplicationContext(), APP_ID);
		api.registerApp(APP_ID);
	}

	public void setOnWXOperateListener(OnWXOperateListener listener) {
		this.listener = listener;
	}

	public void requestLogin() {
		if (!api.isWXAppInstalled()) {
			listener.onLoginFailed(NO_WECHAT);
			return;
		}
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "no_ad";
		api.sendReq(req);
	}

	/**
	 * 查询用户已支付的订单；record 为 true 时把查询是否成功记入 PreferenceUtils。
	 */
	public void requestPaiedOrders(String userName, final boolean record) {
		this.userName = userName;
		App.getInstance().getRequestQueue().add(RequestFactory.getPaiedOrders(userName,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						// The orders value is taken as JSON text and parsed by Gson into a list of
						// OrderModel.
						List<OrderModel> orders = App.getInstance().getGson().fromJson(response.optString("orders"),
								new TypeToken<List<OrderModel>>() {
								}.getType());
						// The success flag is written only when record is true, and before the
						// listener runs.
						if (record) {
							PreferenceUtils.getInstance(App.getInstance()).setSuccessOfGetPayOrders(true);
						}
						listener.onPaiedOrdersReady(orders);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if (record) {
							PreferenceUtils.getInstance(App.getInstance()).setSuccessOfGetPayOrders(false);
						}
						listener.onGetPaiedOrderFailed("获取订单信息失败");
					}
				}));
	}

	/**
	 * 向服务器下单取得支付参数，再经微信支付；unviable 为 true 表示这台手机无法用微信支付。
	 */
	public void requestPayArgs(final String goodId, String name, String price) {
		if (!api.isWXAppInstalled()) {
			listener.onPayFailed(NO_WECHAT, true);
			return;
		}
		App.getInstance().getRequestQueue().add(RequestFactory.getPayArgs(userName, goodId, name, price,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						PayReq req = new PayReq();
						// Each PayReq field is copied from the server reply under its own key;
						// optString turns a missing key into an empty string.
						req.appId = response.optString("appid");
						req.partnerId = response.optString("partnerid");
						req.prepayId = response.optString("prepayid");
						req.packageValue = response.optString("package");
						req.nonceStr = response.optString("noncestr");
						req.timeStamp = response.optString("timestamp");
						req.sign = response.optString("sign");
						payingOrderId = response.optString("orderId");
						payingGoodId = goodId;
						// The result comes back later through WXPayEntryActivity and handleIntent
						// into onResp.
						api.sendReq(req);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						listener.onPayFailed("下单失败，请稍后再试", false);
					}
				}));
	}

	/**
	 * 微信回调入口收到的 Intent。
	 */
	public void handleIntent(Intent intent) {
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		boolean ok = resp.errCode == BaseResp.ErrCode.ERR_OK;
		// Uses the SDK's own error text when there is one, otherwise the prefix plus the numeric
		// code, e.g. code -1 with no text gives the prefix followed by -1.
		String error = TextUtils.isEmpty(resp.errStr) ? "微信返回错误：" + resp.errCode : resp.errStr;
		// Replies other than auth and pay are ignored, as are all requests passed to onReq.
		if (resp instanceof SendAuth.Resp) {
			if (ok) {
				// A successful auth reply only yields a code; login succeeds only after the server
				// turns that code into a user name.
				requestUserName(((SendAuth.Resp) resp).code);
			} else {
				listener.onLoginFailed(error);
			}
		} else if (resp instanceof PayResp) {
			if (ok) {
				listener.onPaySuccess(payingOrderId, payingGoodId);
			} else {
				// unviable is false here because the phone can pay; only this one attempt failed.
				listener.onPayFailed(error, false);
			}
		}
	}

	private void requestUserName(String code) {
		App.getInstance().getRequestQueue().add(RequestFactory.getWXUser(code, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				listener.onLoginSuccess(response.optString("userName"));
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				listener.onLoginFailed("微信登录失败");
			}
		}));
	}

	public interface OnWXOperateListener {
		void onLoginSuccess(String userName);

		void onLoginFailed(String error);

		void onPaySuccess(String orderId, String goodId);

		void onGoodsReady(List<GoodModel> goods);

		void onPaiedOrdersReady(List<OrderModel> orders);

		void onGetPaiedOrderFailed(String msg);

		void onPayFailed(String msg, boolean unviable);
	}
}

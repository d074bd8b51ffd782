/*
 * Builds Volley requests for each server call but does not send them; callers add them to a queue
 * themselves. Every request uses the three-argument JsonObjectRequest, which sends a GET with no
 * body and expects a JSON object reply. All of them share url(), so changing server_url moves them
 * all. Values supplied by the caller go into the query string through Uri.encode.
 */
package com.evbevan.calculator.net;

import android.net.Uri;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.evbevan.calculator.App;
import com.evbevan.calculator.R;

import org.json.JSONObject;

/**
 * 应用服务器的各个请求（Volley，JSON 应答）。服务器地址取自 res/values/settings.xml 的 server_url。
 */
public class RequestFactory {

	private static String url(String path) {
		// The resource is read through App on every call, so the App instance must exist before
		// any request is built.
		return App.getInstance().getString(R.string.server_url) + path;
	}

	/**
	 * 启动广告：{"status":200,"resultData":[LaunchAd...]}
	 */
	public static Request<JSONObject> getLaunchAdRequest(Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		return new JsonObjectRequest(url("/api/launch-ad"), listener, errorListener);
	}

	/**
	 * 新闻列表页地址：{"status":"200","resultData":"<url>"}
	 */
	public static Request<JSONObject> getNewsList(Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		return new JsonObjectRequest(url("/api/news"), listener, errorListener);
	}

	/**
	 * 精品推荐应用：{"status":0,"Appinfo":[TuiJianModel...]}
	 */
	public static Request<JSONObject> getTuijianApp(Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		return new JsonObjectRequest(url("/api/apps"), listener, errorListener);
	}

	/**
	 * 用微信授权码换取用户名：{"userName":"..."}
	 */
	public static Request<JSONObject> getWXUser(String code, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		// Encoding keeps characters such as '&' or spaces in the code from splitting the query.
		return new JsonObjectRequest(url("/api/wx/user?code=" + Uri.encode(code)), listener, errorListener);
	}

	/**
	 * 用户已支付的订单：{"orders":[{"createdTime":"秒","completedTime":"秒"}...]}
	 */
	public static Request<JSONObject> getPaiedOrders(String userName, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		return new JsonObjectRequest(url("/api/pay/orders?user=" + Uri.encode(userName)), listener, errorListener);
	}

	/**
	 * 下单并取得微信支付参数：{"orderId","appid","partnerid","prepayid","package","noncestr","timestamp","sign"}
	 */
	public static Request<JSONObject> getPayArgs(String userName, String goodId, String name, String price,
			Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		// Each value is encoded on its own. price is sent as the given text with no number
		// formatting, so its format is decided by the caller.
		return new JsonObjectRequest(url("/api/pay/args?user=" + Uri.encode(userName) + "&goodId=" + Uri.encode(goodId)
				+ "&name=" + Uri.encode(name) + "&price=" + Uri.encode(price)), listener, errorListener);
	}
}

/*
 * Lazily loads one rates array per process and replaces it only after a successful download.
 * getExchangeRate fills the array on first use. startLoadData snapshots that array, fetches and
 * parses off the main thread, merges the new values into a copy by currency code, saves them as
 * one comma-joined string with a timestamp, swaps the field and tells the observers. A failure
 * reaches observers through error and leaves the current rates as they were. The singleton keeps
 * every observer until removeObserver is called.
 */
package com.evbevan.calculator.net;

import android.text.TextUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evbevan.calculator.App;
import com.evbevan.calculator.R;
import com.evbevan.calculator.entity.HuiLvModel;
import com.evbevan.calculator.preference.PreferenceUtils;
import com.evbevan.calculator.utils.PullXML;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 汇率数据：每种货币 1 单位值多少人民币，顺序与 wheelnameone 和国旗相同。
 * 先用缓存（PreferenceUtils），没有缓存用随应用发布的汇率；startLoadData 从服务器
 * （server_url + PATH，PullXML 读的 XML）取新汇率，存入缓存后在主线程（Volley 的交付线程）通知观察者。
 */
public class LoadExchangeRateHolder {

	/**
	 * update receives the same array that getExchangeRate returns after the update.
	 */
	public interface Observer {
		void update(String[] data);

		void error(Exception e);
	}

	/** 汇率文件在服务器上的路径 */
	private static final String PATH = "/exchange/rates.xml";

	/** 货币代码，顺序与国旗相同 */
	public static String[] wheelnameone = { "CNY", "HKD", "EUR", "USD", "AUD", "KRW", "JPY", "CAD", "TWD", "GBP", "THB",
			"ARS", "BGN", "BHD", "BRL", "CHF", "CLP", "COP", "CZK", "DKK", "EGP", "HNL", "HRK", "HUF", "INR", "ISK", "JMD",
			"KWD", "LKR", "LTL", "LVL", "MAD", "MXN", "MYR", "NGN", "NOK", "NZD", "OMR", "PAB", "PEN", "PHP", "PLN", "PYG",
			"QAR", "RON", "RUB", "SAR", "SEK", "SGD", "SVC", "SYP", "TND", "TRY", "UYU", "ZAR" };

	/** 随应用发布的汇率(2018.10.8) */
	private static final String[] SHIPPED = { "1", "0.8811", "7.9346", "6.9", "4.8783", "0.0061", "0.0609", "5.3297",
			"0.2237", "9.0327", "0.2106", "0.1812", "4.0569", "18.302", "1.7938", "6.9527", "0.0102", "0.00225", "0.3069",
			"1.0638", "0.3853", "0.2853", "1.0701", "0.0245", "0.0935", "0.0608", "0.0515", "22.752", "0.0405", "2.298",
			"11.29", "0.7302", "0.3661", "1.6627", "0.0190", "0.8418", "4.4826", "17.925", "6.9", "2.0782", "0.1275",
			"1.8427", "0.00116", "1.8952", "1.7035", "0.1035", "1.8398", "0.7607", "5.0109", "0.7886", "0.0134", "2.4468",
			"1.1311", "0.2110", "0.4710" };

	/**
	 * Created on the first getInstance call under the class lock and kept for the life of the
	 * process.
	 */
	private static LoadExchangeRateHolder instance;

	/**
	 * volatile so that an array replaced in deliverResponse is seen by any thread that reads it;
	 * index i holds the rate for wheelnameone[i].
	 */
	private volatile String[] rates;
	private final List<Observer> observers = new ArrayList<Observer>();

	public static synchronized LoadExchangeRateHolder getInstance() {
		if (instance == null) {
			instance = new LoadExchangeRateHolder();
		}
		return instance;
	}

	public void registerObserver(Observer observer) {
		observers.add(observer);
	}

	public void removeObserver(Observer observer) {
		observers.remove(observer);
	}

	public String[] getExchangeRate() {
		if (rates == null) {
			String cached = PreferenceUtils.getInstance(App.getInstance()).getExchangeRate();
			// The cache is the comma-joined string written by deliverResponse, so split restores
			// the same order. The shipped table is cloned so that changes to the returned array
			// cannot alter it.
			rates = TextUtils.isEmpty(cached) ? SHIPPED.clone() : cached.split(",");
		}
		// Callers get the live array, not a copy. A later download replaces the field with a new
		// array and leaves arrays already handed out as they were.
		return rates;
	}

	/**
	 * 经 App 的 Volley 队列下载汇率（在网络线程解析）；服务器没给的币种保留原值。
	 */
	public void startLoadData() {
		// This snapshot is the base for the merge, so currencies missing from the reply keep the
		// rate that was current when the request was made.
		final String[] old = getExchangeRate();
		String address = App.getInstance().getString(R.string.server_url) + PATH;
		Request<List<HuiLvModel>> request = new Request<List<HuiLvModel>>(Request.Method.GET, address,
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// The loop runs over a copy, so an observer may remove itself inside error
						// or update without breaking it.
						for (Observer observer : new ArrayList<Observer>(observers)) {
							observer.error(error);
						}
					}
				}) {
			@Override
			protected Response<List<HuiLvModel>> parseNetworkResponse(NetworkResponse response) {
				try {
					// Parsing runs on Volley's network thread. Any throwable, including one from a
					// malformed document, becomes a ParseError and goes to the error listener; the
					// null cache entry goes with caching being off.
					return Response.success(PullXML.getRates(new ByteArrayInputStream(response.data)), null);
				} catch (Throwable t) {
					return Response.error(new ParseError(t));
				}
			}

			@Override
			protected void deliverResponse(List<HuiLvModel> list) {
				// Example: if the reply lists only USD at '7.1', data[3] becomes '7.1' and the
				// other 54 entries keep their old values. Codes not in wheelnameone are ignored,
				// and when a code appears twice the later one wins.
				String[] data = old.clone();
				for (HuiLvModel m : list) {
					for (int i = 0; i < wheelnameone.length; i++) {
						if (wheelnameone[i].equals(m.getMoney())) {
							data[i] = m.getMoneyto();
						}
					}
				}
				PreferenceUtils prefs = PreferenceUtils.getInstance(App.getInstance());
				// The cache is written before the field and the observers, so the next process
				// start also reads the new rates.
				prefs.setExchangeRate(TextUtils.join(",", data));
				prefs.setExchangeRateTime(System.currentTimeMillis());
				rates = data;
				for (Observer observer : new ArrayList<Observer>(observers)) {
					observer.update(data);
				}
			}
		};
		// Caching is off, so each call goes to the server instead of being answered from a stored
		// copy.
		request.setShouldCache(false);
		App.getInstance().getRequestQueue().add(request);
	}
}

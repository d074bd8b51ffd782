/*
 * A process-wide singleton that relays in-app pushes to listeners. inAppPush wraps the four
 * strings into one immutable InAppPush and hands the same object to each listener registered at
 * that moment, in registration order. Listeners stay referenced until they unregister themselves.
 */
package com.evbevan.calculator.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用内推送的中转站：推送到达时（inAppPush）通知所有已登记的观察者，如 MainActivity 的新闻横幅。
 */
public class XGPushUtils {

	private static XGPushUtils instance;
	private final List<OnInAppPushListener> observers = new ArrayList<OnInAppPushListener>();

	private XGPushUtils() {
	}

	/**
	 * Synchronized so that two threads calling it for the first time cannot create two instances.
	 */
	public static synchronized XGPushUtils getInstance() {
		if (instance == null) {
			instance = new XGPushUtils();
		}
		return instance;
	}

	public void registerInAppPushObservable(OnInAppPushListener listener) {
		// A listener that is already registered is not added again, so it is notified only once
		// per push.
		if (!observers.contains(listener)) {
			observers.add(listener);
		}
	}

	public void unregisterInAppPushObservable(OnInAppPushListener listener) {
		observers.remove(listener);
	}

	public void inAppPush(String title, String content, String cover, String url) {
		InAppPush inAppPush = new InAppPush(title, content, cover, url);
		// 复制一份再通知，观察者可在回调中注销自己
		for (OnInAppPushListener listener : new ArrayList<OnInAppPushListener>(observers)) {
			listener.inAppPush(inAppPush);
		}
	}

	public interface OnInAppPushListener {
		void inAppPush(InAppPush inAppPush);
	}

	/**
	 * 一条应用内推送：标题、内容、封面图地址和点击后打开的网页地址。
	 */
	public static class InAppPush {
		/**
		 * All fields are set once in the constructor, which only this class's package can call.
		 */
		private final String title;
		private final String content;
		private final String cover;
		private final String url;

		InAppPush(String title, String content, String cover, String url) {
			this.title = title;
			this.content = content;
			this.cover = cover;
			this.url = url;
		}

		public String getTitle() {
			return title;
		}

		public String getContent() {
			return content;
		}

		public String getCover() {
			return cover;
		}

		public String getUrl() {
			return url;
		}
	}
}

/*
 * Classifies the active network as none, Wi-Fi, 2G, 3G, 4G or other from the connectivity service.
 * Wi-Fi and non-mobile types are decided first; the mobile subtype is then mapped to a generation.
 */
package com.evbevan.calculator.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetworkUtils {

	public static final int TYPE_NONE = 0;
	public static final int TYPE_WIFI = 1;
	public static final int TYPE_2G = 2;
	public static final int TYPE_3G = 3;
	public static final int TYPE_4G = 4;
	public static final int TYPE_OTHER = 5;

	/**
	 * 网络类型：0 无网络，1 wifi，2 2G，3 3G，4 4G，5 其他（有线、未知的移动网络等）
	 */
	public static int getNetworkType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A network that is present but not connected counts as none.
		NetworkInfo ni = cm.getActiveNetworkInfo();
		if (ni == null || !ni.isConnected()) {
			return TYPE_NONE;
		}
		if (ni.getType() == ConnectivityManager.TYPE_WIFI) {
			return TYPE_WIFI;
		}
		// Any other transport, such as Ethernet or Bluetooth, is reported as TYPE_OTHER without
		// looking at a subtype.
		if (ni.getType() != ConnectivityManager.TYPE_MOBILE) {
			return TYPE_OTHER;
		}
		// For example, an HSPA+ subtype (HSPAP) returns 3 and LTE returns 4. Subtypes that are not
		// listed, including unknown ones, fall through to TYPE_OTHER.
		switch (ni.getSubtype()) {
		case TelephonyManager.NETWORK_TYPE_GPRS:
		case TelephonyManager.NETWORK_TYPE_EDGE:
		case TelephonyManager.NETWORK_TYPE_CDMA:
		case TelephonyManager.NETWORK_TYPE_1xRTT:
		case TelephonyManager.NETWORK_TYPE_IDEN:
		case TelephonyManager.NETWORK_TYPE_GSM:
			return TYPE_2G;
		case TelephonyManager.NETWORK_TYPE_UMTS:
		case TelephonyManager.NETWORK_TYPE_EVDO_0:
		case TelephonyManager.NETWORK_TYPE_EVDO_A:
		case TelephonyManager.NETWORK_TYPE_EVDO_B:
		case TelephonyManager.NETWORK_TYPE_HSDPA:
		case TelephonyManager.NETWORK_TYPE_HSUPA:
		case TelephonyManager.NETWORK_TYPE_HSPA:
		case TelephonyManager.NETWORK_TYPE_HSPAP:
		case TelephonyManager.NETWORK_TYPE_EHRPD:
		case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
			return TYPE_3G;
		case TelephonyManager.NETWORK_TYPE_LTE:
		case TelephonyManager.NETWORK_TYPE_IWLAN:
		// NR is grouped with LTE, so 5G is reported as TYPE_4G.
		case TelephonyManager.NETWORK_TYPE_NR:
			return TYPE_4G;
		default:
			return TYPE_OTHER;
		}
	}
}

/*
 * Plain data holder with getters only. Gson fills the private fields by name, so renaming a field
 * stops that JSON key from being read.
 */
package com.evbevan.calculator.entity;

/**
 * A splash ad as Gson reads it from the ad request's resultData; the field names are the JSON
 * keys. actionType 1 downloads the app at targetUrl, 2 opens targetUrl in WebViewActivity.
 * network lists the network codes the ad shows on, as SplashActivity maps the current network.
 * times is the most showings a day, duration the seconds on screen, startTime and endTime bound
 * it in ms.
 */
public class LaunchAd {
	/**
	 * A missing key leaves 0, which is neither 1 nor 2.
	 */
	private int actionType;
	private String name;
	private String targetUrl;
	private String image;
	private int times;
	private int duration;
	/**
	 * Stays null when the JSON has no network key, so callers must check before iterating.
	 */
	private int[] network;
	private long startTime;
	private long endTime;

	public int getActionType() {
		return actionType;
	}

	public String getName() {
		return name;
	}

	public String getTargetUrl() {
		return targetUrl;
	}

	public String getImage() {
		return image;
	}

	public int getTimes() {
		return times;
	}

	public int getDuration() {
		return duration;
	}

	public int[] getNetwork() {
		return network;
	}

	public long getStartTime() {
		return startTime;
	}

	public long getEndTime() {
		return endTime;
	}
}

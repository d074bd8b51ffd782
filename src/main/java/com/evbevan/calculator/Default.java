/*
 * Holds three date strings in year-month-day form, one for each hide-ads period named like the
 * market lists in Constants.
 */
package com.evbevan.calculator;

@SuppressWarnings("all")
public class Default {

	public static final String HIDE_ADS_3DAYS_DEADLINE = "2017-09-17";
	public static final String HIDE_ADS_7DAYS_DEADLINE = "2017-09-21";
	public static final String HIDE_ADS_15DAYS_DEADLINE = "2017-09-29";


}

/*
 * Holds the fixed list of security questions offered for the gesture lock.
 */
package com.evbevan.calculator.utils;

public class GlobalConsts {

	/**
	 * 手势密码的密保问题
	 */
	public static final String[] QUESTIONS = new String[] {
		"您的出生地是？",
		"您母亲的姓名是？",
		"您父亲的姓名是？",
		"您的小学校名是？",
		"您最好的朋友的名字是？",
		"您的配偶的生日是？"
	};
}

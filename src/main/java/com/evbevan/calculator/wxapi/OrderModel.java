/*
 * Gson fills one of these per entry in the server's orders array.
 */
package com.evbevan.calculator.wxapi;

/**
 * 一笔已支付的订单（服务器 JSON 的字段名）：下单与完成时间，均为秒。
 */
public class OrderModel {
	public String createdTime;
	public String completedTime;
}

package com.evbevan.calculator.wxapi;

/**
 * 微信支付结果的回调入口（包名.wxapi.WXPayEntryActivity），处理同 WXEntryActivity。
 */
public class WXPayEntryActivity extends WXEntryActivity {
}

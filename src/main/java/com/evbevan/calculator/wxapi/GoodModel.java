package com.evbevan.calculator.wxapi;

/**
 * 支付服务出售的一种商品，经 OnWXOperateListener.onGoodsReady 交给界面；界面不读取其内容。
 */
public class GoodModel {
}

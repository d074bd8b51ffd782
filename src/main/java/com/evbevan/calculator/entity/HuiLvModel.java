/*
 * Holds two currency strings, money and moneyto, behind plain getters and setters with no checks.
 */
package com.evbevan.calculator.entity;

public class HuiLvModel {

	//货币符号 ， 转为 货币
	private String money;
	private String moneyto;
	
	public String getMoney() {
		return money;
	}
	public void setMoney(String money) {
		this.money = money;
	}
	public String getMoneyto() {
		return moneyto;
	}
	public void setMoneyto(String moneyto) {
		this.moneyto = moneyto;
	}
}

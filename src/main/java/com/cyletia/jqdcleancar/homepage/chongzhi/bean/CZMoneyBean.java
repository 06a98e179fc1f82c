/*
 * Holds one recharge option: two display strings for the list row and the amount to pay.
 */
package com.cyletia.jqdcleancar.homepage.chongzhi.bean;

public class CZMoneyBean {
	public String money;
	public double payMoney;
	public String sjMoney;

	public CZMoneyBean(String money, double payMoney, String sjMoney) {
		this.money = money;
		this.payMoney = payMoney;
		this.sjMoney = sjMoney;
	}

}

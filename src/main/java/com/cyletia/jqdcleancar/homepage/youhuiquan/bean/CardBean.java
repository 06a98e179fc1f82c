/*
 * Holds one card record: text-typed amounts, type and status, plus an expiry flag and a long end
 * time.
 */
package com.cyletia.jqdcleancar.homepage.youhuiquan.bean;

public class CardBean {
	public String cardNo;
	public String cardName;
	public String userId;
	public String sum;
	public String type;
	public String status;
	public String balance;
	public String id;
	public String createDate;
	public boolean expired;
	public long endDate;
}

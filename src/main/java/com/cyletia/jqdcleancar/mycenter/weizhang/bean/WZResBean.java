/*
 * Holds one record's fields as plain public strings, with no parsing.
 */
package com.cyletia.jqdcleancar.mycenter.weizhang.bean;

public class WZResBean {
	public String code;
	public String money;
	public String date;
	public String act;
	public String handled;
	public String fen;
	public String area;
}

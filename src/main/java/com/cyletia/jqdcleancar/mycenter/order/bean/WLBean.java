/*
 * Holds one tracking entry: a name and a time, which WuLiuAdapter shows in a row's two text views.
 */
package com.cyletia.jqdcleancar.mycenter.order.bean;

public class WLBean {

	public String name;
	public String time;
	
}

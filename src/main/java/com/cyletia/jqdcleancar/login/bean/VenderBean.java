/*
 * Holds the reply's vender object, filled by Gson by field name.
 */
package com.cyletia.jqdcleancar.login.bean;

public class VenderBean {

	public String type;
	public String sum;
	public String certificated;
	public String name;
	public String applyUser;
	public String id;

}

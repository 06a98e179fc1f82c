/*
 * Key names for entries in the shared preferences file read and written through PreferencesUtils.
 * Each value equals its field name, except LAT and LAG, whose values are lowercase.
 */
package com.cyletia.jqdcleancar.common.utils;

public class PreferencesKeys {
	public final static String userNo = "userNo";
	public final static String userLogo = "userLogo";
	public final static String userName = "userName";
	public final static String userMobile = "userMobile";
	/**
	 * ConfirmActivity overwrites this key with an empty string before it calls exit.
	 */
	public final static String userId = "userId";
	public final static String type = "type";
	public final static String venderId = "venderId";
	public final static String venderType = "venderType";
	public final static String venderName = "venderName";
	public final static String upToken = "upToken";
    public final static String token = "token" ;
	
	public final static String LAT = "lat";
	public final static String LAG = "lag";
	public final static String hasNewTopic = "hasNewTopic";
	
	//个人资料
	public final static String sex = "sex";
	public final static String realName = "realName";
	public final static String name = "name";
	public final static String address = "address";
	public final static String email = "email";
	
	public final static String clientCode = "clientCode";
	public final static String clazzType = "clazzType";

	public static final String sum = "sum" ;
	public static final String isClean = "isClean";
	public static final String newAddress = "newAddress";

}

/*
 * Serializable, so a whole address can travel as an Intent extra, as the adapter does under
 * "BEAN".
 */
package com.cyletia.jqdcleancar.mycenter.address.bean;

import java.io.Serializable;

public class FLAddressBean implements Serializable{
	public String id;
	public String userName;
	public String phone;
	public String detailAddress;
	public String postalcode;
	public boolean defaultAddress;
	public String userId;
	public String random;
}

/*
 * Public-field data holder for one device. DeviceListAdapter reads its name, status, addressDetail
 * and the latitude/longitude pair, which it measures against the activity's position.
 */
package com.cyletia.jqdcleancar.cleancar.bean;

public class DeviceBean {
	public String id;
	public String foam;
	public String water;
	public String glassWater;
	public String dustAbsorption;
	public String thimerosal;
	public String other;
	public String inUse;
	public String identityCode;
	public String status;
	public String date;
	public String updateDate;
	
	public String province;
	public String city;
	public String district;
	public String addressDetail;
	public String name;
	public double latitude;
	public double longitude;
}

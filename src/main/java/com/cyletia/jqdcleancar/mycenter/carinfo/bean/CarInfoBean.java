/*
 * Plain car record, Serializable so MyCarListAdapter can pass it whole as an Intent extra.
 */
package com.cyletia.jqdcleancar.mycenter.carinfo.bean;

import java.io.Serializable;

/**
 * One saved car: framNo holds the frame number and motorNo the engine number.
 */
public class CarInfoBean implements Serializable {
	/**
	 * A fixed version id, so serialization does not rely on a computed one.
	 */
	private static final long serialVersionUID = 1L;
	public String id;
	public String carNo;
	public String cityCode;
	public String motorNo;
	public String framNo;
	public String name;
	public String type;
	public String picture;
	public String userId;
}

/*
 * Plain Serializable record of one city, so it can travel whole as an Intent extra.
 */
package com.cyletia.jqdcleancar.mycenter.weizhang.bean;

import java.io.Serializable;

/**
 * A city of the violation query service: engine/classa say whether the engine and frame numbers
 * are needed ("1"), engineno/classno how many trailing characters ("0": all).
 */
public class CityBean implements Serializable {
	/**
	 * A fixed version id for serialized copies.
	 */
	private static final long serialVersionUID = 1L;
	public String city_name;
	public String city_code;
	public String abbr;
	public String engine;
	public String engineno;
	public String classa;
	public String classno;
}

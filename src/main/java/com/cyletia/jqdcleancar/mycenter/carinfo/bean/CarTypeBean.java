/*
 * Plain holder; CarTypeAdapter shows name and passes it on.
 */
package com.cyletia.jqdcleancar.mycenter.carinfo.bean;

/** A car brand. */
public class CarTypeBean {
	public String name;
}

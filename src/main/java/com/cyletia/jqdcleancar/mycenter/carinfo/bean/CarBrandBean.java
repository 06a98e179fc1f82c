/*
 * Plain field holder; CarBrandAdapter reads type and car directly.
 */
package com.cyletia.jqdcleancar.mycenter.carinfo.bean;

/** A series of a brand: type is the brand's series name, car the model. */
public class CarBrandBean {
	public String type;
	public String car;
}

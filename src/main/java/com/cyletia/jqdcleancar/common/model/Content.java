package com.cyletia.jqdcleancar.common.model;

// Weather icon drawable resource ids
public class Content {
	/**
	 * These are literal ids rather than R references, so they do not follow changes to the
	 * resources.
	 */
	public final static int MOON_SUN = 2130837991;
	public final static int MOON_CLOUD = 2130837993;
	public final static int DAY_SUN = 2130837992;
	public final static int DAY_CLOUD = 2130837994;
	public final static int RAIN1 = 2130837996;
	public final static int RAIN2 = 2130837998;
	public final static int THUNDER_RAIN1 = 2130838000;
}

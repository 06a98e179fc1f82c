/*
 * Groups drawable resource ids under descriptive constant names, so callers pick an icon by
 * constant instead of naming R entries.
 */
package com.cyletia.jqdcleancar.common.model;

import com.dalritia.cloud.jiequandao.R;

// Weather icon drawable resource ids
public class Content {
	public final static int MOON_SUN = R.drawable.w1_m;
	public final static int MOON_CLOUD = R.drawable.w2_m;
	public final static int DAY_SUN = R.drawable.w1_s;
	public final static int DAY_CLOUD = R.drawable.w2_s;
	public final static int RAIN1 = R.drawable.w4;
	public final static int RAIN2 = R.drawable.w7;
	public final static int THUNDER_RAIN1 = R.drawable.w9;
}

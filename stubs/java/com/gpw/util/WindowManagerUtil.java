// Stand-in for the private com.gpw library's window helper.
package com.gpw.util;

import android.content.Context;

public class WindowManagerUtil {
	public static int getWindowWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int dip2px(Context context, int dip) {
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}

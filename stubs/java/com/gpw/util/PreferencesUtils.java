// Stand-in for the private com.gpw library's preferences helper: it reads the app's own
// preferences file with the app's defaults.
package com.gpw.util;

import android.content.Context;

public class PreferencesUtils {
	public static Object getPfValue(Context context, String key, String cls) {
		return com.cyletia.jqdcleancar.common.utils.PreferencesUtils.getPfValue(context, key, cls);
	}
}

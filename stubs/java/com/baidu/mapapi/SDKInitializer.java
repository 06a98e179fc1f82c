// Stand-in for the Baidu map SDK's initializer (outside code): there is no native map library to load.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
	public static void initialize(Context context) {
	}
}

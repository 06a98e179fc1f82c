// Stand-in for the private com.gpw base library's R: its ic_launcher is the app's, as a merged
// library R has it.
package com.gpw.gpwbase;

public final class R {
	public static final class drawable {
		public static final int ic_launcher = 0x7f02012d;
	}
}

package com.ryanharter.viewpager;

public final class R {
	public static final class attr {
		public static final int orientation = 0x7f010000;
	}

	public static final class drawable {
		public static final int ic_launcher = 0x7f02012d;
	}

	public static final class id {
		/**
		 * Horizontal scrolling.
		 */
		public static final int horizontal = 0x7f0b0000;
		/**
		 * Vertical scrolling.
		 */
		public static final int vertical = 0x7f0b0001;
	}

	public static final class styleable {
		/**
		 * Attribute that controls the orientation of the view pager.
		 * 
		 * @attr name orientation
		 */
		public static final int ViewPager_orientation = 0;

		public static final int[] ViewPager = { 2130771968 };
	}
}

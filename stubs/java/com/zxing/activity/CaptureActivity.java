// Stand-in for the zxing sample code's camera scanner (a device): it scans nothing and returns
// RESULT_CANCELED; the host delivers a scan as the result extra "result".
package com.zxing.activity;

import android.app.Activity;
import android.os.Bundle;

public class CaptureActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_CANCELED);
		finish();
	}
}

// Stand-in for the Ping++ payment screen (a billing service): it takes the charge and always
// answers unpaid ("cancel"); nothing is ever paid through it.
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PaymentActivity extends Activity {
	public static final String EXTRA_CHARGE = "com.pingplusplus.android.PaymentActivity.CHARGE";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The charge extra is never read here; Ping++ uses the charge to start payment in the app
		// of the channel it names.
		Intent result = new Intent();
		result.putExtra("pay_result", "cancel");
		result.putExtra("error_msg", "");
		result.putExtra("extra_msg", "");
		setResult(RESULT_OK, result);
		finish();
	}
}

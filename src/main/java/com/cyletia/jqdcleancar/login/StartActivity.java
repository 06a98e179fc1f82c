/*
 * The first-launch screen. Its button stores "1" under the key "fistStart" and then opens the tab
 * screen.
 */
package com.cyletia.jqdcleancar.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.cyletia.jqdcleancar.JQDTabActivity;
import com.cyletia.jqdcleancar.common.base.BaseActivity;
import com.cyletia.jqdcleancar.common.utils.PreferencesUtils;
import com.dalritia.cloud.jiequandao.R;

/**
 * Shown on the first start only: its button marks the app as started and opens the tabs.
 */
public class StartActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.start_activity);
	}

	public void onClick(View v) {
		if (v.getId() == R.id.button1) {
			// The flag is written before the tabs open, so the app has been marked as started even
			// if the next screen fails.
			PreferencesUtils.setPfValue(this, "fistStart", "1", "String");
			startActivity(new Intent(this, JQDTabActivity.class));
			// Finishing this screen means the back key from the tabs does not return to it.
			finish();
		}
	}
}

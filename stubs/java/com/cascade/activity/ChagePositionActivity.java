// Stand-in for the com.cascade region picker (outside code): three fields instead of its wheels;
// confirm stores "province city district" as pref newAddress and returns RESULT_OK.
package com.cascade.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.cyletia.jqdcleancar.common.utils.PreferencesUtils;
import com.dalritia.cloud.jiequandao.R;

public class ChagePositionActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.changeposition_activity);
		findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String address = text(R.id.id_province) + " " + text(R.id.id_city) + " "
						+ text(R.id.id_district);
				PreferencesUtils.setPfValue(ChagePositionActivity.this, "newAddress", address, "String");
				setResult(RESULT_OK);
				finish();
			}
		});
	}

	private String text(int id) {
		return ((EditText) findViewById(id)).getText().toString();
	}
}

/*
 * Collects an amount typed by a logged-in user and hands it to SKEWMActivity as the "MONEY" extra,
 * where it is built into a QR code.
 */
package com.cyletia.jqdcleancar.homepage.sk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import com.cyletia.jqdcleancar.ExitApplication;
import com.cyletia.jqdcleancar.common.base.BaseActivity;
import com.cyletia.jqdcleancar.common.utils.PreferencesUtils;
import com.cyletia.jqdcleancar.login.FirstLoginActivity;
import com.dalritia.cloud.jiequandao.R;

public class SKActivity extends BaseActivity{
	private EditText moneyET;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 禁止标题栏
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		ExitApplication.getInstance().addActivity(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sk_activity);
		// Starts login and finishes when no userId is stored. onCreate still goes on to bind the
		// input field.
		isLogin();
		moneyET = (EditText) findViewById(R.id.editText3);
	}
	
	private void isLogin() {
		String userId = (String) PreferencesUtils.getPfValue(this, "userId", "String");

		if (null == userId || "".equals(userId)) {
			Intent intent = new Intent(this, FirstLoginActivity.class);
			startActivity(intent);
			finish();
		}
	}
	
	public void onClick(View view) {
		if (view.getId() == R.id.back) {
			finish();
		}else if(view.getId() == R.id.button1){
			String money = moneyET.getText().toString();
			// Only an empty field is rejected; any other text, including spaces, is passed on
			// unchanged.
			if("".equals(money)){
				Toast.makeText(this, "请输入收款金额", Toast.LENGTH_SHORT).show();
			}else{
				Intent intent = new Intent(this,SKEWMActivity.class);
				intent.putExtra("MONEY", moneyET.getText().toString());
				startActivity(intent);
				// Finishing here means Back from the QR screen skips this entry form.
				finish();
			}
		}
	}
}

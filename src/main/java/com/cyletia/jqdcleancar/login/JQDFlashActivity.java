/*
 * Splash screen that shows an indeterminate progress dialog and starts the Baidu auto-update
 * check. After a fixed 2-second delay it routes by the "fistStart" preference and finishes. The
 * delay runs independently of the update check, whose callback only dismisses the dialog.
 */
package com.cyletia.jqdcleancar.login;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

import com.baidu.autoupdatesdk.BDAutoUpdateSDK;
import com.baidu.autoupdatesdk.UICheckUpdateCallback;
import com.cyletia.jqdcleancar.JQDTabActivity;
import com.cyletia.jqdcleancar.common.base.BaseActivity;
import com.cyletia.jqdcleancar.common.utils.PreferencesUtils;
import com.dalritia.cloud.jiequandao.R;

public class JQDFlashActivity extends BaseActivity {

	private ProgressDialog dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jqdflash_activity);
		dialog = new ProgressDialog(this);
		dialog.setIndeterminate(true);
		dialog.show();
		// 设置自动更新监听器
		BDAutoUpdateSDK.uiUpdateAction(this,
				new MyUICheckUpdateCallback());
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Only the exact string "1" leads to the tab screen. Null or any other value goes
				// to StartActivity.
				String firstStart = (String) PreferencesUtils.getPfValue(JQDFlashActivity.this,"fistStart","String");
				if(firstStart!=null&&"1".equals(firstStart)){
					Intent intent = new Intent(JQDFlashActivity.this, JQDTabActivity.class);
					JQDFlashActivity.this.startActivity(intent);
				}else{
					Intent intent = new Intent(JQDFlashActivity.this, StartActivity.class);
					JQDFlashActivity.this.startActivity(intent);
				}
				// Finishing removes the splash, so back from the next screen does not return to
				// it.
				JQDFlashActivity.this.finish();
			}
		}, 2000);
	}

	/**
	 * 监听更新检测的回调
	 * 
	 */
	private class MyUICheckUpdateCallback implements UICheckUpdateCallback {

		@Override
		public void onCheckComplete() {
			// The dialog shown in onCreate closes here when the update check completes, separately
			// from the 2-second navigation timer.
			dialog.dismiss();
		}

	}
}

/*
 * Confirmation screen for leaving the app. Both the confirm button and the back key blank the
 * stored userId and call ExitApplication's exit. The cancel button instead opens
 * SecondLoginActivity and closes this screen, leaving the stored userId untouched.
 */
package com.cyletia.jqdcleancar.common.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.gpw.gpwbase.BaseActivity;
import com.cyletia.jqdcleancar.ExitApplication;
import com.cyletia.jqdcleancar.common.utils.PreferencesKeys;
import com.cyletia.jqdcleancar.common.utils.PreferencesUtils;
import com.cyletia.jqdcleancar.login.SecondLoginActivity;
import com.dalritia.cloud.jiequandao.R;

public class ConfirmActivity extends BaseActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.confirm_activity);
		initViews();
	}
	
	private void initViews(){
		
	}
	
	public void onClick(View v){
		if(v.getId() == R.id.sureBtn){
			// The type argument "String" is not a full class name, so PreferencesUtils takes its
			// string branch and stores an empty string.
			PreferencesUtils.setPfValue(this, PreferencesKeys.userId, "", "String") ;
			ExitApplication.getInstance().exit();
		}else if(v.getId() == R.id.cancleBtn){
			Intent i = new Intent(this, SecondLoginActivity.class);
			startActivity(i);
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed here, so it never reaches the default finish behaviour.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			PreferencesUtils.setPfValue(this, PreferencesKeys.userId, "", "String") ;
			ExitApplication.getInstance().exit();
			return true ;
		}
		return super.onKeyDown(keyCode, event);
	}
}

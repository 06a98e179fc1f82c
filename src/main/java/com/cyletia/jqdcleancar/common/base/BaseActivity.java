/*
 * Base Activity that signals an app start to the Umeng PushAgent on create and manages one
 * blocking dialog at a time in mDialog. showDialog must run before changeDialog, and cancelDialog
 * clears the field so that later calls do nothing.
 */
package com.cyletia.jqdcleancar.common.base;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

import com.gpw.gpwbase.dialog.LoadingDialog;
import com.umeng.message.PushAgent;

public class BaseActivity extends Activity {
	public Dialog mDialog;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PushAgent.getInstance(this).onAppStart();
	}
	
	public void showDialog(String showTxt, boolean isSubmit) {
		
		// The flag picks LoadingDialog for plain loading and SubmittingDialog for submits; both
		// are made non-cancelable.
		if (!isSubmit) {
			mDialog = new LoadingDialog(this,
					showTxt);
		} else {
			mDialog = new SubmittingDialog(this,showTxt) ;
		}
		mDialog.setCancelable(false);
		mDialog.show();
	}
	
	public void changeDialog(String id) {
		mDialog.setTitle(id);
	}
	
	public void cancelDialog() {
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
	}
}

/*
 * ListActivity counterpart of BaseActivity, with the same Umeng app-start call on create and the
 * same single-dialog handling. showDialog must precede changeDialog, and cancelDialog dismisses
 * the dialog and nulls the field, so repeated cancels are harmless.
 */
package com.cyletia.jqdcleancar.common.base;

import android.app.Dialog;
import android.app.ListActivity;
import android.os.Bundle;

import com.gpw.gpwbase.dialog.LoadingDialog;
import com.umeng.message.PushAgent;

public class BaseActivity2 extends ListActivity {
	public Dialog mDialog;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PushAgent.getInstance(this).onAppStart();
	}
	
	public void showDialog(String showTxt, boolean isSubmit) {
		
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

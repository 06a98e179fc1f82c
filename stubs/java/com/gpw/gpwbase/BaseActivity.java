// Stand-in for the private com.gpw base library's Activity: a loading dialog for the screens.
package com.gpw.gpwbase;

import android.app.Activity;
import android.app.Dialog;

import com.gpw.gpwbase.dialog.LoadingDialog;

public class BaseActivity extends Activity {
	public Dialog mDialog;

	public void showDialog(String showTxt) {
		mDialog = new LoadingDialog(this, showTxt);
		mDialog.setCancelable(false);
		mDialog.show();
	}

	public void cancelDialog() {
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
	}
}

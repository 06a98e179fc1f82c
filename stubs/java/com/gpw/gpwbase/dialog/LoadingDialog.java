// Stand-in for the private com.gpw base library's loading dialog: a progress dialog showing the text.
package com.gpw.gpwbase.dialog;

import android.app.ProgressDialog;
import android.content.Context;

public class LoadingDialog extends ProgressDialog {
	public LoadingDialog(Context context, String text) {
		super(context);
		setIndeterminate(true);
		setMessage(text);
	}
}

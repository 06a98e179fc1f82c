/*
 * A modal progress dialog drawn on a transparent frame style with a single text line. The back key
 * does not dismiss it, so the code that opens it must also close it.
 */
package com.cyletia.jqdcleancar.common.base;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.dalritia.cloud.jiequandao.R;

/**
 * Non-cancellable dialog shown while a request is submitted; the title is its text.
 */
public class SubmittingDialog extends Dialog {
	private TextView mTextView;

	public SubmittingDialog(Context context, String text) {
		super(context, R.style.transparentFrameWindowStyle);
		setContentView(R.layout.submitting_dialog);
		mTextView = (TextView) findViewById(R.id.textView1);
		mTextView.setText(text);
		setCancelable(false);
	}

	@Override
	public void setTitle(CharSequence title) {
		// Overridden so that changing the title changes the visible message instead of the window
		// title.
		mTextView.setText(title);
	}
}

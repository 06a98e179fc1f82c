/*
 * Shows a dialog with up to three text buttons and reports which one was tapped. showActionSheet
 * builds a fresh layout and Dialog on each call and keeps them in mView and mDialog.
 * hideActionSheet and showImg then use those fields, so both may only be called after a show. Taps
 * go through buttonClick to the listener stored by setOnActionSheetClick, along with the button's
 * slot position and its text.
 */
package com.cyletia.jqdcleancar.common.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalritia.cloud.jiequandao.R;

public class ActionSheet {

	private View mView;
	private Activity mActivity;
	private Dialog mDialog;


	public ActionSheet(Activity act) {
		mActivity = act;
	}


	
	
	
	/**
	 * 点击按钮的时候显示的actionsheet，按参数顺序给三个按钮赋值，空字符串的按钮隐藏
	 * 
	 */
	public void showActionSheet(String string1,String str2,String str3) {
		View view = mActivity.getLayoutInflater().inflate(
				R.layout.actionsheet, null);

		RelativeLayout button1 = (RelativeLayout) view
				.findViewById(R.id.button1);
		RelativeLayout button2 = (RelativeLayout) view
				.findViewById(R.id.button2);
		RelativeLayout cancle_button = (RelativeLayout) view
				.findViewById(R.id.cancle_button);

		// Positions are fixed by slot as 0, 1 and 2. The handlers call mListener directly, so
		// setOnActionSheetClick must have been called before the user taps any button.
		buttonClick(button1, 0, string1);
		buttonClick(button2, 1, str2);
		buttonClick(cancle_button, 2, str3);

			
			// Only an exact empty string hides a slot; a null argument leaves the button visible.
			if("".equals(string1)){
				button1.setVisibility(View.GONE);
			}
			if("".equals(str2)){
				button2.setVisibility(View.GONE);
			}
			if("".equals(str3)){
				cancle_button.setVisibility(View.GONE);
			}

		mView=view;
		mDialog = new Dialog(mActivity, R.style.transparentFrameWindowStyle);
		mDialog.setContentView(view, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = mDialog.getWindow();

		setStrName(view, string1, str2, str3);// 初始化显示的内容ui

		window.setWindowAnimations(R.style.main_menu_animstyle);

		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		// A vertical offset of the full display height, together with full width, pushes the sheet
		// down to the bottom edge of the screen.
		wl.y = mActivity.getWindowManager().getDefaultDisplay().getHeight();
		wl.width = WindowManager.LayoutParams.FILL_PARENT;
		wl.height = WindowManager.LayoutParams.WRAP_CONTENT;

		mDialog.onWindowAttributesChanged(wl);
		// Touching outside the sheet cancels the dialog without calling the listener, since no
		// button handler runs.
		mDialog.setCanceledOnTouchOutside(true);

		mDialog.show();
	}

	/** 隐藏actionsheet. */
	public void hideActionSheet() {
		// Hides rather than dismisses, and affects only the dialog from the latest showActionSheet
		// call.
		mDialog.hide();
	}

	/**
	 * 初始化显示actionsheet的UI内容
	 * 
	 * @param view
	 * @param str1
	 * @param str2
	 * @param str3
	 */
	private void setStrName(View view, String str1, String str2, String str3) {
		TextView tv1 = (TextView) view.findViewById(R.id.btn_txt1);
		TextView tv2 = (TextView) view.findViewById(R.id.btn_txt2);
		TextView tv3 = (TextView) view.findViewById(R.id.cancle_txt);

		tv1.setText(str1);
		tv2.setText(str2);
		tv3.setText(str3);
	}
	
	
	public void showImg(int flag,int img){
		ImageView imgView=(ImageView) mView.findViewById(R.id.img1);
		ImageView imgView1=(ImageView) mView.findViewById(R.id.img2);
		imgView.setVisibility(View.VISIBLE);
		imgView1.setVisibility(View.VISIBLE);
		// A flag of 0 makes both images visible but leaves whatever the layout already shows.
		// Otherwise flag is the resource for img1 and img is the resource for img2.
		if(flag!=0){
			imgView.setImageResource(flag);
			imgView1.setImageResource(img);
		}
	}

	OnActionSheetClickListener mListener;

	/**
	 * The listener interface for receiving onActionSheetClick events,
	 * registered with {@link ActionSheet#setOnActionSheetClick}.
	 */
	public interface OnActionSheetClickListener {

		/**
		 * On item click.
		 * 
		 * @param position
		 *            the position
		 * @param str
		 *            the str
		 */
		void onItemClick(int position, String str);
	}

	/**
	 * On action sheet click.
	 *
	 * @param listener
	 */
	public void setOnActionSheetClick(OnActionSheetClickListener listener) {
		mListener = listener;
	}

	private void buttonClick(View v, final int position, final String str) {
		v.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mListener.onItemClick(position, str);
			}
		});
	}

}

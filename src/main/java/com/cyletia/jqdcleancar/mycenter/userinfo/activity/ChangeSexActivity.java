/*
 * Lets the user choose a sex by tapping one of two rows. The tap shows a marker on the chosen row,
 * hides the other, and records "1" or "2" in the sex field.
 */
package com.cyletia.jqdcleancar.mycenter.userinfo.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.cyletia.jqdcleancar.ExitApplication;
import com.cyletia.jqdcleancar.common.base.BaseActivity;
import com.dalritia.cloud.jiequandao.R;

public class ChangeSexActivity extends BaseActivity {

	private String nickname;
	/**
	 * Stays "" until one of the two rows is tapped.
	 */
	private String sex = "";
	private ImageView manImgView;
	private ImageView womanImgView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		ExitApplication.getInstance().addActivity(this);
		setContentView(R.layout.changesex_activity);
		nickname = getIntent().getStringExtra("VALUE");
		initViews();
	}
	
	
	private void initViews () {
		manImgView = (ImageView) findViewById(R.id.imageView1);
		womanImgView = (ImageView) findViewById(R.id.imageView2);
	}
	
	
	public void onClick (View view) {
		if (view.getId() == R.id.back) {
			finish();
		} else if (view.getId() == R.id.accountRL) {
			// accountRL stands for "1" and accountRL2 for "2"; each tap shows one marker and hides
			// the other, so at most one is visible.
			sex = "1";
			manImgView.setVisibility(View.VISIBLE);
			womanImgView.setVisibility(View.INVISIBLE);
		} else if (view.getId() == R.id.accountRL2) {
			sex = "2";
			manImgView.setVisibility(View.INVISIBLE);
			womanImgView.setVisibility(View.VISIBLE);
		}
	}
	
}

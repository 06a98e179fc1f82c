/*
 * Shows both bonus amounts from getZengjin and offers registration or login, with no check for a
 * stored userId. queryAct fetches and parses the reply on a background thread into res. myHandler
 * then closes the dialog and, on success, fills giveTV with zengjin2 and getTV with zengjin1.
 * onClick finishes or opens RegistActivity or FirstLoginActivity.
 */
package com.cyletia.jqdcleancar.homepage.useraccount.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cyletia.jqdcleancar.ExitApplication;
import com.cyletia.jqdcleancar.common.base.BaseActivity;
import com.cyletia.jqdcleancar.common.utils.HTTPRequestUtil;
import com.cyletia.jqdcleancar.common.utils.PreferencesUtils;
import com.cyletia.jqdcleancar.common.utils.URLConfig;
import com.cyletia.jqdcleancar.homepage.useraccount.adapter.UserAccountAdapter;
import com.cyletia.jqdcleancar.homepage.useraccount.bean.AccountBean;
import com.cyletia.jqdcleancar.homepage.useraccount.bean.YEBean;
import com.cyletia.jqdcleancar.login.FirstLoginActivity;
import com.cyletia.jqdcleancar.register.RegistActivity;
import com.dalritia.cloud.jiequandao.R;

import java.util.ArrayList;
import java.util.List;

public class FreeActivity2 extends BaseActivity {
	private ListView mListView;
	private UserAccountAdapter mAdapter;
	private TextView giveTV;
	private TextView getTV;
	private List<AccountBean> mList = new ArrayList<AccountBean>();
	YEBean mBean;
	ResClass res = new ResClass();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ExitApplication.getInstance().addActivity(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.free_activity2);
		mListView = (ListView) this.findViewById(R.id.listView1);
		giveTV = (TextView) this.findViewById(R.id.textView2);
		getTV = (TextView) this.findViewById(R.id.textView1);
		queryAct();
	}
	
	private void queryAct() {
		// The token is read but not sent; the request is a plain fetch of the URL.
		final String token = (String) PreferencesUtils.getPfValue(this, "token", "String");
		showDialog("正在获取数据", true);
		Thread thread = new Thread() {
			public void run() {
				boolean isValid = true;
				if (isValid) {
					try {
						String result = HTTPRequestUtil.httGet(URLConfig.HTTP_URL + "getZengjin.dalritia");
						Gson gSon = new Gson();
						res = gSon.fromJson(result, ResClass.class);
						// Any status other than exactly "success" sends -1, and both labels keep
						// their layout text.
						if ("success".equals(res.status)) {
							myHandler.sendEmptyMessage(1);
						} else {
							myHandler.sendEmptyMessage(-1);
						}
					    
					} catch (Exception e) {
						myHandler.sendEmptyMessage(-1);
					}
				}
			};
		};
		thread.start();
	}
	
	// Handler
	public Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Runs for every message, so the dialog always closes once the thread reports.
			cancelDialog();
			if (msg.what == 1) {
				giveTV.setText("邀请好友注册可赠送" + res.zengjin2 + "元洗车币");
				// zengjin1 fills the registration label; for example "10" shows "注册即送10元洗车币".
				getTV.setText("注册即送" + res.zengjin1 + "元洗车币");
			}
		}
	};

	public void onClick(View v) {
		if (v.getId() == R.id.back) {
			finish();
		} else if (v.getId() == R.id.rl1) {
			Intent intent = new Intent(this, RegistActivity.class);
			this.startActivity(intent);
		} else if (v.getId() == R.id.rl2) {
			Intent intent = new Intent(this, FirstLoginActivity.class);
			this.startActivity(intent);
		}
		
	}

	/**
	 * Gson target for the getZengjin reply; field names must match the JSON keys.
	 */
	private class ResClass{
	
		public String status;
		public String zengjin1;
		public String zengjin2;
	}
}

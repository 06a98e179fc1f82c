/*
 * Shows the bonus amount for inviting friends and offers a share board with an invite link.
 * onCreate calls queryAct. queryAct checks the stored userId and then fetches getZengjin on a
 * background thread, parsing the reply into the shared res field. myHandler closes the progress
 * dialog and writes res.zengjin2 into giveTV only when the reply status was "success". onClick
 * finishes, opens YHQActivity or calls share, and onActivityResult passes results on to UMShareAPI
 * so the share library sees what the target app returned.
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
import com.cyletia.jqdcleancar.homepage.youhuiquan.activity.YHQActivity;
import com.cyletia.jqdcleancar.login.FirstLoginActivity;
import com.dalritia.cloud.jiequandao.R;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.util.ArrayList;
import java.util.List;

public class FreeActivity extends BaseActivity {
	private ListView mListView;
	private UserAccountAdapter mAdapter;
	private TextView giveTV;
	private List<AccountBean> mList = new ArrayList<AccountBean>();
	YEBean mBean;
	/**
	 * Written by the worker thread and read by myHandler. Its starting value keeps it non-null
	 * before a reply arrives, with all fields null.
	 */
	ResClass res = new ResClass();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ExitApplication.getInstance().addActivity(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.free_activity);
		mListView = (ListView) this.findViewById(R.id.listView1);
		giveTV = (TextView) this.findViewById(R.id.textView2);
		queryAct();
	}

	private void isLogin() {
		String phone = (String) PreferencesUtils.getPfValue(this, "userId", "String");
		if (phone == null || "".equals(phone)) {
			Intent intent = new Intent(this, FirstLoginActivity.class);
			this.startActivity(intent);
			this.finish();
		}
	}
	
	private void queryAct() {
		isLogin();
		// The token is read but not sent; only the URL is fetched.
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
						// Any status other than exactly "success" sends -1, so giveTV keeps its
						// layout text.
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
				// The amount is inserted as received, so a zengjin2 of "5" shows "邀请好友注册可赠送5元洗车币".
				giveTV.setText("邀请好友注册可赠送" + res.zengjin2 + "元洗车币");
			}
		}
	};

	public void onClick(View v) {
		if (v.getId() == R.id.back) {
			finish();
		} else if (v.getId() == R.id.rl1) {
			Intent intent = new Intent(this, YHQActivity.class);
			this.startActivity(intent);
		} else if (v.getId() == R.id.rl2) {
			share();
		}
		
	}

	/**
	 * Gson target for the getZengjin reply, so field names must match the JSON keys; zengjin1 is
	 * parsed but not shown on this screen.
	 */
	private class ResClass{
	
		public String status;
		public String zengjin1;
		public String zengjin2;
	}
	
	/**
	 * Offers WEIXIN, WEIXIN_CIRCLE and QQ, and shares a fixed text and title, the launcher icon
	 * and a link ending in the stored clientCode as invitecode. A null clientCode is appended as
	 * the text "null". The listener callbacks do nothing.
	 */
	private void share() {
		SHARE_MEDIA[] displaylist = new SHARE_MEDIA[] { SHARE_MEDIA.WEIXIN,
				SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ };
		String clientCode = (String) PreferencesUtils.getPfValue(this, "clientCode", "String");
		new ShareAction(this)
				.setDisplayList(displaylist)
				.withText("注册可获赠洗车币")
				.withTitle("推荐好友注册")
				.withTargetUrl(
						"http://share.example/sharejqd.html?invitecode=" + clientCode).withMedia(
						new UMImage(FreeActivity.this,
								com.gpw.gpwbase.R.drawable.ic_launcher))
				.setListenerList(new UMShareListener() {
					@Override
					public void onResult(SHARE_MEDIA share_media) {
					}

					@Override
					public void onError(SHARE_MEDIA share_media,
							Throwable throwable) {
					}

					@Override
					public void onCancel(SHARE_MEDIA share_media) {
					}
				}).open();
	}

	private ShareBoardlistener shareBoardlistener = new ShareBoardlistener() {

		@Override
		public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
			System.out.println();

		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards the result so the share library can finish the exchange started by share.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}
}

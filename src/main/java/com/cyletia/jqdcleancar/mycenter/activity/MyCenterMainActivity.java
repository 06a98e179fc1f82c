/*
 * Shows the user centre: an order-status grid, a menu list, and the name and avatar saved by login
 * in preferences. The menu gets an extra device item only when the stored type is 3. A receiver,
 * registered in onCreate and removed in onDestroy, reloads the avatar when the logo changes.
 * deviceHandler runs check, which asks the server for permission on a background thread and has
 * myHandler either open RegistDeviceActivity or show a refusal. shareHandler runs share, which
 * opens the share board, and onActivityResult passes share results on to UMShareAPI.
 */
package com.cyletia.jqdcleancar.mycenter.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyletia.jqdcleancar.ExitApplication;
import com.cyletia.jqdcleancar.common.base.BaseActivity;
import com.cyletia.jqdcleancar.common.utils.LoadImageUtil;
import com.cyletia.jqdcleancar.common.utils.PreferencesUtils;
import com.cyletia.jqdcleancar.common.utils.URLConfig;
import com.cyletia.jqdcleancar.common.view.RoundAngleImageView;
import com.cyletia.jqdcleancar.homepage.bean.MenuBean;
import com.cyletia.jqdcleancar.login.FirstLoginActivity;
import com.cyletia.jqdcleancar.mycenter.adapter.CenterListAdapter;
import com.cyletia.jqdcleancar.mycenter.adapter.CenterMenuAdapter;
import com.cyletia.jqdcleancar.mycenter.order.activity.MyOrderActivity;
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
import java.util.Random;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class MyCenterMainActivity extends BaseActivity {

	private List<MenuBean> menuList = new ArrayList<MenuBean>();
	private List<MenuBean> mList = new ArrayList<MenuBean>();
	private GridView mOrderGridView;
	private CenterMenuAdapter mAdapter;
	private ListView mListView;
	private TextView mobileTV;
	private TextView nameTV;
	private LoadImageUtil mImgLoader = new LoadImageUtil();
	private RoundAngleImageView userLogo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mycenteractivity_s);
		ExitApplication.getInstance().addActivity(this);
		mobileTV = (TextView) findViewById(R.id.textView2);
		nameTV = (TextView) findViewById(R.id.textView3);
		userLogo = (RoundAngleImageView) findViewById(R.id.imageView2);
		menuList.clear();
		mList.clear();
		mOrderGridView = (GridView) findViewById(R.id.gridView1);
		mListView = (ListView) findViewById(R.id.listView1);
		menuList.add(new MenuBean("待付款", R.drawable.center_order1));
		menuList.add(new MenuBean("已付款", R.drawable.center_order2));
		menuList.add(new MenuBean("待收货", R.drawable.center_order3));
		menuList.add(new MenuBean("已收货", R.drawable.center_order4));
		mAdapter = new CenterMenuAdapter(this, menuList);
		mOrderGridView.setAdapter(mAdapter);

		mList.add(new MenuBean("用户信息", R.drawable.center_userinfo));
		mList.add(new MenuBean("违章查询", R.drawable.center_wz));
		mList.add(new MenuBean("收货地址", R.drawable.center_address));
		mList.add(new MenuBean("分享洁全道", R.drawable.center_share));
		mList.add(new MenuBean("系统消息", R.drawable.tabbar_message_s));
		// type is whatever login stored, either the vender's type or 0, and only 3 adds the extra
		// item just before the change-password entry.
		String type = (String) PreferencesUtils.getPfValue(this, "type",
				"String");
		if("3".equals(type)){
			mList.add(new MenuBean("添加设备", R.drawable.menu_sb));
		}
		mList.add(new MenuBean("修改密码", R.drawable.change_psw));

		// The receiver is registered here and unregistered in onDestroy, so it lives exactly as
		// long as this activity instance.
		IntentFilter intentFilter = new IntentFilter(
				"com.dalritia.cloud.jiequandao.changlogo");
		registerReceiver(myBroadcastReceiver, intentFilter);
		mListView.setAdapter(new CenterListAdapter(this, mList));
		isLogin();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(myBroadcastReceiver);
		super.onDestroy();
	}

	private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(
					"com.dalritia.cloud.jiequandao.changlogo")) {
				mImgLoader.clearMemory();
				// The avatar URL is the server base, then resources/, then the stored userLogo
				// path; for example, userLogo a/b.png gives HTTP_URL + "resources/a/b.png".
				String logoUrl = URLConfig.HTTP_URL + "resources/"
						+ PreferencesUtils.getPfValue(
								MyCenterMainActivity.this, "userLogo",
								"String");
				mImgLoader.loadImage(logoUrl, userLogo);
			}
		}

	};

	private void isLogin() {
		String userId = (String) PreferencesUtils.getPfValue(this, "userId",
				"String");
		String phone = (String) PreferencesUtils.getPfValue(this, "name",
				"String");
		String userName = (String) PreferencesUtils.getPfValue(this, "userName",
				"String");
		// A non-empty userId counts as logged in, and the first text view then shows the stored
		// name while the second shows userName; otherwise no avatar is loaded.
		if (userId != null && !"".equals(userId)) {
			mImgLoader.clearMemory();
			mobileTV.setText(phone);
			nameTV.setText(userName);

			String logoUrl = URLConfig.HTTP_URL + "resources/"
					+ PreferencesUtils.getPfValue(this, "userLogo", "String");
			mImgLoader.loadImage(logoUrl, userLogo);
		} else {
			mobileTV.setText("");
			nameTV.setText("尚未登录");
		}
	}

	public void onClick(View view) {
		if (view.getId() == R.id.allOrder) {
			Intent intent = new Intent(this, MyOrderActivity.class);
			startActivity(intent);
		} else if (view.getId() == R.id.imageView2) {
			String userId = (String) PreferencesUtils.getPfValue(this, "userId",
					"String");
			// Tapping the avatar opens login only when no user is stored; for a logged-in user the
			// tap does nothing.
			if (userId == null || "".equals(userId)) {
				Intent intent = new Intent(this, FirstLoginActivity.class);
				startActivity(intent);
			}
		} else if (view.getId() == R.id.extBtn) {
			// Logging out clears userId, then closes every activity registered with
			// ExitApplication, including this one, which registered in onCreate.
			PreferencesUtils.setPfValue(this, "userId", "", "String");
			ExitApplication.getInstance().exit();
		}

	}

	private void check() {
		String userId = (String) PreferencesUtils.getPfValue(this, "userId",
				"String");
		// With no stored user, check opens login and never contacts the server.
		if (userId == null || "".equals(userId)) {
			Intent intent = new Intent(this, FirstLoginActivity.class);
			startActivity(intent);

		} else {
			final String token = (String) PreferencesUtils.getPfValue(this, "token",
					"String");
			// start is between 0 and 34, so substring needs a token at least 42 characters long.
			// For example, start 10 sends token characters 10 to 17 as identity along with random
			// 10.
			final int start = new Random().nextInt(35);
			final String identity = token.substring(start, start + 8);
			showDialog("正在检验权限", true);
			Thread chenckThread = new Thread() {
				@Override
				public void run() {
					try {
						boolean test = true;
						if (test) {
							HttpPost httppost = new HttpPost(
									URLConfig.HTTP_URL + "newEquipmentRequest.dalritia");
							httppost.setHeader("Accept",
									"application/json; charset=utf-8");
							httppost.setHeader("Content-type",
									"application/json; charset=utf-8");
							JSONObject json = new JSONObject();
							json.put("userId", userId);
							json.put("random", start);
							json.put("identity", identity);
							StringEntity entity = new StringEntity(
									json.toString(), "UTF-8");
							entity.setContentEncoding("UTF-8");
							httppost.setEntity(entity);
							// 创建默认的httpClient实例
							DefaultHttpClient httpclient = new DefaultHttpClient();

							HttpResponse response = httpclient.execute(httppost);

							String result = EntityUtils.toString(response
									.getEntity());
							// The connection is shut down right after the body is read, because
							// this client is never used again.
							httpclient.getConnectionManager().shutdown();
							JSONObject jsObj = new JSONObject(result);
							// Only status success grants access as message 1, and any other status
							// sends 2. A missing status throws into the catch, which only closes
							// the dialog and sends no message.
							String status = jsObj.getString("status");
							if("success".equals(status)){
								myHandler.sendEmptyMessage(1);
							}else{
								myHandler.sendEmptyMessage(2);
							}
							System.out.println(jsObj);
							cancelDialog();

						}

					} catch (Exception e) {
						System.out.println(e);
						cancelDialog();

					}
				}
			};
			chenckThread.start();
		}
	}

	/**
	 * The message contents are ignored; any message simply runs check on the main thread.
	 */
	public Handler deviceHandler = new Handler() {
		public void handleMessage(Message msg) {
			check();
		};
	};

	public Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			cancelDialog();
			// Only what 1 opens device registration, and every other value, including 2, shows the
			// no-permission toast.
			if (msg.what == 1) {
				Intent intent = new Intent(MyCenterMainActivity.this,
						RegistDeviceActivity.class);
				startActivity(intent);

			} else {
				Toast.makeText(MyCenterMainActivity.this, "当前用户暂无操作权限",
						Toast.LENGTH_SHORT).show();
			}

		};
	};

	public Handler shareHandler = new Handler() {
		public void handleMessage(Message msg) {
			// As with deviceHandler, any message simply runs share on the main thread.
			share();
		};
	};
	
	private void share() {
		SHARE_MEDIA[] displaylist={
				SHARE_MEDIA.WEIXIN,SHARE_MEDIA.WEIXIN_CIRCLE,
				SHARE_MEDIA.QQ,SHARE_MEDIA.QZONE
		};
		// The stored clientCode, which login may have set from the vender's venderCode, is added
		// to the shared link as the invite code.
		String clientCode = (String) PreferencesUtils.getPfValue(this, "clientCode", "String");
		new ShareAction(this).setDisplayList(displaylist)
				.withText("注册可获赠洗车币")
				.withTitle("推荐好友注册")
				.withTargetUrl("http://www.appshare.example/sharejqd.html?invitecode="+clientCode)
				.withMedia(new UMImage(this, com.gpw.gpwbase.R.drawable.ic_launcher))
				.setListenerList(new UMShareListener() {
					@Override
					public void onResult(SHARE_MEDIA platform) {

					}

					@Override
					public void onError(SHARE_MEDIA platform, Throwable t) {

					}

					@Override
					public void onCancel(SHARE_MEDIA platform) {

					}
				}).open();
	}
	
	private ShareBoardlistener shareBoardlistener = new ShareBoardlistener() {


		@Override
		public void onclick(SnsPlatform snsPlatform,
				SHARE_MEDIA share_media) {
			

		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Activity results are passed on to UMShareAPI so that the share flow started by share
		// gets its results back.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}
}

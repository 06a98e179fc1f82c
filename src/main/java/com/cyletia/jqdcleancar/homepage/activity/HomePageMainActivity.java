/*
 * Builds the home screen. The menu grid is filled in onCreate, then a worker thread posts to the
 * promotions service and hands the results to the banner through actHandler. A menu tap is routed
 * by the item's drawable id. The scanner's result chooses between a payment screen and a wash
 * screen. actList is written only on the worker thread and read only after actHandler receives
 * what == 1.
 */
package com.cyletia.jqdcleancar.homepage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cyletia.jqdcleancar.ExitApplication;
import com.cyletia.jqdcleancar.common.base.BaseActivity;
import com.cyletia.jqdcleancar.common.utils.PreferencesUtils;
import com.cyletia.jqdcleancar.common.utils.URLConfig;
import com.cyletia.jqdcleancar.common.view.ShopSlideShowView;
import com.cyletia.jqdcleancar.homepage.bean.ActBean;
import com.cyletia.jqdcleancar.homepage.bean.MenuBean;
import com.cyletia.jqdcleancar.homepage.chongzhi.activity.NewChongZhiActivity;
import com.cyletia.jqdcleancar.homepage.clean.CleanActivity;
import com.cyletia.jqdcleancar.homepage.clean.ISCleanActivity;
import com.cyletia.jqdcleancar.homepage.fk.activity.FKActivity;
import com.cyletia.jqdcleancar.homepage.sk.activity.SKActivity;
import com.cyletia.jqdcleancar.homepage.useraccount.activity.AccountZDActivity;
import com.cyletia.jqdcleancar.homepage.useraccount.activity.FreeActivity;
import com.cyletia.jqdcleancar.homepage.useraccount.activity.FreeActivity2;
import com.cyletia.jqdcleancar.mycenter.weizhang.activity.WeiZhangActivity;
import com.dalritia.cloud.jiequandao.R;
import com.zxing.activity.CaptureActivity;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The home tab: the type "0" promotions as a banner and the menu grid.
 */
public class HomePageMainActivity extends BaseActivity {
	/**
	 * Request code that tells the scanner's result apart from any other result in
	 * onActivityResult.
	 */
	private static final int SCAN_REQUEST = 1;
	private ShopSlideShowView slideView;
	private GridView mGridView;
	private List<ActBean> actList = new ArrayList<ActBean>();
	private List<MenuBean> menuList = new ArrayList<MenuBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExitApplication.getInstance().addActivity(this);
		setContentView(R.layout.homepagemain_activity);
		slideView = (ShopSlideShowView) findViewById(R.id.home_slideimgview);
		mGridView = (GridView) findViewById(R.id.gridview);
		// The drawable ids double as the keys that openMenu tests, so every entry needs a
		// different image. If two entries shared an image, both would open the first matching
		// screen.
		menuList.add(new MenuBean("扫一扫", R.drawable.menu_sm));
		menuList.add(new MenuBean("充值", R.drawable.menu_cz));
		menuList.add(new MenuBean("收款", R.drawable.home_sk));
		menuList.add(new MenuBean("洗车状态", R.drawable.cleancar_logo));
		menuList.add(new MenuBean("账单", R.drawable.menu_zd));
		menuList.add(new MenuBean("赠金", R.drawable.menu_free));
		menuList.add(new MenuBean("违章查询", R.drawable.menu_wz));
		mGridView.setAdapter(new MenuAdapter());
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				openMenu(menuList.get(position).img);
			}
		});
		queryAct();
	}

	/**
	 * The tests run in order and the first match wins. An id that matches no branch does nothing.
	 */
	private void openMenu(int img) {
		if (img == R.drawable.menu_sm) {
			startActivityForResult(new Intent(this, CaptureActivity.class), SCAN_REQUEST);
		} else if (img == R.drawable.menu_cz) {
			startActivity(new Intent(this, NewChongZhiActivity.class));
		} else if (img == R.drawable.home_sk) {
			startActivity(new Intent(this, SKActivity.class));
		} else if (img == R.drawable.cleancar_logo) {
			startActivity(new Intent(this, ISCleanActivity.class));
		} else if (img == R.drawable.menu_zd) {
			startActivity(new Intent(this, AccountZDActivity.class));
		} else if (img == R.drawable.menu_free) {
			// A missing or empty userId opens FreeActivity2 instead of FreeActivity.
			String userId = (String) PreferencesUtils.getPfValue(this, "userId", "String");
			if (userId == null || "".equals(userId)) {
				startActivity(new Intent(this, FreeActivity2.class));
			} else {
				startActivity(new Intent(this, FreeActivity.class));
			}
		} else if (img == R.drawable.menu_wz) {
			startActivity(new Intent(this, WeiZhangActivity.class));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled scan or a missing intent is ignored.
		if (requestCode == SCAN_REQUEST && resultCode == RESULT_OK && data != null) {
			String result = data.getStringExtra("result");
			Intent intent;
			// Text containing "&&" opens FKActivity; anything else, such as "jqd:15", goes to
			// CleanActivity. The full text is passed on in both cases.
			if (result.contains("&&")) {
				intent = new Intent(this, FKActivity.class);
			} else {
				intent = new Intent(this, CleanActivity.class);
			}
			intent.putExtra("result", result);
			startActivity(intent);
		}
	}

	/**
	 * Only what == 1 fills the banner. On a failure (-1) the banner is left without images.
	 */
	public Handler actHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				slideView.setImages(actList);
			}
		}
	};

	/**
	 * Called once from onCreate, so actList is filled only once per screen.
	 */
	private void queryAct() {
		new Thread() {
			public void run() {
				try {
					HttpPost httpRequest = new HttpPost(URLConfig.HOMEACTIVITY);
					httpRequest.setHeader("Accept", "application/json; charset=utf-8");
					httpRequest.setHeader("Content-type", "application/json; charset=utf-8");
					JSONObject jsonObject = new JSONObject();
					// Every field is sent as a JSON string, including the numbers; type "0" asks
					// for the promotions this banner shows.
					jsonObject.put("page", "0");
					jsonObject.put("size", "100");
					jsonObject.put("type", "0");
					jsonObject.put("keyword", "0");
					StringEntity entity = new StringEntity(jsonObject.toString(), "UTF-8");
					entity.setContentEncoding("UTF-8");
					httpRequest.setEntity(entity);
					HttpResponse httpResponse = new DefaultHttpClient().execute(httpRequest);
					JSONObject json = new JSONObject(EntityUtils.toString(httpResponse.getEntity()));
					JSONArray jsArray = json.getJSONArray("content");
					Gson gSon = new Gson();
					for (int i = 0; i < jsArray.length(); i++) {
						// Results are appended to actList, which is then passed as a whole to the
						// banner.
						actList.add(gSon.fromJson(jsArray.getString(i), ActBean.class));
					}
					actHandler.sendEmptyMessage(1);
				} catch (Exception e) {
					System.out.println(e);
					actHandler.sendEmptyMessage(-1);
				}
			}
		}.start();
	}

	/**
	 * Reads menuList directly, so the grid always mirrors the list. Views are reused through
	 * convertView and filled again on each call.
	 */
	private class MenuAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return menuList.size();
		}

		@Override
		public Object getItem(int position) {
			return menuList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id, since menu entries have no id of their own.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(HomePageMainActivity.this).inflate(R.layout.griditem,
						parent, false);
			}
			MenuBean bean = menuList.get(position);
			((ImageView) convertView.findViewById(R.id.iv_item)).setImageResource(bean.img);
			((TextView) convertView.findViewById(R.id.tv_item)).setText(bean.name);
			return convertView;
		}
	}
}

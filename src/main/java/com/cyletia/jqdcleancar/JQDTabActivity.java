/*
 * Hosts the app's four main screens as tabs (home, car cleaning, shop and personal center), each
 * tab running its own activity. initViews inflates a custom indicator for each tab and keeps its
 * icon and label so that onTabChanged can repaint them. Every tab change resets all four
 * indicators and highlights the selected one with its "_s" drawable and the selected text color.
 */
package com.cyletia.jqdcleancar;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.cyletia.jqdcleancar.cleancar.activity.CleanCarMainActivity;
import com.cyletia.jqdcleancar.homepage.activity.HomePageMainActivity;
import com.cyletia.jqdcleancar.mycenter.activity.MyCenterMainActivity;
import com.cyletia.jqdcleancar.shop.activity.ShopMainActivity;
import com.dalritia.cloud.jiequandao.R;

public class JQDTabActivity extends TabActivity implements TabHost.OnTabChangeListener {
	private TabHost mTabHost;
	private TabWidget mTabWidget;
	private ImageView mHomeImg;
	private ImageView mCleanImg;
	private ImageView mMallImg;
	private ImageView mMyImg;
	private TextView mHomeTxt;
	private TextView mCleanTxt;
	private TextView mMallTxt;
	private TextView mMyTxt;

	public int mNewNum;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Requesting a window feature has to happen before content is added, so it comes ahead of
		// setContentView and here even ahead of super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jqdtab_activity);
		initViews();
	}

	/**
	 * Tab ids "A" to "D" are added in this order, giving indexes 0 to 3, and they are the keys
	 * onTabChanged compares against. Renaming or reordering a tab therefore means updating both
	 * places.
	 */
	protected void initViews() {
		mTabHost = getTabHost();
		Intent intent;
		View v;

		mNewNum = 0;

		// Each indicator layout must contain views with the ids tabbar_img and tabbar_txt. The ids
		// are looked up in each freshly inflated view, so the four icon and label references stay
		// distinct.
		v = LayoutInflater.from(this).inflate(R.layout.tabbar_home, null);
		intent = new Intent(this, HomePageMainActivity.class);
		mHomeImg = ((ImageView) v.findViewById(R.id.tabbar_img));
		mHomeTxt = ((TextView) v.findViewById(R.id.tabbar_txt));
		mTabHost.addTab(mTabHost.newTabSpec("A").setIndicator(v)
				.setContent(intent));
		// Removes the divider drawn between tab indicators.
		mTabHost.getTabWidget().setDividerDrawable(null);

		v = LayoutInflater.from(this).inflate(R.layout.tabbar_cleancar, null);
		intent = new Intent(this, CleanCarMainActivity.class);
		mCleanImg = ((ImageView) v.findViewById(R.id.tabbar_img));
		mCleanTxt = ((TextView) v.findViewById(R.id.tabbar_txt));
		mTabHost.addTab(mTabHost.newTabSpec("B").setIndicator(v)
				.setContent(intent));

		v = LayoutInflater.from(this).inflate(R.layout.tabbar_shop, null);
		intent = new Intent(this, ShopMainActivity.class);
		mMallImg = ((ImageView) v.findViewById(R.id.tabbar_img));
		mMallTxt = ((TextView) v.findViewById(R.id.tabbar_txt));
		mTabHost.addTab(mTabHost.newTabSpec("C").setIndicator(v)
				.setContent(intent));

		v = LayoutInflater.from(this).inflate(R.layout.tabbar_mycenter, null);
		intent = new Intent(this, MyCenterMainActivity.class);
		mMyImg = ((ImageView) v.findViewById(R.id.tabbar_img));
		mMyTxt = ((TextView) v.findViewById(R.id.tabbar_txt));
		mTabHost.addTab(mTabHost.newTabSpec("D").setIndicator(v)
				.setContent(intent));

		// The listener is attached only after all tabs exist, so the automatic selection of tab 0
		// during the first addTab never reaches onTabChanged.
		mTabHost.setOnTabChangedListener(this);

		// Tab 0 is already current, so setCurrentTab(0) does not fire onTabChanged; the home icon
		// and label are highlighted by hand here instead.
		mHomeImg.setImageResource(R.drawable.tabbar_home_s);
		mHomeTxt.setTextColor(getResources().getColor(R.color.tabbar_color_s));
		mTabHost.setCurrentTab(0);
	}

	@Override
	public void onTabChanged(String tabId) {
		// Each branch sets all eight views, not only the old and new tab, so no earlier state
		// needs to be known; an id outside "A" to "D" leaves the indicators unchanged.
		if (tabId.equals("A")) {
			mHomeImg.setImageResource(R.drawable.tabbar_home_s);
			mCleanImg.setImageResource(R.drawable.tabbar_clean);
			mMallImg.setImageResource(R.drawable.tabbar_mall);
			mMyImg.setImageResource(R.drawable.tabbar_mycenter);
			mHomeTxt.setTextColor(getResources().getColor(
					R.color.tabbar_color_s));
			mCleanTxt
					.setTextColor(getResources().getColor(R.color.tabbar_color));
			mMallTxt.setTextColor(getResources().getColor(R.color.tabbar_color));
			mMyTxt.setTextColor(getResources().getColor(R.color.tabbar_color));
		}
		if (tabId.equals("B")) {
			mHomeImg.setImageResource(R.drawable.tabbar_home);
			mCleanImg.setImageResource(R.drawable.tabbar_clean_s);
			mMallImg.setImageResource(R.drawable.tabbar_mall);
			mMyImg.setImageResource(R.drawable.tabbar_mycenter);
			mHomeTxt.setTextColor(getResources().getColor(R.color.tabbar_color));
			mCleanTxt.setTextColor(getResources().getColor(
					R.color.tabbar_color_s));
			mMallTxt.setTextColor(getResources().getColor(R.color.tabbar_color));
			mMyTxt.setTextColor(getResources().getColor(R.color.tabbar_color));
		}
		if (tabId.equals("C")) {
			mHomeImg.setImageResource(R.drawable.tabbar_home);
			mCleanImg.setImageResource(R.drawable.tabbar_clean);
			mMallImg.setImageResource(R.drawable.tabbar_mall_s);
			mMyImg.setImageResource(R.drawable.tabbar_mycenter);
			mHomeTxt.setTextColor(getResources().getColor(R.color.tabbar_color));
			mCleanTxt
					.setTextColor(getResources().getColor(R.color.tabbar_color));
			mMallTxt.setTextColor(getResources().getColor(
					R.color.tabbar_color_s));
			mMyTxt.setTextColor(getResources().getColor(R.color.tabbar_color));
		}
		if (tabId.equals("D")) {
			mHomeImg.setImageResource(R.drawable.tabbar_home);
			mCleanImg.setImageResource(R.drawable.tabbar_clean);
			mMallImg.setImageResource(R.drawable.tabbar_mall);
			mMyImg.setImageResource(R.drawable.tabbar_mycenter_s);
			mHomeTxt.setTextColor(getResources().getColor(R.color.tabbar_color));
			mCleanTxt
					.setTextColor(getResources().getColor(R.color.tabbar_color));
			mMallTxt.setTextColor(getResources().getColor(R.color.tabbar_color));
			mMyTxt.setTextColor(getResources().getColor(R.color.tabbar_color_s));
		}
	}
}

/*
 * Hosts four order lists as ViewPager pages under a row of radio-button tabs, after first sending
 * a user who is not logged in to the login screen. onCreate creates the LocalActivityManager, then
 * queryChannelListAct builds the tab titles and runs initGroup, iniListener and iniVariable in
 * that order. The last two use the ViewPager that initGroup finds. Each page is the window of a
 * child activity started through the manager, so all four lists begin loading as soon as this
 * screen opens. Checking a tab and swiping a page keep each other in step through the view ids _id
 * + index.
 */
package com.cyletia.jqdcleancar.mycenter.order.activity;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.gpw.util.WindowManagerUtil;
import com.cyletia.jqdcleancar.ExitApplication;
import com.cyletia.jqdcleancar.common.base.BaseActivity;
import com.cyletia.jqdcleancar.common.utils.PreferencesUtils;
import com.cyletia.jqdcleancar.login.FirstLoginActivity;
import com.dalritia.cloud.jiequandao.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyOrderActivity extends BaseActivity {
	
	private LinearLayout layout,titleLayout;
	
	String device_token;
	private ViewPager mViewPager;
	private RadioGroup myRadioGroup ;//标题
	/**
	 * Page index to show first, read from the PAGE extra, with 0 as the default.
	 */
	private int currPage;//表示当前页
	/**
	 * Left edge of the last checked tab, used as the starting x of the tab-change translation.
	 */
	private float mCurrentCheckedRadioLeft;//滑动条的位置 
	private TextView textView; 
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ExitApplication.getInstance().addActivity(this);
		setContentView(R.layout.myorder_activity);
		
	    // Created before the login check, so onDestroy always has a manager to dispatch to, even
	    // when the activity finishes at once.
	    manager = new LocalActivityManager(this, true);
		manager.dispatchCreate(savedInstanceState);
		currPage = getIntent().getIntExtra("PAGE",0);
		isLogin();
		// isLogin() finishes the activity when no user is logged in
		if (isFinishing()) {
			return;
		}
		queryChannelListAct();
	}
	
	
	private void isLogin()
	{
		String userId = (String)PreferencesUtils.getPfValue(MyOrderActivity.this, "userId", "String");
        // A missing or empty userId counts as logged out, and control passes to
        // FirstLoginActivity.
        if(userId == null || "".equals(userId)) {
        	Intent intent = new Intent(MyOrderActivity.this,FirstLoginActivity.class);
    		startActivity(intent);
    		finish();
        }
	}

	private List<String> channelList = new ArrayList<String>();
	/**
	 * 获取栏目名称
	 */
	private void queryChannelListAct()
	{
		String type0 = "待付款";
		String type1 = "已付款";
		String type2 = "待收货";
		String type4 = "已收货";
		
		channelList.add(type0);
		channelList.add(type1);
		channelList.add(type2);
		channelList.add(type4);
		
		// Each title becomes a map with an empty id. The order of this list fixes both the tab
		// order and the page order in iniVariable.
		for (int i = 0; i < channelList.size(); i++) {
			String cBean = channelList.get(i);
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("id", "");
			map.put("title", cBean);
			titleList.add(map);
		}
		initGroup();
		iniListener();
		iniVariable();
		// Runs after iniListener has registered the page listener, so a starting page other than 0
		// also restyles and checks the matching tab.
		mViewPager.setCurrentItem(currPage);
	}

	public  List<Map<String, Object>> titleList = new ArrayList<Map<String, Object>>();
    public  List<RadioButton> rList = new ArrayList<RadioButton>();
	/**
	 * Tab i gets view id _id + i, for example 1002 for the third tab; both listeners turn an id
	 * back into an index by subtracting _id.
	 */
	private int _id = 1000;
	/**
	 * 初始化自定义标题
	 */
	private void initGroup() {
		titleLayout = (LinearLayout) findViewById(R.id.title_lay);
		layout = (LinearLayout) findViewById(R.id.lay);
		mViewPager = (ViewPager) findViewById(R.id.pager);
		myRadioGroup = new RadioGroup(this);
		myRadioGroup.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT));
		myRadioGroup.setOrientation(LinearLayout.HORIZONTAL);
		layout.addView(myRadioGroup);
		
		for (int i = 0; i < titleList.size(); i++) {
			
			Map<String, Object> map = titleList.get(i);
			RadioButton radio = new RadioButton(this);
			radio.setButtonDrawable(android.R.color.transparent);
			LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT,80);
			radio.setLayoutParams(l);
			radio.setGravity(Gravity.CENTER);
			radio.setPadding(0, 10, 0, 15);
			LayoutParams params = radio.getLayoutParams();
			// Each tab takes a quarter of the window width, one share for each of the four titles.
			params.width=(int) (WindowManagerUtil.getWindowWidth(this) / 4f);
			radio.setLayoutParams(params);
			radio.setId(_id+i);
			
			radio.setTextSize(14);
			radio.setText(map.get("title")+"");
			radio.setTextColor(getResources().getColor(R.color.tabbar_color));
			rList.add(radio);
			// The first tab starts highlighted and checked; onPageSelected restyles the tabs when
			// another page is selected.
			if (i==0) {
				radio.setTextColor(getResources().getColor(R.color.tabbar_color_s));
				radio.setTextSize(14);
			}
			radio.setTag(map);
			if (i == 0) {
				 radio.setChecked(true);
			}
			myRadioGroup.addView(radio);
		}
		myRadioGroup
		.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				 int radioButtonId = group.getCheckedRadioButtonId();
		         RadioButton rb = (RadioButton)findViewById(radioButtonId) ;
		         @SuppressWarnings("unchecked")
		         Map<String, String> tag=(Map<String, String>) rb.getTag();
		         AnimationSet animationset = new AnimationSet(true);  
		         TranslateAnimation animation; 
		          
		         animation = new TranslateAnimation(mCurrentCheckedRadioLeft, rb.getLeft(), 
		    		     0f, 0f);
		         
		         animationset.addAnimation(animation);
		         animationset.setFillBefore(true);  
		         animationset.setFillAfter(true);  
		         animationset.setDuration(300);
		         
		         // Turns the checked id back into a page index, for example 1003 - 1000 = page 3.
		         mViewPager.setCurrentItem(radioButtonId-_id);
		         mCurrentCheckedRadioLeft = rb.getLeft();//更新当前横条距离左边的距离
			}
		             
		});
	
	}   
	
	LocalActivityManager manager = null;
	private View getView(String id, Intent intent) {
		// Starts the child activity under the given id inside this activity and hands back its
		// window's decor view to serve as a page.
		return manager.startActivity(id, intent).getDecorView();
	}

	private ArrayList<View> mViews;
	private void iniVariable() {
		mViews = new ArrayList<View>();
		
		for (int i = 0; i < titleList.size(); i++) {
			//id表示每个栏目的id
			Map<String, Object> map = titleList.get(i);
			
		// The page-to-activity mapping must match the title order: page 0 is MyDSHOrderActivity,
		// page 1 MyYFKOrderActivity, page 2 MyDFKOrderActivity and page 3 MyYSHOrderActivity. Each
		// child gets the map's empty id as its "id" extra and a distinct manager id, View0 to
		// View3.
		if (i==0) {
			Intent intent1 = new Intent(this, MyDSHOrderActivity.class);
			intent1.putExtra("id", map.get("id")+"");
			mViews.add(getView("View" + i, intent1));
		} else if(i==1) {
			Intent intent1 = new Intent(this, MyYFKOrderActivity.class);
			intent1.putExtra("id", map.get("id")+"");
			mViews.add(getView("View" + i, intent1));
			
		} else if(i==2) {
			Intent intent1 = new Intent(this, MyDFKOrderActivity.class);
			intent1.putExtra("id", map.get("id")+"");
			mViews.add(getView("View" + i, intent1));
			
		} else if(i==3) {
			Intent intent1 = new Intent(this, MyYSHOrderActivity.class);
			intent1.putExtra("id", map.get("id")+"");
			mViews.add(getView("View" + i, intent1));
			
		} 
			
		}
		// Set only after all four views exist, because getCount reads mViews.size().
		mViewPager.setAdapter(new MyPagerAdapter());
	}

	private void iniListener() {
		mViewPager.setOnPageChangeListener(new MyPagerOnPageChangeListener());
	}

	@Override
	public void onResume() {
		super.onResume();
		
	}
	
	@Override
	public void onPause() 
	{
		super.onPause();
		
	}

	@Override
	protected void onDestroy() {
		// Tells the manager to destroy the child activities it hosts, passing whether this
		// activity is finishing, before this activity is torn down.
		manager.dispatchDestroy(isFinishing());
		super.onDestroy();
	}
	 
	/**
	 * 适配器
	 *
	 */
	private class MyPagerAdapter extends PagerAdapter{
		
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(mViews.get(position));
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public int getCount() {
			return mViews.size();
		}

		/**
		 * Pages are built in advance and only attached here. The view itself is returned as the
		 * page key, which is why isViewFromObject compares by identity.
		 */
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(mViews.get(position));
			return mViews.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			// No pager state is saved, so nothing is handed to restoreState.
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}
	}
	
	/**
	 * 页卡切换监听
	 *
	 */
	private class MyPagerOnPageChangeListener implements ViewPager.OnPageChangeListener{

		@Override
		public void onPageScrollStateChanged(int state) {
		}
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}
		@Override
		public void onPageSelected(int position) {
			// Resets every tab except the selected one to the normal colour, then highlights the
			// selected one.
			for (int i = 0; i < rList.size(); i++) {
				if (i!=position) {
					RadioButton radioButton = (RadioButton)findViewById(_id+i) ;
					radioButton.setTextSize(14);
					radioButton.setTextColor(getResources().getColor(R.color.tabbar_color));
				}
			}
			RadioButton radioButton = (RadioButton)findViewById(_id+position) ;
			radioButton.setTextSize(14);
			radioButton.setTextColor(getResources().getColor(R.color.tabbar_color_s));
			// performClick checks this tab, which fires onCheckedChanged; that sets the pager to
			// the page already selected and records the tab's left edge.
			radioButton.performClick();
		}
	}  

    /**
     * Finishes the screen when the clicked view has the id back; clicks from views with other ids
     * do nothing.
     */
    public void onClick(View view)
    {
    	int i = view.getId();
		if (i == R.id.back) {
			finish();

		}
    }

}

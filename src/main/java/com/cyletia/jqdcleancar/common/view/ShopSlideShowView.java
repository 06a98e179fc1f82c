/*
 * Banner carousel that shows a ViewPager of images built from ActBean entries, with a dot row and
 * a title. It advances on its own and opens HuoDongActivity for the tapped entry. setImages fills
 * the image, dot and title lists and installs the adapter. A background scheduled task bumps
 * currentItem and posts to a main-thread Handler that moves the pager. The page listener keeps
 * currentItem, title and dots in step with both automatic and manual moves.
 */
package com.cyletia.jqdcleancar.common.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gpw.util.WindowManagerUtil;
import com.cyletia.jqdcleancar.common.utils.LoadImageUtil;
import com.cyletia.jqdcleancar.common.utils.URLConfig;
import com.cyletia.jqdcleancar.homepage.bean.ActBean;
import com.cyletia.jqdcleancar.homepage.huodong.activity.HuoDongActivity;
import com.dalritia.cloud.jiequandao.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class ShopSlideShowView extends FrameLayout {
    private Context mContext;
    /**
     * 自动轮播时间间隔
     */
    private static final int TIME_INTERVAL = 5;
    /**
     * 自动轮播启用开关
     */
    private static final boolean isAutoPlay = true;

    private static final int IMAGE_COUNT = 5;

    private List<ImageView> imageViewsList;
    private List<View> dotViewsList;
    private List<String> titleList;
    private int currentItem = 0;
    private LoadImageUtil mImageUtil = new LoadImageUtil();
    List<ActBean> mList = new ArrayList<ActBean>();

    private ViewPager viewPager;
    TextView titleTV;

    private ScheduledExecutorService scheduledExecutorService;

    /**
     * Only this constructor does the setup; the other two chain to it. As a result, auto play is
     * already running before setImages supplies any pictures.
     */
    public ShopSlideShowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initData();
        initUI(context);
        if (isAutoPlay) {
            startPlay();
        }
    }

    public ShopSlideShowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        mContext = context;
    }

    public ShopSlideShowView(Context context) {
        this(context, null);
        mContext = context;
    }

    /**
     * 开始轮播图切换
     */
    private void startPlay() {
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        // The first switch comes after 1 second, then one every 4 seconds at a fixed rate.
        scheduledExecutorService.scheduleAtFixedRate(new SlideShowTask(), 1, 4,
                TimeUnit.SECONDS);
    }

    /**
     * 停止轮播图切换
     */
    private void stopPlay() {
        scheduledExecutorService.shutdown();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A shut-down executor cannot be reused, so a new one is made only after a detach. On the
        // first attach the executor created in the constructor is still live and is kept.
        if (isAutoPlay && scheduledExecutorService.isShutdown()) {
            startPlay();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopPlay();
        super.onDetachedFromWindow();
    }

    /**
     * 初始化相关Data
     */
    private void initData() {
        imageViewsList = new ArrayList<ImageView>();
        dotViewsList = new ArrayList<View>();
        titleList = new ArrayList<String>();
    }

    public void setImages(List<ActBean> urlList) {
        // the layout is inflated once; a later call refills the same views
        if (getChildCount() == 0) {
            LayoutInflater.from(mContext).inflate(R.layout.slideshowview_activity,
                    this, true);
        }
        // Clears the old title before looking the view up again. The loop then sets it to each
        // name in turn, so it ends showing the last entry's name until a page is selected.
        if (titleTV != null) {
            titleTV.setText("");
        }
        titleTV = (TextView) findViewById(R.id.textView1);
        mList = urlList;
        imageViewsList.clear();
        dotViewsList.clear();
        titleList.clear();
        for (int i = 0; i < urlList.size(); i++) {
            ImageView view = new ImageView(mContext);
            // Each picture path is relative to the server's resources folder; a picture of a.jpg
            // loads from IMG_URL followed by a.jpg.
            mImageUtil.loadImage(URLConfig.IMG_URL + urlList.get(i).picture,
                    view);
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageViewsList.add(view);

            LinearLayout dot_ll = (LinearLayout) findViewById(R.id.dot_ll);
            // Old dots are removed on the first pass only, so all dots come from this call. Every
            // dot starts unselected until onPageSelected marks one.
            if (i == 0) {
                dot_ll.removeAllViews();
            }
            titleTV.setText(urlList.get(i).name);
            View dotView = new View(mContext);
            dotView.setBackgroundResource(R.drawable.dot_2);
            android.view.ViewGroup.LayoutParams params = new LayoutParams(
                    WindowManagerUtil.dip2px(mContext, 15),
                    WindowManagerUtil.dip2px(mContext, 15));
            dotView.setLayoutParams(params);
            dot_ll.addView(dotView);
            dotViewsList.add(dotView);
            titleList.add(urlList.get(i).name);
        }
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.setFocusable(true);
        // A new adapter is installed on every call, which makes the pager rebuild its pages from
        // the refilled imageViewsList.
        viewPager.setAdapter(new MyPagerAdapter());
        viewPager.setOnPageChangeListener(new MyPageChangeListener());
    }

    private void initUI(Context context) {

    }

    /**
     * 销毁ImageView资源，回收内存
     */
    private void destoryBitmaps() {
        // Assumes at least IMAGE_COUNT images have been set; with fewer, get throws
        // IndexOutOfBoundsException.
        for (int i = 0; i < IMAGE_COUNT; i++) {
            ImageView imageView = imageViewsList.get(i);
            Drawable drawable = imageView.getDrawable();
            if (drawable != null) {
                // 解除drawable对view的引用
                drawable.setCallback(null);
            }
        }
    }

    /**
     * 填充ViewPager的页面适配器
     * 
     */

    private class MyPagerAdapter extends PagerAdapter {

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(imageViewsList.get(position));
        }

        @Override
        public Object instantiateItem(View container, final int position) {
            ((ViewPager) container).addView(imageViewsList.get(position));
            // The same cached ImageView is added to the pager and returned as the page key, which
            // is why isViewFromObject compares by identity.
            ImageView imgView = imageViewsList.get(position);
            imgView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, HuoDongActivity.class);
                    // mList and imageViewsList are filled together in setImages, so the same
                    // position indexes both.
                    ActBean bean = mList.get(position);
                    intent.putExtra("BEAN", bean);
                    mContext.startActivity(intent);
                }
            });
            return imageViewsList.get(position);
        }

        @Override
        public void finishUpdate(View container) {

        }

        @Override
        public int getCount() {
            return imageViewsList.size();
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
            return null;
        }

        @Override
        public void startUpdate(View container) {

        }
    }

    /**
     * ViewPager的监听器 当ViewPager中页面的状态发生改变时调用
     * 
     */
    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

        /**
         * Shadows the class constant. Here it records whether the latest scroll reached SETTLING
         * (true) or stopped at DRAGGING (false).
         */
        boolean isAutoPlay = false;

        @Override
        public void onPageScrollStateChanged(int state) {
            switch (state) {
            case ViewPager.SCROLL_STATE_DRAGGING:// 手势滑动中
                isAutoPlay = false;
                break;
            case ViewPager.SCROLL_STATE_SETTLING:// 界面切换中
                isAutoPlay = true;
                break;
            // Wraps only when a drag ends without settling, that is, when the user pulled past an
            // edge. With three pages and page 2 showing, a right-to-left drag goes DRAGGING then
            // IDLE, isAutoPlay stays false, and the pager jumps to 0. An automatic move goes
            // SETTLING then IDLE and never wraps.
            case ViewPager.SCROLL_STATE_IDLE:// 滑动结束，即切换完毕或者加载完毕
                // 当前为最後一张，此时从右向左滑，则切换到第一张
                if (viewPager.getCurrentItem() == viewPager.getAdapter()
                        .getCount() - 1 && !isAutoPlay) {
                    viewPager.setCurrentItem(0);
                }
                // 当前为第一张，此时从左向右滑，则切换到最後一张
                else if (viewPager.getCurrentItem() == 0 && !isAutoPlay) {
                    viewPager.setCurrentItem(viewPager.getAdapter().getCount() - 1);
                }
                break;

            default:
                break;
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int pos) {
            // Keeping currentItem in step lets auto play continue from a page the user chose by
            // hand.
            currentItem = pos;
            titleTV.setText(titleList.get(pos));
            for (int i = 0; i < dotViewsList.size(); i++) {
                if (i == pos) {
                    dotViewsList.get(pos)
                            .setBackgroundResource(R.drawable.dot_1);
                } else {
                    dotViewsList.get(i)
                            .setBackgroundResource(R.drawable.dot_2);
                }
            }
        }
    }

    /**
     * 执行轮播图切换任务
     * 
     */
    private class SlideShowTask implements Runnable {

        @Override
        public void run() {
            // 图片尚未设置时跳过本次切换，避免异常终止定时任务
            if (viewPager == null || imageViewsList.isEmpty()) {
                // Returning instead of throwing keeps the fixed-rate schedule alive, because an
                // exception would suppress all later runs.
                return;
            }
            synchronized (viewPager) {
                // Runs on the executor thread. With three images and currentItem 2, the next index
                // is (2 + 1) % 3 = 0. The pager itself is only moved on the main thread, by
                // handler.
                currentItem = (currentItem + 1) % imageViewsList.size();
                handler.obtainMessage().sendToTarget();
            }
        }

    }

    /**
     * 接收子线程传递过来的数据
     */
    private Handler handler = new Handler() {
        // The Handler was created without a Looper argument, so it handles messages on the thread
        // that constructed the view. It reads the currentItem that the task just set.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            viewPager.setCurrentItem(currentItem);
        }
    };
}

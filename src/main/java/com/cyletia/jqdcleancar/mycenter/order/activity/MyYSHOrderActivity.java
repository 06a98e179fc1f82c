/*
 * Loads and shows the stored user's orders with status "3", and reloads them whenever the
 * "com.dalritia.cloud.querensh" broadcast arrives. onCreate binds the views, registers
 * myBroadcastReceiver, then calls queryData. queryData clears mList and runs a background POST
 * that fills mList with SPBean objects parsed from the reply. The background work always ends by
 * sending message 1 to myHandler, which switches between the list and the empty image and rebinds
 * an OrderListApdater. The receiver must stay registered from onCreate until onDestroy.
 */
package com.cyletia.jqdcleancar.mycenter.order.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.cyletia.jqdcleancar.ExitApplication;
import com.cyletia.jqdcleancar.common.base.BaseActivity;
import com.cyletia.jqdcleancar.common.utils.PreferencesUtils;
import com.cyletia.jqdcleancar.common.utils.URLConfig;
import com.cyletia.jqdcleancar.mycenter.order.adapter.OrderListApdater;
import com.cyletia.jqdcleancar.shop.bean.SPBean;
import com.dalritia.cloud.jiequandao.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class MyYSHOrderActivity extends BaseActivity {

    /**
     * The background thread writes this list and myHandler reads it. The adapter holds the same
     * instance.
     */
    private List<SPBean> mList = new ArrayList<SPBean>();

    private OrderListApdater mAdapter;

    private ListView mListView;
    private ImageView noDataImgView;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);  
        setContentView(R.layout.mydsh_activity);
        ExitApplication.getInstance().addActivity(this);
        mListView = (ListView) findViewById(R.id.listView1);
        noDataImgView = (ImageView) findViewById(R.id.imageView1);
        
        IntentFilter filter = new IntentFilter("com.dalritia.cloud.querensh");
        // Registering here is paired with unregisterReceiver in onDestroy. Unregistering a
        // receiver that was never registered throws IllegalArgumentException, so the two calls
        // must stay matched.
        registerReceiver(myBroadcastReceiver, filter);
        
        queryData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here stops broadcasts from calling queryData after the activity is gone.
        unregisterReceiver(myBroadcastReceiver);
    }
    
    /**
     * 获取状态为 3 的订单数据
     */
    private void queryData() {
        // Clearing first makes every reload, including reloads triggered by the broadcast, replace
        // the rows rather than adding to them.
        mList.clear();
        String token = (String) PreferencesUtils.getPfValue(this, "token", "String");
        final String userId = (String) PreferencesUtils.getPfValue(this, "userId", "String");
        final Random random = new Random();
        // r falls in 0..34, and the piece taken is token characters r through r+7. With r=0 that
        // is the first 8 characters. With r=34 the token must be at least 42 characters long.
        final int r = random.nextInt(35);
        // 从 token 的随机位置截取 8 个字符作为身份校验
        final String identity = token.substring(r, r + 8);
        new Thread() {

            public void run() {
                try {
                    boolean b = true;
                    if (b) {
                        // 从网上获取
                        HttpPost httppost = new HttpPost(URLConfig.HTTP_URL + "findOrderList.dalritia"); 
                        httppost.setHeader("Accept", "application/json; charset=utf-8");
                        httppost.setHeader("Content-type", "application/json; charset=utf-8");
                        JSONObject obj = new JSONObject();
                        obj.put("userId", userId);
                        obj.put("random", r);
                        obj.put("identity", identity);
                        // Requests only page 0 with up to 100 entries, so any orders beyond 100
                        // are never loaded.
                        obj.put("page", 0);
                        obj.put("size", 100);
                        // The status value is the only field that differs from the request built
                        // in MyYFKOrderActivity.
                        obj.put("status", "3");
                        StringEntity s = new StringEntity(obj.toString(), "UTF-8");
                        s.setContentEncoding("UTF-8");
                        httppost.setEntity(s);
                        DefaultHttpClient client = new DefaultHttpClient();
                        HttpResponse httpRes = client.execute(httppost);
                        String resEntity = EntityUtils.toString(httpRes.getEntity());
                        JSONObject json = new JSONObject(resEntity);
                        // Each array element is serialized back to a string and then handed to
                        // Gson, which fills SPBean by matching field names.
                        JSONArray jsArray = json.getJSONArray("content");
                        Gson gSon = new Gson();
                        for (int i = 0; i < jsArray.length(); i++) {
                            String jsSon = jsArray.getString(i);
                            SPBean bean = gSon.fromJson(jsSon, SPBean.class);
                            mList.add(bean);
                        }
                        myHandler.sendEmptyMessage(1);
                    }
                } catch (Exception e) {
                    // Any exception, whether from the network, JSON parsing or Gson, still
                    // triggers a refresh. The user then sees the rows parsed before the failure,
                    // or the empty image if there are none.
                    myHandler.sendEmptyMessage(1);
                }
            }
        }.start();
    }
    
    // 根据数据刷新列表显示
    public Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // An empty list hides the ListView and shows the empty-state image, so the two
                // views are never visible together.
                if (mList.size() > 0) {
                    mListView.setVisibility(View.VISIBLE);
                    noDataImgView.setVisibility(View.GONE);
                } else {
                    mListView.setVisibility(View.GONE);
                    noDataImgView.setVisibility(View.VISIBLE);
                }
                // The adapter is rebuilt on every refresh because mList is refilled in place.
                mAdapter = new OrderListApdater(
                        MyYSHOrderActivity.this, mList);
                mListView.setAdapter(mAdapter);
            } else {

            }
        };
    };
    
    /**
     * Reacts only to the action it was registered for. The equals check repeats the IntentFilter's
     * action as an extra guard.
     */
    private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {
        
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.dalritia.cloud.querensh")) {
                // This runs queryData again, which clears the current rows and starts a new fetch.
                queryData();
            }
        }
    };
    
}

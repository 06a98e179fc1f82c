/*
 * Lists the user's delivery addresses and deletes them on request. onResume reloads the whole list
 * from the server each time the screen becomes visible, including after returning from the add
 * screen. Once the background fetch has filled mList, myHandler rebuilds the adapter on the main
 * thread. Deletion is a chain: deleteHandler receives a row index as its message code, stores it
 * in dPosition and calls deleteAddress. dHandler then removes that same index from mList when the
 * server reports success. The FLAG extra defaults to "2" and is handed to every new adapter.
 */
package com.cyletia.jqdcleancar.mycenter.address.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.cyletia.jqdcleancar.ExitApplication;
import com.cyletia.jqdcleancar.common.base.BaseActivity;
import com.cyletia.jqdcleancar.common.utils.PreferencesUtils;
import com.cyletia.jqdcleancar.common.utils.URLConfig;
import com.cyletia.jqdcleancar.common.view.ActionSheet;
import com.cyletia.jqdcleancar.login.FirstLoginActivity;
import com.cyletia.jqdcleancar.mycenter.address.adapter.SHAddressAdapter;
import com.cyletia.jqdcleancar.mycenter.address.bean.FLAddressBean;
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

/**
 * 收货地址
 * 
 */
public class SHAddressActivity extends BaseActivity {
    private ListView mListView;
    /**
     * Shared by the fetch thread, which clears and refills it, and by the main-thread handlers,
     * which read and remove entries. Each adapter is given this same list object.
     */
    private List<FLAddressBean> mList = new ArrayList<FLAddressBean>();
    private SHAddressAdapter mAdapter;
    private String flag;
    /**
     * ActionSheet
     */
    ActionSheet actionSheet;

    /**
     * Every message closes the dialog. Only code 1 installs a new adapter, so a failed fetch (-1)
     * leaves the previously shown rows in place.
     */
    public Handler myHandler = new Handler() {

        public void handleMessage(Message msg) {
            cancelDialog();
            if (msg.what == 1) {
                mAdapter = new SHAddressAdapter(SHAddressActivity.this, mList,
                        flag);
                mListView.setAdapter(mAdapter);
            }

        }

    };
    /**
     * The message code is a list index, not an address id. The id is looked up in mList here, and
     * the index is kept for dHandler.
     */
    public Handler deleteHandler = new Handler() {

        public void handleMessage(Message msg) {
            dPosition = msg.what;
            FLAddressBean fl = mList.get(dPosition);
            deleteAddress(fl.id);
        }

    };
    /**
     * Starts at -1 and is set only by deleteHandler. dHandler's removal therefore relies on each
     * delete having started through deleteHandler.
     */
    int dPosition = -1;
    /**
     * Code 1 means the server returned status "success". Code 2 means another status and -1 means
     * an exception; in both cases the list stays as it is. On success the row is removed locally
     * instead of refetching the list.
     */
    public Handler dHandler = new Handler() {

        public void handleMessage(Message msg) {
            cancelDialog();
            if (msg.what == 1) {
                Toast.makeText(SHAddressActivity.this, "删除成功", Toast.LENGTH_SHORT)
                        .show();
                mList.remove(dPosition);
                mAdapter.notifyDataSetChanged();
            } else {
                Toast.makeText(SHAddressActivity.this, "删除失败", Toast.LENGTH_SHORT)
                        .show();
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        ExitApplication.getInstance().addActivity(this);
        setContentView(R.layout.shaddress_activity);

        initViews();
        /**
         * 初始化ActionSheet
         */
        actionSheet = new ActionSheet(this);
        // A missing extra falls back to "2". The value is passed to each SHAddressAdapter that
        // myHandler creates.
        flag = getIntent().getStringExtra("FLAG");
        if (flag == null) {
            flag = "2";
        }
    }

    private void initData() {

    }

    private void initViews() {
        mListView = (ListView) findViewById(R.id.listView1);
    }

    /**
     * Fetching here rather than in onCreate means that returning from AddSHAddressActivity shows
     * the newly added address.
     */
    @Override
    protected void onResume() {
        super.onResume();
        queryDate();
    }

    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            finish();
        } else if (v.getId() == R.id.button1) { // 添加收货地址
            Intent addIntent = new Intent(SHAddressActivity.this,
                    AddSHAddressActivity.class);
            startActivity(addIntent);
        }
    }

    private void isLogin() {
        String userId = (String) PreferencesUtils.getPfValue(this, "userId",
                "String");
        if (userId == null || "".equals(userId)) {
            Intent intent = new Intent(this, FirstLoginActivity.class);
            startActivity(intent);
            this.finish();
            return;
        }
    }

    /**
     * 查询收货地址
     */
    private void queryDate() {
        // isLogin may finish the activity. The isFinishing check below stops the fetch in that
        // case.
        isLogin();
        // isLogin() finishes the activity when no user is logged in
        if (isFinishing()) {
            return;
        }
        final String userId = (String) PreferencesUtils.getPfValue(this,
                "userId", "String");

        String token = (String) PreferencesUtils.getPfValue(this, "token",
                "String");
        // start falls in 0..34, so the token needs at least 42 characters for the eight-character
        // slice. For example, start 0 takes characters 0 to 7.
        final int start = new Random().nextInt(35);
        final String identity = token.substring(start, start + 8);

        showDialog("正在获取数据", true);
        new Thread() {
            public void run() {
                try {
                    HttpPost httpPost = new HttpPost(
                            URLConfig.HTTP_URL + "findUserAddress.dalritia");
                    httpPost.setHeader("Accept",
                            "application/json; charset=utf-8");
                    httpPost.setHeader("Content-type",
                            "application/json; charset=utf-8");
                    JSONObject json = new JSONObject();
                    json.put("userId", userId);
                    json.put("random", start);
                    json.put("identity", identity);
                    StringEntity se = new StringEntity(json.toString(),
                            "UTF-8");
                    se.setContentEncoding("UTF-8");
                    httpPost.setEntity(se);
                    DefaultHttpClient httpClient = new DefaultHttpClient();
                    HttpResponse httpResponse = httpClient.execute(httpPost);
                    String response = EntityUtils.toString(httpResponse
                            .getEntity());
                    // The reply must be a JSON array. Each element is turned back into text and
                    // parsed by Gson into an FLAddressBean, and any parse error goes to the catch,
                    // which sends -1.
                    JSONArray jsArray = new JSONArray(response);
                    Gson gSon = new Gson();
                    // 每次重新查询时替换旧数据
                    mList.clear();
                    for (int i = 0; i < jsArray.length(); i++) {
                        String jsStr = jsArray.getString(i);
                        FLAddressBean fl = gSon.fromJson(jsStr,
                                FLAddressBean.class);
                        mList.add(fl);
                    }
                    // Sent only after the loop has finished, so the handler builds the adapter
                    // from the complete list.
                    myHandler.sendEmptyMessage(1);
                    cancelDialog();

                } catch (Exception e) {
                    myHandler.sendEmptyMessage(-1);
                    System.out.println(e);
                }
            }
        }.start();
    }

    /**
     * 删除地址
     */
    private void deleteAddress(final String addressId) {
        isLogin();
        final String userId = (String) PreferencesUtils.getPfValue(this,
                "userId", "String");

        String token = (String) PreferencesUtils.getPfValue(this, "token",
                "String");
        // Same identity scheme as queryDate: a random offset in 0..34 and an eight-character token
        // slice. Both are sent so the server can match the two values.
        final int start = new Random().nextInt(35);
        final String identity = token.substring(start, start + 8);

        // This dialog is closed by dHandler whatever the outcome of the delete.
        showDialog("正在获取数据", true);
        new Thread() {
            public void run() {
                try {
                    HttpPost httpPost = new HttpPost(
                            URLConfig.HTTP_URL + "deleteAddress.dalritia");
                    httpPost.setHeader("Accept",
                            "application/json; charset=utf-8");
                    httpPost.setHeader("Content-type",
                            "application/json; charset=utf-8");
                    JSONObject json = new JSONObject();
                    json.put("userId", userId);
                    json.put("random", start);
                    json.put("identity", identity);
                    // addressId is the id of the bean at the index that deleteHandler received.
                    json.put("addressId", addressId);
                    StringEntity se = new StringEntity(json.toString(),
                            "UTF-8");
                    se.setContentEncoding("UTF-8");
                    httpPost.setEntity(se);
                    DefaultHttpClient httpClient = new DefaultHttpClient();
                    HttpResponse httpResponse = httpClient.execute(httpPost);
                    String response = EntityUtils.toString(httpResponse
                            .getEntity());

                    JSONObject mJSON = new JSONObject(response);
                    String status = mJSON.getString("status");
                    if ("success".equals(status)) {
                        dHandler.sendEmptyMessage(1);
                    } else {
                        dHandler.sendEmptyMessage(2);
                    }

                } catch (Exception e) {
                    dHandler.sendEmptyMessage(-1);
                    System.out.println(e);
                }
            }
        }.start();
    }
}

/*
 * Shows the logged-in user's coupon cards. onCreate calls queryAct, and so does onResume when the
 * static flag has been set. queryAct sends the user to the login screen if no userId is stored;
 * otherwise it posts userId and a token slice to the server on a background thread. That thread
 * parses the "cards" array into CardBean objects and swaps them into mList. myHandler then shows
 * either the list through a new YHQAdapter or the empty-state text. A card's activation button
 * reaches jhHandler with the row index, which opens JiHuoActivity for that card.
 */
package com.cyletia.jqdcleancar.homepage.youhuiquan.activity;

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
import com.cyletia.jqdcleancar.common.utils.PreferencesUtils;
import com.cyletia.jqdcleancar.common.utils.URLConfig;
import com.cyletia.jqdcleancar.homepage.chongzhi.activity.JiHuoActivity;
import com.cyletia.jqdcleancar.homepage.youhuiquan.adapter.YHQAdapter;
import com.cyletia.jqdcleancar.homepage.youhuiquan.bean.CardBean;
import com.cyletia.jqdcleancar.login.FirstLoginActivity;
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

public class YHQActivity extends BaseActivity
{

    /**
     * Static, so another screen can set it to make the next onResume reload. It is cleared before
     * the reload, so each set causes exactly one query.
     */
    public static boolean flag = false;
    private TextView noDateTV;
    private ListView mListView;
    private List<CardBean> mList = new ArrayList<CardBean>();
    private YHQAdapter mAdapter;

    /**
     * Created on the main thread, so handleMessage runs there and may touch views. It cancels the
     * progress dialog for any message, but only what == 1 updates the list.
     */
    public Handler myHandler = new Handler(){
        @Override
        public void handleMessage(Message msg)
        {
            cancelDialog();
            if(msg.what == 1){
                if(mList.size() > 0){
                    mListView.setVisibility(View.VISIBLE);
                    noDateTV.setVisibility(View.GONE);
                    // A new adapter is built each time, bound to the freshly assigned mList.
                    mAdapter = new YHQAdapter(YHQActivity.this, mList);
                    mListView.setAdapter(mAdapter);
                }else {
                    mListView.setVisibility(View.GONE);
                    noDateTV.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    /**
     * msg.what carries the row position sent by YHQAdapter's button, e.g. a tap on the third row
     * sends 2 and opens activation for mList.get(2).cardNo.
     */
    public Handler jhHandler = new Handler(){
        @Override
        public void handleMessage(Message msg)
        {
            CardBean bean = mList.get(msg.what);

            Intent intent = new Intent(YHQActivity.this, JiHuoActivity.class);
            intent.putExtra("CARDNO", bean.cardNo);
            startActivity(intent);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Must run before setContentView, or the window feature can no longer be requested.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ExitApplication.getInstance().addActivity(YHQActivity.this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yhq_activity);

        noDateTV = (TextView)findViewById(R.id.textView1);
        noDateTV.setText("卡包中暂无卡券，洁全道会不定期发布活动，参与即有机会获奖，轻轻关注哦");

        mListView = (ListView)findViewById(R.id.listView1);
        queryAct();
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // onResume also runs right after onCreate. Because it reloads only when flag is true, the
        // first display makes one query unless flag was already set.
        if(flag){
            flag = false;
            queryAct();
        }

    }

    /**
     * Treats a null or empty stored userId as logged out: it opens FirstLoginActivity and finishes
     * this screen.
     */
    private void isLogin(){
        String userId = (String) PreferencesUtils.getPfValue(this, "userId", "String");
        if(userId == null || "".equals(userId)){
            Intent intent = new Intent(YHQActivity.this, FirstLoginActivity.class);
            startActivity(intent);
            finish();
        }
    }

    private void queryAct(){
        isLogin();
        // isLogin() finishes the activity when no user is logged in
        if (isFinishing()) {
            return;
        }
        final String token = (String) PreferencesUtils.getPfValue(this, "token", "String");
        final String userId = (String) PreferencesUtils.getPfValue(this, "userId", "String");

        // the server checks an 8-character slice of the token at a random offset
        Random random = new Random();
        // nextInt(35) yields 0 to 34, so the slice can end at index 42. A token shorter than 42
        // characters, or a null token, throws here on the main thread, outside the try block.
        final int start = random.nextInt(35);
        final String identity = token.substring(start, start + 8);

        // Both the success path and the catch path send to myHandler, which cancels this dialog.
        showDialog("正在获取数据", true);
        new Thread(){
            @Override
            public void run()
            {
                try
                {
                    boolean isValid = true;
                    if (isValid)
                    {
                        // 创建一个HttpPost连接对象
                        HttpPost request = new HttpPost(URLConfig.HTTP_URL + "findAccountByUserId.dalritia");
                        request.setHeader("Accept", "application/json; charset=utf-8");
                        request.setHeader("Content-type", "application/json; charset=utf-8");

                        JSONObject json = new JSONObject();
                        json.put("userId", userId);
                        // The offset travels with the slice, e.g. start 5 sends characters 5
                        // through 12 of the token.
                        json.put("random", start);
                        json.put("identity", identity);

                        StringEntity entity = new StringEntity(json.toString(), "UTF-8");
                        entity.setContentEncoding("UTF-8");
                        //设置请求
                        request.setEntity(entity);
                        DefaultHttpClient httpClient = new DefaultHttpClient();
						/*execute()：发送执行命令
                         * request：请求类型
						 */
                        HttpResponse response;

                        response = httpClient.execute(request);

                        // The body is parsed without checking the status. A non-JSON body, or one
                        // without a "cards" array, throws and ends in the catch.
                        String result = EntityUtils.toString(response.getEntity());
                        JSONObject jsObj = new JSONObject(result);
                        Gson gSon = new Gson();
                        JSONArray jsArray = jsObj.getJSONArray("cards");

                        // a new list, so the adapter on screen keeps its rows until the handler replaces it
                        List<CardBean> list = new ArrayList<CardBean>();
                        for(int i = 0; i < jsArray.length(); i++){
                            // Each array element is read back as JSON text, and Gson maps it onto
                            // CardBean by field name.
                            String str = jsArray.getString(i);
                            CardBean bean = gSon.fromJson(str, CardBean.class);
                            list.add(bean);
                        }
                        // The swap happens before the message is sent, so myHandler on the main
                        // thread sees the new list.
                        mList = list;

                        myHandler.sendEmptyMessage(1);
                    }
                }catch (Exception e){
                    // -1 only closes the dialog; the previous rows or empty-state text stay as
                    // they were.
                    myHandler.sendEmptyMessage(-1);
                }
            }
        }.start();
    }

    /**
     * Only a view with id back is handled; it closes this screen.
     */
    public void onClick(View view){
        if(view.getId() == R.id.back){
            finish();
        }
    }
}

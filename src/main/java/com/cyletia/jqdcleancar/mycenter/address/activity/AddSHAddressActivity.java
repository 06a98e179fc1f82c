/*
 * Collects a new delivery address and posts it to the server. The region part comes from a picker
 * screen started for result. onActivityResult reads the full region text from preferences, shows
 * it on chooseBtn and sets hasChooseAddress, which addAddress requires before it will submit.
 * addAddress checks the login, validates the fields in a fixed order, then sends JSON from a
 * background thread. The outcome returns to the main thread as a message to myHandler, which
 * closes the progress dialog and either finishes the screen or shows a failure toast.
 */
package com.cyletia.jqdcleancar.mycenter.address.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.cascade.activity.ChagePositionActivity;
import com.cyletia.jqdcleancar.ExitApplication;
import com.cyletia.jqdcleancar.common.base.BaseActivity;
import com.cyletia.jqdcleancar.common.utils.PreferencesUtils;
import com.cyletia.jqdcleancar.common.utils.URLConfig;
import com.cyletia.jqdcleancar.login.FirstLoginActivity;
import com.cyletia.jqdcleancar.mycenter.weizhang.bean.CityBean;
import com.cyletia.jqdcleancar.mycenter.weizhang.bean.ProvinceBean;
import com.dalritia.cloud.jiequandao.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class AddSHAddressActivity extends BaseActivity {
    private EditText phoneEt;
    private EditText nameEt, xxAddressEt, ybEt;
    private Button chooseBtn;
    private CheckBox checkBox;
    private List<ProvinceBean> pList = new ArrayList<ProvinceBean>();
    private List<CityBean> cList = new ArrayList<CityBean>();

    /**
     * Message codes from the upload thread: 1 means the server replied with status "success" and
     * this screen closes. 2 means any other status or any exception while sending or parsing. -1
     * only dismisses the dialog.
     */
    public Handler myHandler = new Handler() {

        public void handleMessage(Message msg) {
            if (msg.what == 1) { // 添加成功
                cancelDialog();
                Toast.makeText(AddSHAddressActivity.this, "添加成功", Toast.LENGTH_SHORT).show();
                AddSHAddressActivity.this.finish();

            } else if (msg.what == 2) { // 添加失败
                cancelDialog();
                Toast.makeText(AddSHAddressActivity.this, "添加失败", Toast.LENGTH_SHORT).show();
            } else if (msg.what == 3) {

            } else if (msg.what == 4) {

            } else if (msg.what == -1) {
                cancelDialog();
            }
        }

    };
    /**
     * Copied from the checkbox just before the upload starts, so the thread sends the value as it
     * was on submit.
     */
    boolean isDefault = false;
    /**
     * Stays false until a region is returned with RESULT_OK, and nothing here sets it back.
     */
    public boolean hasChooseAddress = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        ExitApplication.getInstance().addActivity(this);
        setContentView(R.layout.addshaddress_activity);

        chooseBtn = (Button) findViewById(R.id.chooseBtn);
        xxAddressEt = (EditText) findViewById(R.id.editText6);
        ybEt = (EditText) findViewById(R.id.editText12);
        nameEt = (EditText) findViewById(R.id.editText1);
        phoneEt = (EditText) findViewById(R.id.editText2);
        checkBox = (CheckBox) findViewById(R.id.checkBox1);
    }

    /**
     * Request code 202 ties the picker launch to the matching check in onActivityResult.
     */
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            finish();
        } else if (v.getId() == R.id.chooseBtn) {
            Intent intent = new Intent(this, ChagePositionActivity.class);
            startActivityForResult(intent, 202);
        } else if (v.getId() == R.id.button1) { // 添加收货地址
            addAddress();
        }
    }

    /**
     * Opens the login screen and finishes this activity when the stored userId is null or empty.
     * It returns nothing, so callers detect that outcome through isFinishing().
     */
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
     * 添加收货地址
     */
    private void addAddress() {
        isLogin();
        // isLogin() finishes the activity when no user is logged in
        if (isFinishing()) {
            return;
        }
        final String xxAddress = xxAddressEt.getText().toString(); // 详细地址
        final String yb = ybEt.getText().toString();
        final String name = nameEt.getText().toString();
        final String phone = phoneEt.getText().toString();
        String token = (String) PreferencesUtils.getPfValue(this, "token",
                "String");
        // start falls in 0..34 and the slice ends at start + 8, so the token must hold at least 42
        // characters. For example, start 10 takes characters 10 to 17. The offset is sent as
        // "random" next to the slice. This runs before field validation, so it happens even when a
        // field is empty.
        final int start = new Random().nextInt(35);
        final String identity = token.substring(start, start + 8);

        // Checks run in the order shown and only the first failure is reported. A field holding
        // only spaces passes, because only the exact empty string is rejected.
        if (!hasChooseAddress) {
            cancelDialog();
            Toast.makeText(this, "请选择收货地址", Toast.LENGTH_SHORT).show();
        } else if ("".equals(xxAddress)) {
            cancelDialog();
            Toast.makeText(this, "请输入详细地址", Toast.LENGTH_SHORT).show();
        } else if ("".equals(yb)) {
            cancelDialog();
            Toast.makeText(this, "请输入邮编", Toast.LENGTH_SHORT).show();
        } else if ("".equals(name)) {
            cancelDialog();
            Toast.makeText(this, "请输入姓名", Toast.LENGTH_SHORT).show();
        } else if ("".equals(phone)) {
            cancelDialog();
            Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
        } else {
            final String userId = (String) PreferencesUtils.getPfValue(this,
                    "userId", "String");
            isDefault = checkBox.isChecked();
            showDialog("正在添加收货地址", true);
            new Thread() {
                public void run() {
                    try {
                        boolean isValid = true;
                        if (isValid) {
                            HttpPost httpPost = new HttpPost(
                                    URLConfig.HTTP_URL + "modifyUserAddress.dalritia");
                            httpPost.setHeader("Accept",
                                    "application/json; charset=utf-8");
                            httpPost.setHeader("Content-type",
                                    "application/json; charset=utf-8");
                            JSONObject json = new JSONObject();
                            json.put("defaultAddress", isDefault);
                            // The server receives one address string: the picked region text
                            // followed directly by the typed detail, with no separator between
                            // them.
                            json.put("detailAddress", chooseBtn.getText() // 省市区
                                    .toString() + xxAddress); // 详细信息
                            json.put("id", "0");
                            json.put("phone", phone);
                            json.put("postalcode", yb);
                            json.put("userId", userId);
                            json.put("userName", name);
                            json.put("random", start);
                            json.put("identity", identity);
                            StringEntity se = new StringEntity(json.toString(),
                                    "UTF-8");
                            se.setContentEncoding("UTF-8");
                            httpPost.setEntity(se);
                            DefaultHttpClient httpClient = new DefaultHttpClient();
                            HttpResponse httpResponse = httpClient
                                    .execute(httpPost);
                            String response = EntityUtils.toString(httpResponse
                                    .getEntity());
                            // 解析返回数据
                            JSONObject mJSON = new JSONObject(response);
                            // getString throws when the reply has no status field. That lands in
                            // the catch and is reported as code 2, like any other failure.
                            String status = mJSON.getString("status");
                            if ("success".equals(status)) {
                                myHandler.sendEmptyMessage(1);
                            } else {
                                myHandler.sendEmptyMessage(2);
                            }
                            cancelDialog();
                        }

                    } catch (Exception ex) {
                        myHandler.sendEmptyMessage(2);
                        System.out.println(ex);
                    }
                }
            }.start();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as a cancelled picker, leaves the button text and
        // hasChooseAddress unchanged. The address is read from the "newAddress" preference, not
        // from the returned Intent.
        if (requestCode == 202 && resultCode == RESULT_OK) {
            String cName = (String) PreferencesUtils.getPfValue(this,
                    "newAddress", "String"); // 完整地址
            hasChooseAddress = true;
            chooseBtn.setText(cName);
        }
    }

}

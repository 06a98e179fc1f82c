/*
 * Shows one activity's name, description, kind and picture from an ActBean passed in the "BEAN"
 * extra. Only a type-0 entry makes the charge button visible here, and pressing it forwards the
 * same bean to HDChongZhiActivity.
 */
package com.cyletia.jqdcleancar.homepage.huodong.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyletia.jqdcleancar.ExitApplication;
import com.cyletia.jqdcleancar.common.base.BaseActivity;
import com.cyletia.jqdcleancar.common.utils.LoadImageUtil;
import com.cyletia.jqdcleancar.common.utils.URLConfig;
import com.cyletia.jqdcleancar.homepage.bean.ActBean;
import com.cyletia.jqdcleancar.homepage.chongzhi.activity.HDChongZhiActivity;
import com.dalritia.cloud.jiequandao.R;

import java.text.DecimalFormat;

public class HuoDongActivity extends BaseActivity {
	private TextView  nameTV,descTV , typeTV;
	private ImageView titleImgView ;
	private Button czBtn;
	
	private LoadImageUtil mLoader = new LoadImageUtil();
	ActBean mBean ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 禁止标题栏
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		ExitApplication.getInstance().addActivity(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.huodong_activity);
		nameTV =(TextView) findViewById(R.id.textView2);
		descTV =(TextView) findViewById(R.id.textView5);
		typeTV = (TextView) findViewById(R.id.textView1);
		titleImgView = (ImageView) findViewById(R.id.titleImgView);
		czBtn = (Button) findViewById(R.id.button1);
		// The extra must be an ActBean; without it, mBean is null and the next line throws.
		mBean = (ActBean)getIntent().getSerializableExtra("BEAN");
		nameTV.setText(mBean.name);
		descTV.setText(mBean.description);
		if(mBean.type==0){
			Double d = 1 - mBean.discount ;
			DecimalFormat df = new DecimalFormat("###.00");
			// The discount is shown as stored with 折 appended, so 8.5 becomes "充值活动  8.5折". Types
			// other than 0, 1 and 2 leave the label's layout text.
			typeTV.setText("充值活动"+"  "+mBean.discount+"折");
			czBtn.setVisibility(View.VISIBLE);
		}else if(mBean.type==1){
			typeTV.setText("洗车活动");
		}else if(mBean.type ==2){
			typeTV.setText("商品促销");
		}
		// The picture field is a path under the server's resources/ directory, so "a.png" loads
		// HTTP_URL + "resources/a.png".
		mLoader.loadImage(URLConfig.HTTP_URL + "resources/"+mBean.picture,titleImgView);
		
	}
	public void onClick(View view) {
		if (view.getId() == R.id.button1) {
			Intent intent = new Intent(HuoDongActivity.this, HDChongZhiActivity.class);
			intent.putExtra("BEAN", mBean);
			startActivity(intent);
		}else if (view.getId() == R.id.back) {
			finish();
		}
	}
}

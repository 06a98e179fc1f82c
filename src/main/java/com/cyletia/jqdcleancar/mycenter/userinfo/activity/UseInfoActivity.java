/*
 * Shows and edits the signed-in user's profile as a list of name, gender and email rows. When the
 * stored venderId is "2" it adds balance, vendor name and vendor type rows, all under a header
 * avatar image. The rows are rebuilt from preferences each time the screen resumes. Tapping the
 * avatar picks an image from the gallery (request 11) or the camera (request 10); onActivityResult
 * turns the result into a file and handup uploads it on a background thread. Background work
 * reports back through myHandler, whose message codes decide whether preferences are updated, a
 * logo-change broadcast is sent or the list is redrawn.
 */
package com.cyletia.jqdcleancar.mycenter.userinfo.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.cyletia.jqdcleancar.ExitApplication;
import com.cyletia.jqdcleancar.common.base.BaseActivity;
import com.cyletia.jqdcleancar.common.utils.DateUtil;
import com.cyletia.jqdcleancar.common.utils.FileImageUpload;
import com.cyletia.jqdcleancar.common.utils.LoadImageUtil;
import com.cyletia.jqdcleancar.common.utils.MediaUtil;
import com.cyletia.jqdcleancar.common.utils.PreferencesUtils;
import com.cyletia.jqdcleancar.common.utils.URLConfig;
import com.cyletia.jqdcleancar.common.view.ActionSheet;
import com.cyletia.jqdcleancar.mycenter.userinfo.adapter.MySettingAdapter;
import com.cyletia.jqdcleancar.mycenter.userinfo.bean.SettingBean;
import com.dalritia.cloud.jiequandao.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class UseInfoActivity extends BaseActivity {
	private MySettingAdapter mAdapter;
	/**
	 * Used by both the avatar source menu and the gender menu; a new click listener is set each
	 * time the sheet is shown.
	 */
	ActionSheet actionSheet;
	ActionSheet actionSheet2;
	private ListView mListView;
	private View headerView;
	private ImageView headerImgView;
	/**
	 * Rows given to the adapter; initData clears and refills them from preferences.
	 */
	private List<SettingBean> mList = new ArrayList<SettingBean>();
	private String userId;
	private LoadImageUtil mImageUtil = new LoadImageUtil();
	/**
	 * Set by changeUserInfo before its thread starts, and read inside that thread as the JSON
	 * "property" field.
	 */
	private String property="";
	private ImageView userLogoImgView;
	private LoadImageUtil mImgLoader=new LoadImageUtil();
	/**
	 * Gender picked in the menu, held here until message 1 confirms the server accepted it;
	 * distinct from the local sex variable in initData.
	 */
	public  String sex="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Android requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		ExitApplication.getInstance().addActivity(this);
		setContentView(R.layout.mysetting_activity);
		userId=(String)PreferencesUtils.getPfValue(UseInfoActivity.this, "userId", "String");
		actionSheet=new ActionSheet(UseInfoActivity.this);
		actionSheet2=new ActionSheet(UseInfoActivity.this);
		initViews();
	}

	private void isLogin(){
	}

	@Override
	public void onResume() {
		super.onResume();
		// The list is first filled here rather than in onCreate, and refilled on every return, so
		// values changed while away are shown.
		initData();
	}
	@Override
	public void onPause() {
		super.onPause();
	}

	private void initViews() {
		mListView = (ListView) findViewById(R.id.listView1);
		// The header must be added before initData calls setAdapter, which older Android versions
		// require; onResume always runs after onCreate, so this order holds.
		headerView = LayoutInflater.from(this).inflate(R.layout.mysetting_header, null);
		userLogoImgView=(ImageView) headerView.findViewById(R.id.imageView2);
		String userLogo=(String)PreferencesUtils.getPfValue(UseInfoActivity.this, "userLogo", "String");
		// Avatar URL is HTTP_URL + "resources/" + stored userLogo, e.g. userLogo "a/b.jpg" gives
		// HTTP_URL + "resources/a/b.jpg"; handup updates that stored value after an upload.
		String head_url=URLConfig.HTTP_URL + "resources/"+userLogo;	
		mImgLoader.loadImage(head_url, userLogoImgView);
		mListView.addHeaderView(headerView);
		// Same view as userLogoImgView, both being imageView2 in the header.
		headerImgView = (ImageView) headerView.findViewById(R.id.imageView2);
		headerImgView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				actionSheet.showActionSheet("相册", "拍照", "取消");
				actionSheet.setOnActionSheetClick(new ActionSheet.OnActionSheetClickListener() {

					@Override
					public void onItemClick(int index, String title) {
						// Index 0 (album) opens the picker, 1 (camera) the camera; any other
						// index, such as cancel, only hides the sheet.
						if(index==0){
							choosePhoto();
						}else if(index==1){		
							startCamera();
						}
						actionSheet.hideActionSheet();
					}
				});;
			}
		});
	}
	//选择图片
	private void choosePhoto(){
		Intent choosePhotoIntent=new Intent();
		choosePhotoIntent.addCategory(Intent.CATEGORY_OPENABLE);
		choosePhotoIntent.setType("image/*");
		// Below API 19 the content picker is used, from API 19 the document picker; request code
		// 11 routes the result to the gallery branch of onActivityResult.
		if(Build.VERSION.SDK_INT<19)
			choosePhotoIntent.setAction(Intent.ACTION_GET_CONTENT);
		else
			choosePhotoIntent.setAction(Intent.ACTION_OPEN_DOCUMENT);
		startActivityForResult(choosePhotoIntent, 11);
	}
	private void startCamera(){
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		String userID=(String)PreferencesUtils.getPfValue(UseInfoActivity.this, "userId", "String");
		// The camera writes the photo to <external storage>/<userId>.jpg, e.g. userId "42" gives
		// 42.jpg; onActivityResult rebuilds the same path from the stored userId, so it must not
		// change in between.
		intent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(new File(Environment.getExternalStorageDirectory(),userID+".jpg")));
		intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
		startActivityForResult(intent, 10);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data) {

		// The returned intent is not read here because the photo is already at the EXTRA_OUTPUT
		// path.
		if(requestCode==10&&resultCode==RESULT_OK){
			String userID=(String)PreferencesUtils.getPfValue(UseInfoActivity.this, "userId", "String");
			Drawable d=Drawable.createFromPath(new File(Environment.getExternalStorageDirectory(),userID+".jpg").getAbsolutePath());
			headerImgView.setImageDrawable(d);
			File imageFile=new File(Environment.getExternalStorageDirectory(),userID+".jpg");
			handup(imageFile);
		}else if(requestCode==11&&resultCode==RESULT_OK){
			Uri uri=data.getData();
			String[] proj={MediaStore.Images.Media.DATA};
			Cursor cursor=managedQuery(uri, proj, null, null, null);
			// a document provider may answer no cursor, or one without the data column
			int column_index=cursor==null?-1:cursor.getColumnIndex(MediaStore.Images.Media.DATA);
			String path=column_index<0||!cursor.moveToFirst()?null:cursor.getString(column_index);
			InputStream input=null;
			try {
				// The image bytes are read through the content resolver, so document URIs that
				// have no file path still work.
				input=getContentResolver().openInputStream(uri);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			String userID=(String)PreferencesUtils.getPfValue(UseInfoActivity.this, "userId", "String");
			Bitmap bmp=BitmapFactory.decodeStream(input);
			// The decoded bitmap is written to a new file named by
			// DateUtil.getCurrentDateStr(userID), and that file is what gets uploaded.
			File imageFile=MediaUtil.saveBitmap(bmp, DateUtil.getCurrentDateStr(userID));			
			headerImgView.setImageBitmap(bmp);
			handup(imageFile);

		}else if(requestCode==202){
			String CNAME=(String)PreferencesUtils.getPfValue(UseInfoActivity.this, "CNAME","String");
			String CTNAME=(String)PreferencesUtils.getPfValue(UseInfoActivity.this, "CTNAME","String");
			String address="";
			if(CNAME!=null&&!"".equals(CNAME)){
				address=address+CNAME;
			}
			if(CTNAME!=null&&!"".equals(CTNAME)){
				address=address+" "+CTNAME;
			}	
			PreferencesUtils.setPfValue(UseInfoActivity.this, "address", address, "String");
			String userId=(String)PreferencesUtils.getPfValue(UseInfoActivity.this, "userId", "String");
			// Flag "3" goes with the joined address, then initData redraws the rows.
			updateInfo(userId, address, "3");
			initData();
		}
	}
	public void updateInfo(final String userId,final String comefrom, final String flag) {
	}
	public void handup(File files) {
		/**提交图片*/
		final File file=files;
		final String userid=(String)PreferencesUtils.getPfValue(UseInfoActivity.this, "userId", "String");
		// The upload URL embeds the user id as a path segment before "/photo".
		final String url=URLConfig.HTTP_URL + "imageFileUploadFromApp.dalritia/user/"+userid+"/photo";
		showDialog("正在上传", true);
		new Thread(){
			public void run() {
				try {
					final String result = FileImageUpload.uploadFile1(file, url);
					Gson gson=new Gson();		
					JSONObject jsObj=new JSONObject(result);		
					Message msg=new Message();
					// A reply with a "status" key counts as success, and its value becomes the
					// stored userLogo used for the avatar URL. A reply without it sends -1, and so
					// does any exception from the upload or the JSON parsing.
					if(jsObj.has("status")){
						msg.what=0;
						String userLogo=jsObj.getString("status");
						PreferencesUtils.setPfValue(UseInfoActivity.this, "userLogo", userLogo, "String");
					}else{
						msg.what=-1;
					}
					// myHandler was created on the main thread, so the message is handled there
					// and can touch views.
					myHandler.sendMessage(msg);
				} catch (Exception e) {	
					myHandler.sendEmptyMessage(-1);
				}
			};
		}.start();
	}

	public void updateInfo(final String userId,final String email,final String gender,final String realName, final String flag) {
	}
	@SuppressLint("HandlerLeak")
	public Handler myHandler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			cancelDialog();			
			if(msg.what==0){
				String userID=(String)PreferencesUtils.getPfValue(UseInfoActivity.this, "userId","String");
				Toast.makeText(UseInfoActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
				// Announces the new avatar with a broadcast so other screens can reload it.
				Intent intent=new Intent("com.dalritia.cloud.jiequandao.changlogo");
				UseInfoActivity.this.sendBroadcast(intent);
			}else if(msg.what==1){
				// The chosen gender is stored only after the server reports success; initData then
				// reads it back into the gender row.
				PreferencesUtils.setPfValue(UseInfoActivity.this, "sex", sex,"String");
				Toast.makeText(UseInfoActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
				initData();
			}else if(msg.what==2){				
			}else if(msg.what==3){				
			}else if(msg.what==100){				
			}else if(msg.what==101){
				// Index 0 picks 男 (male), 1 picks 女 (female); each sends the change as property
				// "gender".
				actionSheet.showActionSheet("男", "女", "取消");
				actionSheet.setOnActionSheetClick(new ActionSheet.OnActionSheetClickListener() {
					@Override
					public void onItemClick(int index, String title) {
						if (index==0) {
							sex="男";
							changeUserInfo("gender", "男");
						}else if (index==1) {
							sex="女";
							changeUserInfo("gender", "女");
						}
						actionSheet.hideActionSheet();
					}
				});
			}
		}	
	};
	/**
	 * 初始化数据
	 */
	private void initData() {
		// Cleared first so that repeated resumes do not append duplicate rows.
		mList.clear();

		String userName=(String)PreferencesUtils.getPfValue(UseInfoActivity.this,"userName","String");
		SettingBean userBean = new SettingBean();
		userBean.name = "昵称";
		userBean.value =userName;
		// hasTitle is set true only on the first row of each block: the name row here and the
		// balance row below.
		userBean.hasTitle=true;

		String sex=(String)PreferencesUtils.getPfValue(UseInfoActivity.this,"sex","String");
		SettingBean contactsBean = new SettingBean();
		contactsBean.name = "性别";
		contactsBean.value = sex;
		contactsBean.hasTitle=false;

		String email=(String)PreferencesUtils.getPfValue(UseInfoActivity.this,"email","String");
		SettingBean emailBean = new SettingBean();
		emailBean.name = "邮箱";
		emailBean.value =email;
		emailBean.hasTitle=false;
		
		mList.add(userBean);
		mList.add(contactsBean);
		mList.add(emailBean);

		String venderId=(String)PreferencesUtils.getPfValue(UseInfoActivity.this, "venderId", "String");
		// The vendor rows appear only for venderId "2"; null or any other value leaves just the
		// three personal rows.
		if("2".equals(venderId)){
			String sum=(String)PreferencesUtils.getPfValue(UseInfoActivity.this, "sum", "String");
			SettingBean yeBean = new SettingBean();
			yeBean.name = "账户余额";
			yeBean.value = sum;
			yeBean.hasTitle = true;
			String venderName=(String)PreferencesUtils.getPfValue(UseInfoActivity.this, "venderName", "String");
			SettingBean nameBean = new SettingBean();
			nameBean.name = "厂家名称";
			nameBean.value = venderName;
			nameBean.hasTitle = false;
			
			String type=(String)PreferencesUtils.getPfValue(UseInfoActivity.this, "venderType", "String");
			SettingBean typeBean = new SettingBean();
			typeBean.name = "厂家类型";
			// Types "1", "2" and "3" map to agent, car wash and platform; any other value leaves
			// the type row's value unset.
			if("1".equals(type)){
				typeBean.value = "代理商";
			}else if("2".equals(type)){
				typeBean.value = "洗车行";
			}else if("3".equals(type)){
				typeBean.value = "平台";
			}
			typeBean.hasTitle = false;
			mList.add(yeBean);
			mList.add(nameBean);
			mList.add(typeBean);
		}
		
		// A new adapter is built on each call instead of notifying the old one.
		mAdapter = new MySettingAdapter(this, mList);
		mListView.setAdapter(mAdapter);
	}
	public void exit() {
		// Clears the stored login identity before closing the screen.
		PreferencesUtils.setPfValue(UseInfoActivity.this, "userId","", "String");
		PreferencesUtils.setPfValue(UseInfoActivity.this, "userName","", "String");
		finish();
	}
	/**
	 * 修改用户信息
	 * @param property_
	 * @param value_
	 */
	private void changeUserInfo(String property_,final String value_) {
		property=property_;
		final String userId=(String)PreferencesUtils.getPfValue(UseInfoActivity.this, "userId","String");
		final String token=(String)PreferencesUtils.getPfValue(UseInfoActivity.this, "token", "String");
		Random rand=new Random();
		// start is 0 to 34 and identity is token characters start to start+7, e.g. start 5 takes
		// characters 5 to 12. Every start works only if the token has at least 42 characters.
		final int start=rand.nextInt(35);
		final String identity=token.substring(start, start+8);
		showDialog("正在提交", true);
		new Thread(){
			public void run() {
				try {
					String path=URLConfig.HTTP_URL + "modifyUserInfo.dalritia";
					HttpPost pp=new HttpPost(path);
					pp.setHeader("Accept", "application/json; charset=utf-8");
					pp.setHeader("Content-type", "application/json; charset=utf-8");
					JSONObject obj=new JSONObject();
					obj.put("userId", userId);
					obj.put("random", start);
					obj.put("identity",identity);
					obj.put("property", property);
					obj.put("value", value_);
					StringEntity str=new StringEntity(obj.toString(),"UTF-8");
					str.setContentEncoding("UTF-8");
					pp.setEntity(str);
					DefaultHttpClient client=new DefaultHttpClient();
					HttpResponse response=client.execute(pp);	
					String resultStr=EntityUtils.toString(response.getEntity());
					JSONObject jsObj=new JSONObject(resultStr);
					// Status "success" sends message 1 and any other status sends 2; exceptions go
					// to the catch and send -1.
					String status=jsObj.getString("status");
					if("success".equals(status)){
						myHandler.sendEmptyMessage(1);
					}else{
						myHandler.sendEmptyMessage(2);
					}
					System.out.println(jsObj);
					cancelDialog();
				} catch (Exception e) {
					myHandler.sendEmptyMessage(-1);
					System.out.println(e);
				}
			};
		}.start();
	}
	/**
	 * 监听点击多个控件跳转页面
	 */
	public void onClick(View view) {
		//判断各个控件的ID 
		if(view.getId()==R.id.back){
			finish();//结束当前页面
		}else if (view.getId()==R.id.button1) {
			exit();		
		}
	}
}

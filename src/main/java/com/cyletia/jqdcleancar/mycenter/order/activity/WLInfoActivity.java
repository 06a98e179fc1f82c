/*
 * Shows a tracking timeline for the carrier name and tracking number passed in through the intent.
 * getWLGS reads a bundled JSON list of carriers, finds the id whose name matches exactly, and
 * calls getWL. getWL shows a progress dialog and fetches an external tracking page on a background
 * thread. It strips markup from the page's p elements and splits each one into a time part and an
 * info part. The thread reports to myHandler with 100 for success, 10 for no data, or -1 for an
 * exception. On 100, the handler fills mList newest-first; on any code it dismisses the dialog.
 */
package com.cyletia.jqdcleancar.mycenter.order.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.Toast;

import com.gpw.gpwbase.BaseActivity;
import com.cyletia.jqdcleancar.common.utils.UploadUtil;
import com.cyletia.jqdcleancar.mycenter.order.adapter.WuLiuAdapter;
import com.cyletia.jqdcleancar.mycenter.order.bean.WLBean;
import com.dalritia.cloud.jiequandao.R;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class WLInfoActivity extends BaseActivity{

	private WuLiuAdapter mAdapter;

	private ListView mListView;
	private List<WLBean> mList = new ArrayList<WLBean>();

	public String compName,wlNO,compId;
	/**
	 * timeList and infoList are filled in parallel, so index i in one always pairs with index i in
	 * the other.
	 */
	ArrayList<String> timeList=new ArrayList<String>();
	ArrayList<String> infoList=new ArrayList<String>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must be called before any content is added, which is why it comes
		// before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wuliulist_activity);
		mListView = (ListView) findViewById(R.id.listView1);

		compName = getIntent().getStringExtra("WLNAME");
		wlNO = getIntent().getStringExtra("WLNO");
		// Null extras become empty strings so that name.equals in getWLGS and the URL building
		// never see null.
		if (compName == null)
			compName = "";
		if (wlNO == null)
			wlNO = "";
		getWLGS(compName);
	}
	
	private void getWLGS(String name) {
		try {
			InputStream in = getResources().openRawResource(R.raw.companyinfos);
			// The raw resource is decoded as GBK. Lines are joined with no separator, so the JSON
			// must not rely on line breaks.
			BufferedReader br = new BufferedReader(new InputStreamReader(in,"GBK"));
			StringBuffer buffer = new StringBuffer("");
			String tem;
			while((tem = br.readLine()) != null ) {
				buffer.append(tem);
			}
			br.close();
			JSONArray jsonarr = new JSONObject(buffer.toString()).getJSONArray("companyinfos");
			for(int i = 0;i < jsonarr.length();i ++) {
				JSONObject njson = jsonarr.getJSONObject(i);
				String compName = njson.getString("name");
				// The loop stops at the first exact, case-sensitive match. If nothing matches, no
				// request is made, no dialog is shown and the list stays empty.
				if(name.equals(compName)) {
					compId = njson.getString("id");
					getWL(compId,wlNO);
					break;
				}
			}
		} catch (Exception e) {
		}
		
	}

	private void getWL(String compId, String wlNO) {
		Map<String, String> params = new HashMap<String, String>();
		final String url = "http://wap.kuaidi100.com/q.jsp?rand=2000&id="
				+ compId + "&postid=" + wlNO + "&fromWeb=null";

		// Every message sent from the thread below leads to cancelDialog, so this dialog is closed
		// on success, on no data and on error alike.
		showDialog("正在获取数据");
		new Thread() {
			@Override
			public void run() {
				try {
					String result = UploadUtil.post(url, params, null);
					if (!result.equals("")) {
						Document doc = Jsoup.parse(result);
						Elements element = doc.body()
								.getElementsByTag("p");
						Object[] objArr = element.toArray();
						// The reluctant pattern removes each tag on its own, plus the &gt; and
						// &middot; entities, leaving only the visible text.
						String regEx = "<.+?>|\\&gt;|\\&middot;"; // 表示标签
						Pattern p = Pattern.compile(regEx, Pattern.DOTALL);
						
						// The loop skips the first three and last two p elements. If a page has
						// six or fewer, no lines are read and the empty-list check sends 10.
						for (int i = 3; i < objArr.length - 2; i++) {
							String tempStr = p.matcher(objArr[i].toString()).replaceAll("");
							if(!TextUtils.isEmpty(tempStr)) {
								if(tempStr.startsWith("查询无结果")) {
									Message msg = new Message();
									msg.what = 10;
									myHandler.sendMessage(msg);
									return;
								}
								// The first 19 characters become the time and index 19 is dropped
								// as a separator. For a 30-character line, info is characters 20
								// to 29. A non-empty line shorter than 20 characters throws here
								// and ends with -1.
								timeList.add(new String(tempStr.substring(0,
										19)));
								infoList.add(new String(tempStr.substring(20)));
							}
						}
						if(timeList.isEmpty() || infoList.isEmpty()) {
							Message msg = new Message();
							msg.what = 10;
							myHandler.sendMessage(msg);
						} else {
							Message msg = new Message();
							msg.what = 100;
							myHandler.sendMessage(msg);
						}
					}
					else {
						Message msg = new Message();
						msg.what = 10;
						myHandler.sendMessage(msg);
					}
				} catch (Exception e) {
					// Any exception reports -1, which the handler treats the same way as 10.
					myHandler.sendEmptyMessage(-1);
				}
			}
		}.start();
	}

	public Handler myHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			cancelDialog();
			if (msg.what == 100) {
				// Reading from the last index down reverses the page order in mList.
				for (int i = timeList.size() - 1 ; i >= 0; i--) {
					String time = timeList.get(i);
					String info = infoList.get(i);

					WLBean bean = new WLBean();
					bean.name = info;
					bean.time = time;
					mList.add(bean);

					mAdapter = new WuLiuAdapter(WLInfoActivity.this, mList);
					mListView.setAdapter(mAdapter);
				}
			} else {
				// Both 10 and -1 end here, with only a short toast shown.
				Toast.makeText(WLInfoActivity.this, "",
						Toast.LENGTH_SHORT).show();
			}
		}

	};
	
	public void onClick(View view) {
		// Closes the screen only for the view whose id is back; other ids are ignored.
		if (view.getId() == R.id.back) {
			this.finish();
		}
	}
}

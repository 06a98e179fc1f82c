/*
 * Loads the logged-in user's messages from a per-user database, reverses them and shows each as
 * title, date and content; the back view closes the screen.
 */
package com.cyletia.jqdcleancar.mycenter.message.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cyletia.jqdcleancar.ExitApplication;
import com.cyletia.jqdcleancar.common.base.BaseActivity;
import com.cyletia.jqdcleancar.common.db.MessageBean;
import com.cyletia.jqdcleancar.common.db.OpenOrCreateDatabase;
import com.cyletia.jqdcleancar.common.db.SRMDBManager;
import com.cyletia.jqdcleancar.common.utils.PreferencesUtils;
import com.dalritia.cloud.jiequandao.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The logged-in user's saved push messages, newest first.
 */
public class MessageActivity extends BaseActivity {
	private List<MessageBean> mList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before the content view is set, so this call comes
		// ahead of setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		ExitApplication.getInstance().addActivity(this);
		setContentView(R.layout.message_activity);
		String userId = (String) PreferencesUtils.getPfValue(this, "userId", "String");
		// The database name carries the user id: user "1" reads "MSG1". The query is also filtered
		// by that id.
		mList = SRMDBManager.queryMessage(new OpenOrCreateDatabase("MSG" + userId,
				getApplicationContext()), userId);
		// An empty list replaces a null result, so getCount never dereferences null.
		if (mList == null) {
			mList = new ArrayList<MessageBean>();
		}
		// Reverses in place, so the last row the query returned is shown first.
		Collections.reverse(mList);
		((ListView) findViewById(R.id.listView1)).setAdapter(new MessageAdapter());
	}

	public void onClick(View view) {
		if (view.getId() == R.id.back) {
			finish();
		}
	}

	/**
	 * Reads the activity's mList directly, so the list must be set before this adapter is
	 * attached.
	 */
	private class MessageAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Inflating against the parent without attaching keeps the item's layout
				// parameters.
				convertView = LayoutInflater.from(MessageActivity.this).inflate(R.layout.message_item,
						parent, false);
			}
			MessageBean bean = mList.get(position);
			((TextView) convertView.findViewById(R.id.textView1)).setText(bean.title);
			((TextView) convertView.findViewById(R.id.textView2)).setText(bean.date);
			((TextView) convertView.findViewById(R.id.textView3)).setText(bean.content);
			return convertView;
		}
	}
}

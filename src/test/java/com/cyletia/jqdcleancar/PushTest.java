/*
 * Feeds push payloads to the app through TestHost.push with user 1 logged in. It then checks three
 * things: the messages saved in the per-user database, the broadcasts Robolectric recorded, and
 * preference changes such as isClean and sum. It also checks which screen a notification tap opens
 * and the order of the message list. titles and broadcasts gather these results in the order they
 * were saved or sent.
 */
package com.cyletia.jqdcleancar;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import com.cyletia.jqdcleancar.common.db.MessageBean;
import com.cyletia.jqdcleancar.common.db.OpenOrCreateDatabase;
import com.cyletia.jqdcleancar.common.db.SRMDBManager;
import com.cyletia.jqdcleancar.common.utils.PreferencesUtils;
import com.cyletia.jqdcleancar.homepage.clean.CleanActivity;
import com.cyletia.jqdcleancar.mycenter.activity.MyCenterMainActivity;
import com.cyletia.jqdcleancar.mycenter.message.activity.MessageActivity;
import com.dalritia.cloud.jiequandao.R;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Push messages saved per user, their broadcasts and taps, and the message list. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
	private Application app;

	@Before
	public void setUp() throws Exception {
		TestHost.setUp();
		app = RuntimeEnvironment.getApplication();
		TestHost.loggedIn("1", "13800000001");
	}

	private List<String> titles() {
		List<String> out = new ArrayList<String>();
		// Reads the "MSG1" database for user "1" and joins title and content with "|", so one
		// startsWith check covers both.
		for (MessageBean bean : SRMDBManager.queryMessage(new OpenOrCreateDatabase("MSG1", app), "1")) {
			out.add(bean.title + "|" + bean.content);
		}
		return out;
	}

	private List<String> broadcasts() {
		List<String> out = new ArrayList<String>();
		// Collects every broadcast since the test began, so contains finds sends made by any
		// earlier push.
		for (Intent intent : shadowOf(app).getBroadcastIntents()) {
			out.add(intent.getAction());
		}
		return out;
	}

	private String pref(String key) {
		return (String) PreferencesUtils.getPfValue(app, key, "String");
	}

	@Test
	public void pushesAreSavedForTheUser() {
		TestHost.push("wash", "start");
		// A start push sets isClean to "1"; a finish push with an order sets it to "2" and updates
		// CleanActivity.statusStr even though that screen is not open.
		assertEquals("1", pref("isClean"));
		assertTrue(broadcasts().contains("com.dalritia.cloud.jiequandao.start"));
		TestHost.push("wash", "finish", "order", "{\"sum\":\"5\",\"water\":\"1\",\"thimerosal\":\"1\","
				+ "\"glassWater\":\"1\",\"foam\":\"1\",\"dustAbsorption\":\"1\"}");
		assertEquals("2", pref("isClean"));
		assertTrue(broadcasts().contains("com.dalritia.cloud.jiequandao.finish"));
		assertTrue(CleanActivity.statusStr.startsWith("洗车结束,本次洗车消费金额：5元"));
		TestHost.push("type", "sentGoods", "order", "{\"goodsName\":\"洗车液\",\"kuaiDiCommpany\":\"顺丰快递\","
				+ "\"kuaiDiNo\":\"SF1001\",\"orderNo\":\"NO401\"}");
		// The received amount is added to the stored sum: 10.0 + 5.5 gives "15.5".
		TestHost.pref("sum", "10.0");
		TestHost.push("type", "xichehangshoukuan", "price", "5.5", "payUserName", "张三");
		assertEquals("15.5", pref("sum"));
		TestHost.push("type", "paySuccess", "order", "{\"goodsName\":\"镀膜剂\",\"orderNo\":\"NO9\"}");

		List<String> saved = titles();
		// One saved message is expected per push, in the order sent, including the shipment
		// notice.
		assertEquals(5, saved.size());
		assertTrue(saved.get(0).startsWith("开始洗车提醒|"));
		assertTrue(saved.get(1).startsWith("洗车结束提醒|洗车结束,本次洗车消费金额：5元"));
		assertTrue(saved.get(2).contains("快递号：SF1001"));
		assertTrue(saved.get(3).startsWith("收款成功提醒|收款金额：5.5元\n付款人：张三"));
		assertTrue(saved.get(4).startsWith("付款成功|订单号：NO9"));

		// A finish push without an order sets isClean to "-1" and saves no message.
		TestHost.push("wash", "finish");
		assertEquals("-1", pref("isClean"));
		assertEquals(5, titles().size());
	}

	@Test
	public void tappingANotificationOpensItsScreen() {
		UMessage msg = new UMessage();
		msg.extra = new java.util.HashMap<String, String>();
		msg.extra.put("wash", "start");
		PushAgent.getInstance(app).getNotificationClickHandler().launchApp(app, msg);
		TestHost.follow(app, CleanActivity.class);
		// The extras are cleared so only the type key decides the target screen.
		msg.extra.clear();
		msg.extra.put("type", "paySuccess");
		PushAgent.getInstance(app).getNotificationClickHandler().launchApp(app, msg);
		TestHost.follow(app, MessageActivity.class);
	}

	@Test
	public void messageListShowsSavedMessagesNewestFirst() {
		TestHost.push("wash", "start");
		TestHost.push("type", "paySuccess", "order", "{\"goodsName\":\"镀膜剂\",\"orderNo\":\"NO9\"}");
		MyCenterMainActivity center = Robolectric.buildActivity(MyCenterMainActivity.class).setup().get();
		ListView menu = (ListView) center.findViewById(R.id.listView1);
		// Menu row 4 is built from the adapter and clicked, which must open the message list.
		menu.getAdapter().getView(4, null, menu).performClick();
		MessageActivity messages = TestHost.follow(center, MessageActivity.class);
		List<String> texts = TestHost.texts(messages);
		int newest = texts.indexOf("付款成功");
		// The later paySuccess message must be listed before the earlier start message; the full
		// text list is the failure message.
		assertTrue(texts.toString(), newest >= 0 && newest < texts.indexOf("开始洗车提醒"));
		assertTrue(texts.contains("设备链接成功，请准备洗车"));
	}
}

/*
 * Sets up process-wide services when the app starts: the map SDK, a shared image loader, social
 * platform keys and a push agent with two handlers that turn incoming push extras into app state.
 * Both handlers parse the message's extras as JSON and branch first on a "wash" key, then on a
 * "type" key. The arrival handler records wash progress in the "isClean" preference, broadcasts
 * start/finish intents, writes a MessageBean into a per-user message database and updates the
 * static CleanActivity.statusStr. The click handler repeats the broadcasts and opens the matching
 * screen. The instance kept in a static field is returned by getInstance.
 */
package com.cyletia.jqdcleancar;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.baidu.mapapi.SDKInitializer;
import com.cyletia.jqdcleancar.common.activity.ConfirmActivity;
import com.cyletia.jqdcleancar.common.db.MessageBean;
import com.cyletia.jqdcleancar.common.db.OpenOrCreateDatabase;
import com.cyletia.jqdcleancar.common.db.SRMDBManager;
import com.cyletia.jqdcleancar.common.utils.DateUtil;
import com.cyletia.jqdcleancar.common.utils.PreferencesUtils;
import com.cyletia.jqdcleancar.homepage.clean.CleanActivity;
import com.cyletia.jqdcleancar.mycenter.message.activity.MessageActivity;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;
import com.umeng.socialize.PlatformConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class JQDApplication extends Application {
	/**
	 * Set at the start of onCreate, so it is null until the process's Application object has been
	 * created.
	 */
	private static JQDApplication instance;
	private PushAgent mPushAgent;

	@Override
	public void onCreate() {
		// Assigned first so that initImageLoader and the push agent below already receive this
		// instance.
		instance = this;
		SDKInitializer.initialize(getApplicationContext());

		initImageLoader(instance);

		mPushAgent = PushAgent.getInstance(instance);
		// Stores the push registration id under the "token" preference on every process start,
		// overwriting any earlier value.
		PreferencesUtils.setPfValue(instance, "token", mPushAgent.getRegistrationId(), "String");
		PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID",
				"YOUR_WEIXIN_APP_SECRET");
		PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
		UmengMessageHandler messageHandler = new UmengMessageHandler() {

			@Override
			public void dealWithNotificationMessage(Context context,
					UMessage msg) {
				// The superclass call runs first so its default handling still happens before the
				// extras are interpreted.
				super.dealWithNotificationMessage(context, msg);
				// The extras are turned into text and parsed as JSON; any JSONException, here or
				// from a missing key further down, ends in the catch block.
				String pushMsg = msg.extra.toString();
				System.out.println(pushMsg);
				try {
					JSONObject jsObj = new JSONObject(pushMsg);
					// "wash" is checked before "type", so a payload carrying both is handled only
					// as a wash update.
					if (jsObj.has("wash")) {
						String wash = jsObj.getString("wash");
						if ("start".equals(wash)) {
							// isClean goes to "1" on start, "2" on finish and "-1" for any other
							// wash value or any JSON failure; the broadcast action below notifies
							// receivers registered for it.
							PreferencesUtils.setPfValue(context
									.getApplicationContext(), "isClean", "1",
									"String");
							// 开始洗车
							Intent intent = new Intent(
									"com.dalritia.cloud.jiequandao.start");
							sendBroadcast(intent);

							CleanActivity.statusStr = "设备链接成功，请准备新车";
							MessageBean bean = new MessageBean();
							bean.title = "开始洗车提醒";
							bean.date = DateUtil.getCurrDate();
							bean.content = "设备链接成功，请准备洗车";
							// Messages go into a database named "MSG" plus the user id read from
							// preferences, e.g. user id "42" gives "MSG42", so each user's entries
							// are kept apart.
							String userId = (String) PreferencesUtils.getPfValue(
									context, "userId", "String");
							OpenOrCreateDatabase cdb = new OpenOrCreateDatabase(
									"MSG" + userId,
									context.getApplicationContext());
							SRMDBManager.addMessage(cdb, userId, bean);
						} else if ("finish".equals(wash)) {
							// 洗车完毕
							Intent intent = new Intent(
									"com.dalritia.cloud.jiequandao.finish");
							sendBroadcast(intent);
							// isClean is set to "2" before the order fields are read. A finish
							// payload without an "order" object, or missing any of its six fields,
							// therefore throws at getJSONObject/getString, and the catch block
							// then overwrites isClean with "-1" after the finish broadcast has
							// already been sent.
							PreferencesUtils.setPfValue(
									getApplicationContext(), "isClean", "2",
									"String");
							MessageBean bean = new MessageBean();
							bean.title = "洗车结束提醒";
							bean.date = DateUtil.getCurrDate();
							JSONObject orderObj = jsObj.getJSONObject("order");
							String sum = orderObj.getString("sum");
							// The same fee breakdown is built twice, once for the stored message
							// and once for the clean screen's status text: the total, then five
							// fee items from the order object, one per line.
							bean.content = "洗车结束,本次洗车消费金额：" + sum + "元\n"
									+ "清水费用：" + orderObj.getString("water") + "元\n"
									+ "消毒液费用：" + orderObj.getString("thimerosal")
									+ "元\n" + "玻璃水费用："
									+ orderObj.getString("glassWater") + "元\n"
									+ "泡沫费用：" + orderObj.getString("foam") + "元\n"
									+ "吸尘费用："
									+ orderObj.getString("dustAbsorption");
							CleanActivity.statusStr = "洗车结束,本次洗车消费金额："
									+ sum
									+ "元\n"
									+ "清水费用："
									+ orderObj.getString("water")
									+ "元\n"
									+ "消毒液费用："
									+ orderObj.getString("thimerosal")
									+ "元\n"
									+ "玻璃水费用："
									+ orderObj.getString("glassWater")
									+ "元\n"
									+ "泡沫费用："
									+ orderObj.getString("foam")
									+ "元\n"
									+ "吸尘费用："
									+ orderObj.getString("dustAbsorption");
							String userId = (String) PreferencesUtils.getPfValue(
									context, "userId", "String");
							OpenOrCreateDatabase cdb = new OpenOrCreateDatabase(
									"MSG" + userId,
									context.getApplicationContext());
							SRMDBManager.addMessage(cdb, userId, bean);
						} else {
							PreferencesUtils.setPfValue(
									getApplicationContext(), "isClean", "-1",
									"String");
						}
					} else if (jsObj.has("type")) {
						String type = jsObj.getString("type");
						if ("sentGoods".equals(type)) {
							MessageBean bean = new MessageBean();
							bean.title = "发货提醒";
							bean.date = DateUtil.getCurrDate();
							JSONObject orderObj = jsObj.getJSONObject("order");
							String goodsName = orderObj.getString("goodsName");
							String kdName = orderObj
									.getString("kuaiDiCommpany");
							String kdNo = orderObj.getString("kuaiDiNo");
							String orderNo = orderObj.getString("orderNo");
							bean.content = "订单号：" + orderNo + "\n" + "商品名称："
									+ goodsName + "\n" + "快递公司：" + kdName
									+ "\n" + "快递号：" + kdNo + "\n";
							String userId = (String) PreferencesUtils.getPfValue(
									context, "userId", "String");
							OpenOrCreateDatabase cdb = new OpenOrCreateDatabase(
									"MSG" + userId,
									context.getApplicationContext());
							SRMDBManager.addMessage(cdb, userId, bean);
						} else if ("xichehangshoukuan".equals(type)) {
							MessageBean bean = new MessageBean();
							bean.title = "收款成功提醒";
							bean.date = DateUtil.getCurrDate();
							// Adds this payment to the running total kept in the "sum" preference,
							// e.g. stored "12.5" plus price "3" saves "15.5". If either value
							// fails to parse, the exception is swallowed and the total stays
							// unchanged, while the message below is still stored.
							String price = jsObj.getString("price");
							String allmoneys = (String) PreferencesUtils.getPfValue(
									context.getApplicationContext(), "sum", "String");
							try {
								Double allmoney = Double.parseDouble(allmoneys);
								Double prices = Double.parseDouble(price);
								allmoneys = (allmoney + prices) + "";
								PreferencesUtils.setPfValue(
										context.getApplicationContext(), "sum",
										allmoneys, "String");
							} catch (Exception e) {
							}
							String payUserName = jsObj.getString("payUserName");
							bean.content = "收款金额：" + price + "元\n" + "付款人："
									+ payUserName
									+ "\n";
							String userId = (String) PreferencesUtils.getPfValue(
									context, "userId", "String");
							OpenOrCreateDatabase cdb = new OpenOrCreateDatabase(
									"MSG" + userId,
									context.getApplicationContext());
							SRMDBManager.addMessage(cdb, userId, bean);
						} else if ("forcedQuit".equals(type)) {
							// A forced-quit push opens ConfirmActivity as soon as it arrives,
							// without waiting for a tap. NEW_TASK is needed because the activity
							// is started from an application context rather than an activity.
							Intent intent = new Intent(
									context.getApplicationContext(),
									ConfirmActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.getApplicationContext().startActivity(
									intent);
						} else if ("paySuccess".equals(type)) {
							MessageBean bean = new MessageBean();
							bean.title = "付款成功";
							bean.date = DateUtil.getCurrDate();
							JSONObject orderObj = jsObj.getJSONObject("order");
							String goodsName = orderObj.getString("goodsName");
							String orderNo = orderObj.getString("orderNo");
							bean.content = "订单号：" + orderNo + "\n" + "商品名称："
									+ goodsName + "\n";
							String userId = (String) PreferencesUtils.getPfValue(
									context, "userId", "String");
							OpenOrCreateDatabase cdb = new OpenOrCreateDatabase(
									"MSG" + userId,
									context.getApplicationContext());
							SRMDBManager.addMessage(cdb, userId, bean);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// Any JSON failure marks the wash state as "-1", including for "type" payloads
					// that otherwise never touch isClean.
					PreferencesUtils.setPfValue(getApplicationContext(),
							"isClean", "-1", "String");
				}
			}
		};
		// Runs when the user taps a notification and, after the default launch behaviour, opens
		// the screen that matches the payload. Unlike the arrival handler it stores no messages.
		// On "start" it leaves isClean alone, while on "finish" it sets "2" again.
		UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler() {

			@Override
			public void dealWithCustomAction(Context context, UMessage msg) {
				super.dealWithCustomAction(context, msg);
			}

			@Override
			public void launchApp(Context context, UMessage msg) {
				super.launchApp(context, msg);
				String pushMsg = msg.extra.toString();
				try {
					JSONObject jsObj = new JSONObject(pushMsg);
					if (jsObj.has("wash")) {
						String wash = jsObj.getString("wash");
						if ("start".equals(wash)) {
							// 开始洗车
							Intent intent1 = new Intent(
									"com.dalritia.cloud.jiequandao.start");
							// The start/finish broadcasts go out again on tap, so receivers can
							// see the same event once on arrival and once on click.
							sendBroadcast(intent1);
							Intent intent = new Intent(
									context.getApplicationContext(),
									CleanActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.getApplicationContext().startActivity(
									intent);
						} else if ("finish".equals(wash)) {
							// 洗车完毕
							Intent intent1 = new Intent(
									"com.dalritia.cloud.jiequandao.finish");
							sendBroadcast(intent1);
							PreferencesUtils.setPfValue(
									getApplicationContext(), "isClean", "2",
									"String");
							Intent intent = new Intent(
									context.getApplicationContext(),
									CleanActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.getApplicationContext().startActivity(
									intent);
						} else {
							PreferencesUtils.setPfValue(
									getApplicationContext(), "isClean", "-1",
									"String");
						}
					} else if (jsObj.has("type")) {
						String type = jsObj.getString("type");
						// Shipping, payment-received and payment-success payloads all open
						// MessageActivity, and forcedQuit opens ConfirmActivity as on arrival; any
						// other type does nothing.
						if ("sentGoods".equals(type)) {
							Intent intent = new Intent(
									context.getApplicationContext(),
									MessageActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.getApplicationContext().startActivity(
									intent);
						} else if ("xichehangshoukuan".equals(type)) {
							Intent intent = new Intent(
									context.getApplicationContext(),
									MessageActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.getApplicationContext().startActivity(
									intent);
						} else if ("forcedQuit".equals(type)) {
							Intent intent = new Intent(
									context.getApplicationContext(),
									ConfirmActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.getApplicationContext().startActivity(
									intent);
						} else if ("paySuccess".equals(type)) {
							Intent intent = new Intent(
									context.getApplicationContext(),
									MessageActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.getApplicationContext().startActivity(
									intent);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					PreferencesUtils.setPfValue(getApplicationContext(),
							"isClean", "-1", "String");
				}
			}
		};
		mPushAgent.setNotificationClickHandler(notificationClickHandler);
		mPushAgent.setMessageHandler(messageHandler);
	}

	/**
	 * Returns the instance stored in onCreate, or null if called before the Application has been
	 * created.
	 */
	public static JQDApplication getInstance() {
		return instance;
	}

	/**
	 * Configures the process-wide ImageLoader singleton. It has to run before any
	 * ImageLoader.getInstance() load or display call, which is why onCreate calls it early.
	 */
	public static void initImageLoader(Context context) {
		// Loader threads run at priority 3 (5 - 2), below normal so image work yields to the UI.
		// The disk cache is capped at 50 * 1024 * 1024 = 52,428,800 bytes and uses MD5-hashed file
		// names. LIFO loads the most recently requested images first, and the weak-reference
		// memory cache keeps only one size of each image.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.diskCacheSize(50 * 1024 * 1024)
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.writeDebugLogs()
				.memoryCache(new WeakMemoryCache())
				.build();

		ImageLoader.getInstance().init(config);
	}
}

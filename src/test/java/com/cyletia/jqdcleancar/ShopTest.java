/*
 * Drives the shop screens end to end against a stub server that each test starts fresh, with user
 * 1 logged in through preferences. Each test builds an activity, waits on the main looper until
 * server data appears, taps views, follows the intents the screen starts, and checks both what is
 * shown and the server's JSON state. Two helpers read that state directly: balance gives a user's
 * ordinary balance, and orders counts a user's orders by status. Money and cart changes are
 * therefore checked where they are stored, not only on screen.
 */
package com.cyletia.jqdcleancar;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.cyletia.jqdcleancar.common.view.ShopSlideShowView;
import com.cyletia.jqdcleancar.homepage.huodong.activity.HuoDongActivity;
import com.cyletia.jqdcleancar.mycenter.address.activity.SHAddressActivity;
import com.cyletia.jqdcleancar.mycenter.order.activity.MyOrderActivity;
import com.cyletia.jqdcleancar.mycenter.order.activity.WLInfoActivity;
import com.cyletia.jqdcleancar.shop.activity.GoodsInfoActivity;
import com.cyletia.jqdcleancar.shop.activity.OrderActivity;
import com.cyletia.jqdcleancar.shop.activity.ShopCarListActivity;
import com.cyletia.jqdcleancar.shop.activity.ShopMainActivity;
import com.cyletia.jqdcleancar.shop.activity.ShopOrderActivity;
import com.cyletia.jqdcleancar.shop.bean.SPBean;
import com.dalritia.cloud.jiequandao.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pingplusplus.android.PaymentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.ScheduledExecutorService;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The shop, the cart, buying, the order pages, receipt and parcel tracking. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {
	/**
	 * Returned by TestHost.setUp; its JSON state is what the balance and order checks read after
	 * each screen action.
	 */
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = TestHost.setUp();
		TestHost.loggedIn("1", "13800000001");
	}

	/**
	 * Reads the user's "ordinary" field from the server's users table; tests compare it before and
	 * after a purchase with a tolerance of 0.001.
	 */
	private double balance(String userId) {
		return server.find("users", "id", userId).get("ordinary").getAsDouble();
	}

	/**
	 * Counts the orders whose userId and status both match, compared as strings. The tests treat
	 * status "0" as a cart line, since adding to the cart raises that count by one, and "1" as a
	 * paid order.
	 */
	private int orders(String userId, String status) {
		int n = 0;
		// Walks the orders array while holding the server object's monitor, so the walk does not
		// interleave with other code that synchronizes on the same server.
		synchronized (server) {
			for (JsonElement e : server.state().getAsJsonArray("orders")) {
				JsonObject order = e.getAsJsonObject();
				n += userId.equals(order.get("userId").getAsString()) && status.equals(order.get("status").getAsString()) ? 1 : 0;
			}
		}
		return n;
	}

	@Test
	public void shopGridBannerAndCart() throws Exception {
		// The grid and the banner load separately, so the wait needs both a goods name and a
		// banner title before anything is tapped.
		final ShopMainActivity shop = Robolectric.buildActivity(ShopMainActivity.class).setup().get();
		TestHost.idleUntil(() -> TestHost.texts(shop).contains("镀膜剂") && TestHost.texts(shop).contains("商城特惠"));
		ViewPager banner = (ViewPager) shop.findViewById(R.id.viewPager);
		// Clicking the first banner page must start HuoDongActivity; follow consumes that started
		// intent, so the next follow sees only later starts.
		banner.getChildAt(0).performClick();
		assertTrue(TestHost.texts(TestHost.follow(shop, HuoDongActivity.class)).contains("商品促销"));
		TestHost.tapRow(shop, R.id.gridView1, 0);
		assertEquals("洗车液", ((SPBean) TestHost.follow(shop, GoodsInfoActivity.class).getIntent()
				.getSerializableExtra("BEAN")).name);
		// The cart count is taken before the add, so the check holds whatever cart lines the
		// server starts with.
		int cart = orders("1", "0");
		// Tapping the cart icon inside the grid cell adds the goods to the cart without opening
		// the goods page.
		TestHost.tapRowChild(shop, R.id.gridView1, 0, R.id.imageView2);
		TestHost.toastShown("添加成功");
		assertEquals(cart + 1, orders("1", "0"));
		TestHost.click(shop, R.id.shopBtn);
		TestHost.follow(shop, ShopCarListActivity.class);
	}

	/**
	 * Fixed goods record used by several tests: price 30.0 with discount 0.8 gives a unit price of
	 * 24.00, and the amounts checked below are built from it.
	 */
	private static SPBean goods() {
		SPBean bean = new SPBean();
		bean.id = "201";
		bean.name = "洗车液";
		bean.price = 30.0;
		bean.discount = 0.8;
		bean.num = "50";
		bean.description = "高泡洗车液 2L";
		bean.picture = "seed.png";
		return bean;
	}

	@Test
	public void goodsDetail() throws Exception {
		GoodsInfoActivity info = Robolectric.buildActivity(GoodsInfoActivity.class,
				new Intent().putExtra("BEAN", goods())).setup().get();
		List<String> texts = TestHost.texts(info);
		// The original price is shown as given and the discounted price with two decimals: 30.0 ×
		// 0.8 = 24.00.
		assertTrue(texts.toString(), texts.contains("原价：¥30.0") && texts.contains("折扣价：¥24.00")
				&& texts.contains("库存：50") && texts.contains("高泡洗车液 2L"));
		// button1 adds to the cart and shows the success toast; button2 buys at once, opening
		// OrderActivity for this goods.
		TestHost.click(info, R.id.button1);
		TestHost.toastShown("添加成功");
		TestHost.click(info, R.id.button2);
		TestHost.follow(info, OrderActivity.class);
	}

	/** Picks the user's first address on the address screen that the order screen opens. */
	private static void chooseAddress(Activity order) throws Exception {
		TestHost.click(order, R.id.relativeLayout1);
		// The request is peeked before follow consumes it, because receiveResult needs the
		// original intent to route the answer back to the order screen.
		Intent request = shadowOf(order).peekNextStartedActivityForResult().intent;
		final SHAddressActivity addresses = TestHost.follow(order, SHAddressActivity.class);
		TestHost.idleUntil(() -> ((ListView) addresses.findViewById(R.id.listView1)).getAdapter() != null);
		TestHost.tapRow(addresses, R.id.listView1, 0);
		// The address screen's result code and intent are handed back to the caller, as the system
		// does when that screen finishes.
		shadowOf(order).receiveResult(request, shadowOf(addresses).getResultCode(), shadowOf(addresses).getResultIntent());
	}

	@Test
	public void buyNowFromBalanceOrThroughPayment() throws Exception {
		final OrderActivity order = Robolectric.buildActivity(OrderActivity.class,
				new Intent().putExtra("BEAN", goods())).setup().get();
		final double before = balance("1");
		// The balance line fills in only after the server answers; once its label prefix is
		// stripped, its number must equal the server's value.
		TestHost.idleUntil(() -> ((android.widget.TextView) order.findViewById(R.id.textView7)).length() > 0);
		assertEquals(before, Double.parseDouble(((android.widget.TextView) order.findViewById(R.id.textView7))
				.getText().toString().replace("账户可用余额：", "")), 0.001);
		// Paying before an address is chosen must only toast the address prompt.
		TestHost.click(order, R.id.rl2);
		assertEquals("请选择收货地址", TestHost.toast());
		chooseAddress(order);
		assertTrue(TestHost.texts(order).contains("张三"));
		// imageButton3 raises the quantity from one to two, so the payment is 2 × 24.00 = 48.
		TestHost.click(order, R.id.imageButton3);
		int paid = orders("1", "1");
		TestHost.click(order, R.id.rl2);
		// A successful balance payment finishes the order screen; waiting for that keeps the
		// balance from being read before the server has charged it.
		TestHost.idleUntil(order::isFinishing);
		assertEquals("支付成功！", TestHost.toast());
		assertEquals(before - 48, balance("1"), 0.001);
		assertEquals(paid + 1, orders("1", "1"));
		// The paid-orders page, page 1 of MyOrderActivity, must list the new order at 48.0.
		final Activity paidPage = page(Robolectric.buildActivity(MyOrderActivity.class,
				new Intent().putExtra("PAGE", 1)).setup().get(), 1);
		TestHost.idleUntil(() -> TestHost.texts(paidPage).contains("¥ 48.0"));

		// Second part: user 4, whose server balance is set to zero after the screen is built; the
		// wait for mDialog to clear lets the screen's first load finish before the address is
		// handed in.
		TestHost.loggedIn("4", "13800000004");
		OrderActivity unpaid = Robolectric.buildActivity(OrderActivity.class,
				new Intent().putExtra("BEAN", goods())).setup().get();
		server.find("users", "id", "4").addProperty("ordinary", 0);
		TestHost.idleUntil(() -> unpaid.mDialog == null);
		unpaidAddress(unpaid);
		TestHost.click(unpaid, R.id.rl3);
		// answer runs PaymentActivity and returns its result to the order screen. The charge asks
		// for 2400, that is one unit at 24.00 × 100. No payment completes, so the screen stays
		// open and user 4 has no paid order.
		PaymentActivity payment = TestHost.answer(unpaid, PaymentActivity.class);
		assertTrue(payment.getIntent().getStringExtra(PaymentActivity.EXTRA_CHARGE).contains("\"amount\":2400"));
		assertFalse(unpaid.isFinishing());
		assertEquals(0, orders("4", "1"));
	}

	/** User 4 has no address of its own: it hands one in as the address screen would. */
	private static void unpaidAddress(OrderActivity order) {
		// The address goes back to the order screen in the "BEAN" extra with result code 101; the
		// request intent only names SHAddressActivity.
		com.cyletia.jqdcleancar.mycenter.address.bean.FLAddressBean address =
				new com.cyletia.jqdcleancar.mycenter.address.bean.FLAddressBean();
		address.id = "501";
		address.userName = "王五";
		address.detailAddress = "山东省 济南市";
		shadowOf(order).receiveResult(new Intent(order, SHAddressActivity.class), 101,
				new Intent().putExtra("BEAN", address));
	}

	@Test
	public void cartDeletesAndPaysRescaledLines() throws Exception {
		// Two separate adds of the same goods; the list is then expected to show exactly as many
		// rows as the server has cart lines.
		for (int i = 0; i < 2; i++) {
			GoodsInfoActivity info = Robolectric.buildActivity(GoodsInfoActivity.class,
					new Intent().putExtra("BEAN", goods())).setup().get();
			TestHost.click(info, R.id.button1);
			TestHost.toastShown("添加成功");
		}
		final ShopCarListActivity cart = Robolectric.buildActivity(ShopCarListActivity.class).setup().get();
		final int lines = orders("1", "0");
		// The adapter exists only after loading, and its row count must match user 1's status "0"
		// orders on the server.
		TestHost.idleUntil(() -> ((ListView) cart.findViewById(R.id.listView1)).getAdapter() != null
				&& ((ListView) cart.findViewById(R.id.listView1)).getAdapter().getCount() == lines);
		// button1 in a row deletes that line; the wait needs both the server count and the list to
		// drop by one.
		TestHost.tapRowChild(cart, R.id.listView1, 0, R.id.button1);
		TestHost.idleUntil(() -> orders("1", "0") == lines - 1
				&& ((ListView) cart.findViewById(R.id.listView1)).getAdapter().getCount() == lines - 1);

		ListView list = (ListView) cart.findViewById(R.id.listView1);
		// Each getView call builds a fresh row from the adapter, so the second call below reads
		// the adapter's updated state rather than the view that was clicked.
		View row = list.getAdapter().getView(0, null, list);
		// Quantity steps: imageButton3 twice and imageButton1 once take it from 1 to 3 and back to
		// 2, so the line costs 2 × 24.00 = 48.00.
		row.findViewById(R.id.imageButton3).performClick();
		row.findViewById(R.id.imageButton3).performClick();
		row.findViewById(R.id.imageButton1).performClick();
		row = list.getAdapter().getView(0, null, list);
		assertEquals("2", ((android.widget.TextView) row.findViewById(R.id.textView2)).getText().toString());
		assertEquals("¥ 48.00", ((android.widget.TextView) row.findViewById(R.id.priceTV)).getText().toString());

		double before = balance("1");
		// button2 pays this line; the next screen starts asynchronously, hence the wait before
		// following it.
		row.findViewById(R.id.button2).performClick();
		TestHost.waitForStart(cart);
		final ShopOrderActivity pay = TestHost.follow(cart, ShopOrderActivity.class);
		assertEquals("2", ((android.widget.TextView) pay.findViewById(R.id.countTV)).getText().toString());
		// On the pay screen, imageButton1 lowers the count from 2 to 1, so the balance drops by
		// 24. Afterwards both the deleted line and the paid line are gone from status "0", leaving
		// lines - 2.
		TestHost.click(pay, R.id.imageButton1);
		chooseAddress(pay);
		TestHost.click(pay, R.id.rl2);
		TestHost.idleUntil(pay::isFinishing);
		assertEquals(before - 24, balance("1"), 0.001);
		assertEquals(lines - 2, orders("1", "0"));
	}

	@SuppressWarnings("unchecked")
	private static <T extends Activity> T page(MyOrderActivity orders, int page) {
		// MyOrderActivity keeps its pages in a private LocalActivityManager field named manager,
		// each under "View" plus its index, so page 1 is "View1".
		LocalActivityManager manager = ReflectionHelpers.getField(orders, "manager");
		return (T) manager.getActivity("View" + page);
	}

	@Test
	public void orderPagesReceiptAndParcel() throws Exception {
		// Opened on PAGE 2, yet page 1 is also fetched below, so both pages exist in the manager
		// here.
		ActivityController<MyOrderActivity> ordersScreen = Robolectric.buildActivity(MyOrderActivity.class,
				new Intent().putExtra("PAGE", 2)).setup();
		MyOrderActivity orders = ordersScreen.get();
		final Activity paidPage = page(orders, 1);
		TestHost.idleUntil(() -> TestHost.texts(paidPage).contains("账户充值") && TestHost.texts(paidPage).contains("¥ 50.0"));
		final Activity shippedPage = page(orders, 2);
		TestHost.idleUntil(() -> TestHost.texts(shippedPage).contains("洗车液"));
		// button1 in a shipped row opens parcel tracking for that order.
		TestHost.tapRowChild(shippedPage, R.id.listView1, 0, R.id.button1);
		final WLInfoActivity parcel = TestHost.follow(shippedPage, WLInfoActivity.class);
		TestHost.idleUntil(() -> TestHost.texts(parcel).contains("已签收"));
		List<String> track = TestHost.texts(parcel);
		// texts lists views in tree order, so the signed-for entry coming before the pickup entry
		// means the track is shown newest first.
		assertTrue(track.toString(), track.indexOf("已签收") < track.indexOf("已揽件 济南"));
		assertTrue(track.contains("2026-11-22 10:15:00"));

		// A carrier and number the server has no track for: once loading ends, the list has no
		// adapter at all.
		final WLInfoActivity unknown = Robolectric.buildActivity(WLInfoActivity.class,
				new Intent().putExtra("WLNAME", "顺丰快递").putExtra("WLNO", "SF0000")).setup().get();
		TestHost.idleUntil(() -> unknown.mDialog == null);
		assertEquals(null, ((ListView) unknown.findViewById(R.id.listView1)).getAdapter());

		// As user 4, page 3 shows the empty-list image. Confirming receipt with button2 moves
		// order 403 to status "3" and drops it from the list.
		TestHost.loggedIn("4", "13800000004");
		orders = Robolectric.buildActivity(MyOrderActivity.class, new Intent().putExtra("PAGE", 2)).setup().get();
		final Activity emptyPage = page(orders, 3);
		TestHost.idleUntil(() -> emptyPage.findViewById(R.id.imageView1).getVisibility() == View.VISIBLE);
		final Activity toReceive = page(orders, 2);
		TestHost.idleUntil(() -> TestHost.texts(toReceive).contains("镀膜剂"));
		TestHost.tapRowChild(toReceive, R.id.listView1, 0, R.id.button2);
		TestHost.idleUntil(() -> "3".equals(server.find("orders", "id", "403").get("status").getAsString())
				&& !TestHost.texts(toReceive).contains("镀膜剂"));
		// Destroying the host screen must also destroy the pages it holds through its
		// LocalActivityManager.
		ordersScreen.destroy();
		assertTrue(paidPage.isDestroyed());
	}

	@Test
	public void slideShowDotsFollowThePage() throws Exception {
		final ShopMainActivity shop = Robolectric.buildActivity(ShopMainActivity.class).setup().get();
		TestHost.idleUntil(() -> TestHost.texts(shop).contains("商城特惠"));
		LinearLayout dots = (LinearLayout) shop.findViewById(R.id.dot_ll);
		// The seed data gives two slides, so the dot row and the pager both hold two entries.
		assertEquals(2, dots.getChildCount());
		ViewPager pager = (ViewPager) shop.findViewById(R.id.viewPager);
		assertEquals(2, pager.getAdapter().getCount());
		// Selecting page 1 gives dot 1 the dot_1 background and dot 0 dot_2; the caption follows
		// the page, and going back to page 0 swaps the dots again.
		pager.setCurrentItem(1);
		assertEquals(R.drawable.dot_2, shadowOf(dots.getChildAt(0).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.dot_1, shadowOf(dots.getChildAt(1).getBackground()).getCreatedFromResId());
		assertTrue(TestHost.texts(shop).contains("毛巾特惠"));
		pager.setCurrentItem(0);
		assertEquals(R.drawable.dot_1, shadowOf(dots.getChildAt(0).getBackground()).getCreatedFromResId());
		assertTrue(TestHost.texts(shop).contains("商城特惠"));

		// The pager sits two levels below ShopSlideShowView. Calling setImages again with its own
		// list must rebuild the view rather than append to it, leaving one child.
		ShopSlideShowView slides = (ShopSlideShowView) pager.getParent().getParent();
		slides.setImages(ReflectionHelpers.getField(slides, "mList"));
		assertEquals(1, slides.getChildCount());
		ViewGroup screen = (ViewGroup) slides.getParent();
		// Detaching the view shuts down its scheduled executor; attaching it again must install
		// one that is not shut down, so the field is read anew after each step.
		screen.removeView(slides);
		assertTrue(((ScheduledExecutorService) ReflectionHelpers.getField(slides, "scheduledExecutorService")).isShutdown());
		screen.addView(slides);
		assertFalse(((ScheduledExecutorService) ReflectionHelpers.getField(slides, "scheduledExecutorService")).isShutdown());
	}
}

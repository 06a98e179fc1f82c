/*
 * Covers the home page flows against a stub server, reading users' stored "ordinary" value
 * straight from it to prove what money moved. Each test logs in as the user it needs. Screens are
 * reached by tapping grid rows or clicking views, then following the started activity.
 */
package com.cyletia.jqdcleancar;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.cyletia.jqdcleancar.homepage.activity.HomePageMainActivity;
import com.cyletia.jqdcleancar.homepage.chongzhi.activity.CZOtherActivity;
import com.cyletia.jqdcleancar.homepage.chongzhi.activity.ChongZhiActivity;
import com.cyletia.jqdcleancar.homepage.chongzhi.activity.ChongZhiKActivity;
import com.cyletia.jqdcleancar.homepage.chongzhi.activity.HDChongZhiActivity;
import com.cyletia.jqdcleancar.homepage.chongzhi.activity.JiHuoActivity;
import com.cyletia.jqdcleancar.homepage.chongzhi.activity.NewChongZhiActivity;
import com.cyletia.jqdcleancar.homepage.clean.ISCleanActivity;
import com.cyletia.jqdcleancar.homepage.huodong.activity.HuoDongActivity;
import com.cyletia.jqdcleancar.homepage.sk.activity.SKActivity;
import com.cyletia.jqdcleancar.homepage.useraccount.activity.AccountZDActivity;
import com.cyletia.jqdcleancar.homepage.useraccount.activity.FreeActivity;
import com.cyletia.jqdcleancar.homepage.useraccount.activity.FreeActivity2;
import com.cyletia.jqdcleancar.homepage.youhuiquan.activity.YHQActivity;
import com.cyletia.jqdcleancar.login.FirstLoginActivity;
import com.cyletia.jqdcleancar.mycenter.weizhang.activity.WeiZhangActivity;
import com.cyletia.jqdcleancar.register.RegistActivity;
import com.dalritia.cloud.jiequandao.R;
import com.pingplusplus.android.PaymentActivity;
import com.umeng.socialize.ShareAction;
import com.zxing.activity.CaptureActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home menu, promotions, recharge, top-up cards, bonus and invite, coupons and statement. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = TestHost.setUp();
	}

	/**
	 * Reads the stub's stored "ordinary" value for the user; every money check uses it as the
	 * balance.
	 */
	private double balance(String userId) {
		return server.find("users", "id", userId).get("ordinary").getAsDouble();
	}

	@Test
	public void menuOpensEachScreen() {
		HomePageMainActivity home = Robolectric.buildActivity(HomePageMainActivity.class).setup().get();
		Class<?>[] screens = { CaptureActivity.class, NewChongZhiActivity.class, SKActivity.class,
				ISCleanActivity.class, AccountZDActivity.class, FreeActivity2.class, WeiZhangActivity.class };
		// While nobody is logged in, grid positions 0 to 6 open these screens in order.
		for (int i = 0; i < screens.length; i++) {
			TestHost.tapRow(home, R.id.gridview, i);
			// getNextStartedActivity consumes each started intent, so every tap is checked against
			// its own screen.
			assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		}
		TestHost.loggedIn("1", "13800000001");
		// Position 5 leads to FreeActivity2 while logged out and to FreeActivity once logged in.
		TestHost.tapRow(home, R.id.gridview, 5);
		TestHost.follow(home, FreeActivity.class);
	}

	@Test
	public void promotionLeadsToDiscountedRecharge() throws Exception {
		final HomePageMainActivity home = Robolectric.buildActivity(HomePageMainActivity.class).setup().get();
		TestHost.idleUntil(() -> TestHost.texts(home).contains("充值九折"));
		ViewPager pager = (ViewPager) home.findViewById(R.id.viewPager);
		// The first pager page is the 充值九折 promotion awaited above.
		pager.getChildAt(0).performClick();
		HuoDongActivity detail = TestHost.follow(home, HuoDongActivity.class);
		List<String> texts = TestHost.texts(detail);
		assertTrue(texts.toString(), texts.contains("充值九折") && texts.contains("充值享九折优惠"));
		assertTrue(texts.contains("充值活动  0.9折"));
		TestHost.click(detail, R.id.button1);
		HDChongZhiActivity amounts = TestHost.follow(detail, HDChongZhiActivity.class);
		assertTrue(TestHost.texts(amounts).toString(), TestHost.texts(amounts).contains("27.00"));
		TestHost.tapRow(amounts, R.id.gridView1, 0);
		// The amount row shows 27.00 and passes MONEY in hundredths: 27.00 becomes 2700.
		assertEquals(2700, shadowOf(amounts).getNextStartedActivity().getIntExtra("MONEY", 0));
	}

	@Test
	public void rechargeHandsTheChargeToPaymentWhichStaysUnpaid() throws Exception {
		TestHost.loggedIn("1", "13800000001");
		NewChongZhiActivity recharge = Robolectric.buildActivity(NewChongZhiActivity.class).setup().get();
		// Position 6 is the other-amount entry; 19.9 typed there becomes MONEY 1990.
		TestHost.tapRow(recharge, R.id.gridView1, 6);
		CZOtherActivity other = TestHost.follow(recharge, CZOtherActivity.class);
		TestHost.type(other, R.id.editText3, "19.9");
		TestHost.click(other, R.id.button1);
		assertEquals(1990, shadowOf(other).getNextStartedActivity().getIntExtra("MONEY", 0));

		TestHost.tapRow(recharge, R.id.gridView1, 1);
		ChongZhiActivity pay = TestHost.follow(recharge, ChongZhiActivity.class);
		TestHost.click(pay, R.id.button1);
		// Paying without a chosen method is refused; rl2 then selects one.
		assertEquals("请选择充值方式", TestHost.toast());
		double before = balance("1");
		TestHost.click(pay, R.id.rl2);
		TestHost.click(pay, R.id.button1);
		PaymentActivity payment = TestHost.answer(pay, PaymentActivity.class);
		// The charge carries 5000 for the chosen row. The payment screen answers "cancel", so the
		// recharge screen stays open and the balance is unchanged.
		assertTrue(payment.getIntent().getStringExtra(PaymentActivity.EXTRA_CHARGE).contains("\"amount\":5000"));
		assertEquals("cancel", shadowOf(payment).getResultIntent().getStringExtra("pay_result"));
		assertFalse(pay.isFinishing());
		assertEquals(before, balance("1"), 0.001);

		ChongZhiKActivity online = Robolectric.buildActivity(ChongZhiKActivity.class).setup().get();
		TestHost.click(online, R.id.rl2);
		TestHost.type(online, R.id.editText3, "30");
		TestHost.click(online, R.id.button1);
		payment = TestHost.answer(online, PaymentActivity.class);
		// On the card screen's online path, the typed 30 goes into the charge as 30, not in
		// hundredths.
		assertTrue(payment.getIntent().getStringExtra(PaymentActivity.EXTRA_CHARGE).contains("\"amount\":30,"));
	}

	@Test
	public void topUpCardCreditsOnce() throws Exception {
		TestHost.loggedIn("1", "13800000001");
		NewChongZhiActivity recharge = Robolectric.buildActivity(NewChongZhiActivity.class).setup().get();
		// The first row of the second grid opens the top-up card screen.
		TestHost.tapRow(recharge, R.id.gridView2, 0);
		final ChongZhiKActivity card = TestHost.follow(recharge, ChongZhiKActivity.class);
		double before = balance("1");
		TestHost.type(card, R.id.editText3, "JQD0001");
		TestHost.click(card, R.id.button1);
		TestHost.idleUntil(card::isFinishing);
		// A valid unused card credits 50.
		assertEquals(before + 50, balance("1"), 0.001);

		// Both a reused card and JQD0004 get the already-used toast.
		for (String refused : new String[] { "JQD0001", "JQD0004" }) {
			ChongZhiKActivity again = Robolectric.buildActivity(ChongZhiKActivity.class).setup().get();
			TestHost.type(again, R.id.editText3, refused);
			TestHost.click(again, R.id.button1);
			TestHost.toastShown("此卡已经被使用");
		}
		// An unknown code and JQD0003 get some other toast, and the screen stays open. After all
		// four refusals the balance is still only 50 higher.
		for (String refused : new String[] { "NOPE", "JQD0003" }) {
			final ChongZhiKActivity again = Robolectric.buildActivity(ChongZhiKActivity.class).setup().get();
			TestHost.type(again, R.id.editText3, refused);
			TestHost.click(again, R.id.button1);
			TestHost.idleUntil(() -> TestHost.toast() != null);
			assertFalse(again.isFinishing());
		}
		assertEquals(before + 50, balance("1"), 0.001);
	}

	@Test
	public void bonusAndInvite() throws Exception {
		TestHost.loggedIn("1", "13800000001");
		// The invite link shared through rl2 carries this client code.
		TestHost.pref("clientCode", "C10001");
		final FreeActivity free = Robolectric.buildActivity(FreeActivity.class).setup().get();
		TestHost.idleUntil(() -> TestHost.texts(free).contains("邀请好友注册可赠送10元洗车币"));
		TestHost.click(free, R.id.rl1);
		TestHost.follow(free, YHQActivity.class);
		TestHost.click(free, R.id.rl2);
		// The shared link ends with the user's client code as invitecode.
		assertTrue(ShareAction.lastOpened.targetUrl.endsWith("invitecode=C10001"));

		// Guests see FreeActivity2, whose two rows lead to registration and to login.
		final FreeActivity2 guest = Robolectric.buildActivity(FreeActivity2.class).setup().get();
		TestHost.idleUntil(() -> TestHost.texts(guest).contains("注册即送5元洗车币"));
		TestHost.click(guest, R.id.rl1);
		TestHost.follow(guest, RegistActivity.class);
		TestHost.click(guest, R.id.rl2);
		TestHost.follow(guest, FirstLoginActivity.class);
	}

	@Test
	public void couponActivationRefreshesTheWallet() throws Exception {
		TestHost.loggedIn("3", "13800000003");
		final YHQActivity empty = Robolectric.buildActivity(YHQActivity.class).setup().get();
		// User 3 has no coupons: the empty text shows and the list is GONE.
		TestHost.idleUntil(() -> empty.findViewById(R.id.textView1).getVisibility() == View.VISIBLE
				&& empty.findViewById(R.id.listView1).getVisibility() == View.GONE);

		// Switches to user 1, whose wallet holds a 洗车卡100 通用 coupon still waiting to be activated.
		TestHost.loggedIn("1", "13800000001");
		ActivityController<YHQActivity> walletScreen = Robolectric.buildActivity(YHQActivity.class).setup();
		final YHQActivity wallet = walletScreen.get();
		TestHost.idleUntil(() -> TestHost.texts(wallet).contains("洗车卡100 通用"));
		// The activate button inside the first coupon row opens JiHuoActivity showing the coupon's
		// code, JQD0002.
		TestHost.tapRowChild(wallet, R.id.listView1, 0, R.id.button1);
		final JiHuoActivity activate = TestHost.follow(wallet, JiHuoActivity.class);
		assertTrue(TestHost.texts(activate).contains("JQD0002"));
		double before = balance("1");
		TestHost.click(activate, R.id.button1);
		TestHost.idleUntil(activate::isFinishing);
		// Activation credits the coupon's 100 to the balance.
		assertEquals(before + 100, balance("1"), 0.001);
		// The wallet reloads on resume; afterwards no row offers activation any more.
		walletScreen.pause().resume();
		TestHost.idleUntil(() -> !TestHost.texts(wallet).contains("激活"));
	}

	@Test
	public void statementListsNonCartOrders() throws Exception {
		TestHost.loggedIn("1", "13800000001");
		final AccountZDActivity statement = Robolectric.buildActivity(AccountZDActivity.class).setup().get();
		TestHost.idleUntil(() -> TestHost.texts(statement).contains("账户充值"));
		List<String> texts = TestHost.texts(statement);
		// Both the recharge entry and an order line with its -50.0 amount appear.
		assertTrue(texts.toString(), texts.contains("-50.0元") && texts.contains("洗车液"));
	}
}

/*
 * Drives the login, registration, password-reset and forced-logout screens under Robolectric,
 * against the stub server that TestHost.setUp returns before each test. Each test checks the
 * stored preferences, the toasts shown and the next screen started. Within a test, later steps
 * depend on server state left by earlier ones, such as an SMS code the stub recorded or a password
 * just changed. The login helper fills and submits the login screen and waits for either outcome;
 * pref reads a stored string back.
 */
package com.cyletia.jqdcleancar;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.Button;

import com.cyletia.jqdcleancar.common.activity.ConfirmActivity;
import com.cyletia.jqdcleancar.common.utils.PreferencesUtils;
import com.cyletia.jqdcleancar.homepage.chongzhi.activity.ChongZhiActivity;
import com.cyletia.jqdcleancar.homepage.clean.CleanActivity;
import com.cyletia.jqdcleancar.homepage.useraccount.activity.AccountZDActivity;
import com.cyletia.jqdcleancar.homepage.youhuiquan.activity.YHQActivity;
import com.cyletia.jqdcleancar.login.FirstLoginActivity;
import com.cyletia.jqdcleancar.login.ForgetPswActivity;
import com.cyletia.jqdcleancar.login.SecondLoginActivity;
import com.cyletia.jqdcleancar.mycenter.activity.MyCenterMainActivity;
import com.cyletia.jqdcleancar.mycenter.address.activity.AddSHAddressActivity;
import com.cyletia.jqdcleancar.mycenter.address.activity.SHAddressActivity;
import com.cyletia.jqdcleancar.mycenter.carinfo.activity.MyCarListActivity;
import com.cyletia.jqdcleancar.mycenter.order.activity.MyOrderActivity;
import com.cyletia.jqdcleancar.mycenter.userinfo.activity.ChangeEmailActivity;
import com.cyletia.jqdcleancar.register.RegistActivity;
import com.cyletia.jqdcleancar.shop.activity.OrderActivity;
import com.cyletia.jqdcleancar.shop.activity.ShopCarListActivity;
import com.cyletia.jqdcleancar.shop.activity.ShopOrderActivity;
import com.cyletia.jqdcleancar.shop.bean.SPBean;
import com.dalritia.cloud.jiequandao.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Login, registration, password reset and the forced logout, through the app's own screens. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	/**
	 * Lets tests look up the stub's rows and recorded SMS codes, so assertions compare with server
	 * data instead of copying its values.
	 */
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		// Replaced before every test, so each test starts from whatever state setUp provides.
		server = TestHost.setUp();
	}

	private static String pref(String key) {
		// The "String" type tag makes getPfValue return a String, which the cast relies on; a
		// cleared key reads back as "" in the assertions below.
		return (String) PreferencesUtils.getPfValue(RuntimeEnvironment.getApplication(), key, "String");
	}

	/** Logs in on the login screen; returns the screen once it has answered. */
	private static FirstLoginActivity login(String mobile, String password) throws Exception {
		final FirstLoginActivity login = Robolectric.buildActivity(FirstLoginActivity.class).setup().get();
		TestHost.type(login, R.id.editText1, mobile);
		TestHost.type(login, R.id.editText2, password);
		TestHost.click(login, R.id.button1);
		// Success finishes the screen, and a bad password shows the wrong-credentials toast;
		// without the second condition a failed login would idle until timeout, and callers use
		// isFinishing to tell which outcome happened.
		TestHost.idleUntil(() -> login.isFinishing() || "用户名或密码错误".equals(TestHost.toast()));
		return login;
	}

	@Test
	public void loginStoresTheUserAndOpensTabs() throws Exception {
		FirstLoginActivity login = Robolectric.buildActivity(FirstLoginActivity.class).setup().get();
		// The empty form is rejected on the screen itself with the enter-username toast.
		TestHost.click(login, R.id.button1);
		assertEquals("请输入用户名", TestHost.toast());
		// A wrong password leaves the login screen open.
		assertFalse(login("13800000001", "bad").isFinishing());

		login = login("13800000001", "123456");
		assertEquals("1", pref("userId"));
		assertEquals("13800000001", pref("name"));
		assertEquals("C10001", pref("clientCode"));
		assertEquals("0", pref("type"));
		// The stored logo must equal the photo of user id 1 in the stub's users table, whatever
		// the seed value is.
		assertEquals(server.find("users", "id", "1").get("photo").getAsString(), pref("userLogo"));
		JQDTabActivity tabs = TestHost.follow(login, JQDTabActivity.class);
		// Tab index 3 is the one expected to show the logged-in mobile number.
		tabs.getTabHost().setCurrentTab(3);
		assertTrue(TestHost.texts(tabs).contains("13800000001"));

		// Logging in as the type-3 account overwrites the earlier values: it also stores a
		// venderId, and its clientCode is V2.
		login("13800000003", "888888");
		assertEquals("3", pref("type"));
		assertEquals("2", pref("venderId"));
		assertEquals("V2", pref("clientCode"));

		login = Robolectric.buildActivity(FirstLoginActivity.class).setup().get();
		// button2 reaches the tab screen without logging in.
		TestHost.click(login, R.id.button2);
		TestHost.follow(login, JQDTabActivity.class);
	}

	@Test
	public void registrationWithCodeAndInvite() throws Exception {
		FirstLoginActivity login = Robolectric.buildActivity(FirstLoginActivity.class).setup().get();
		TestHost.click(login, R.id.textView3);
		final RegistActivity reg = TestHost.follow(login, RegistActivity.class);
		final Button codeButton = (Button) reg.findViewById(R.id.button1);
		TestHost.type(reg, R.id.editText1, "1390000");
		TestHost.click(reg, R.id.button1);
		// A 7-digit number is refused before any code is requested.
		assertEquals("请输入正确的手机号", TestHost.toast());

		TestHost.type(reg, R.id.editText1, "13900000009");
		TestHost.click(reg, R.id.button1);
		// The code button turns unclickable and shows only digits once the request has been
		// answered, so waiting on clickability waits for the server.
		TestHost.idleUntil(() -> !codeButton.isClickable());
		assertTrue(codeButton.getText().toString().matches("\\d+"));
		String code = server.smsCode("13900000009");
		// Appending "0" to the real code gives a wrong code for the wrong-code toast.
		TestHost.type(reg, R.id.editText2, code + "0");
		TestHost.type(reg, R.id.editText3, "abc123");
		// The invite code given here is expected to credit user id 2.
		TestHost.type(reg, R.id.editText4, "C10002");
		TestHost.click(reg, R.id.button2);
		assertEquals("验证码错误", TestHost.toast());

		// The balance is read first so the reward is checked as a difference (before + 10),
		// independent of the seed value.
		double inviterBefore = server.find("users", "id", "2").get("ordinary").getAsDouble();
		TestHost.type(reg, R.id.editText2, code);
		TestHost.click(reg, R.id.button2);
		TestHost.idleUntil(reg::isFinishing);
		assertEquals("注册成功", TestHost.toast());
		assertEquals(inviterBefore + 10, server.find("users", "id", "2").get("ordinary").getAsDouble(), 0.001);
		// The new account is expected to start with an ordinary balance of 5.
		assertEquals(5, server.find("users", "name", "13900000009").get("ordinary").getAsDouble(), 0.001);
		assertTrue(login("13900000009", "abc123").isFinishing());
	}

	@Test
	public void passwordReset() throws Exception {
		FirstLoginActivity login = Robolectric.buildActivity(FirstLoginActivity.class).setup().get();
		TestHost.click(login, R.id.textView2);
		final ForgetPswActivity reset = TestHost.follow(login, ForgetPswActivity.class);
		final Button codeButton = (Button) reset.findViewById(R.id.button1);

		// This number is not registered, so the stub answers with some toast, no code is recorded
		// and the button stays clickable.
		TestHost.type(reset, R.id.editText1, "13900000077");
		TestHost.click(reset, R.id.button1);
		TestHost.idleUntil(() -> TestHost.toast() != null);
		assertTrue(codeButton.isClickable());
		assertNull(server.smsCode("13900000077"));

		TestHost.type(reset, R.id.editText1, "13800000002");
		TestHost.click(reset, R.id.button1);
		TestHost.idleUntil(() -> !codeButton.isClickable());
		TestHost.type(reset, R.id.editText2, server.smsCode("13800000002"));
		TestHost.type(reset, R.id.editText3, "newpass");
		TestHost.click(reset, R.id.button2);
		TestHost.idleUntil(reset::isFinishing);
		assertEquals("密码修改成功", TestHost.toast());
		// The old password 654321 must now be refused and the new one accepted.
		assertFalse(login("13800000002", "654321").isFinishing());
		assertTrue(login("13800000002", "newpass").isFinishing());
	}

	@Test
	public void forcedLogout() throws Exception {
		// Seeds the preferences as user 1 without going through the login screen.
		TestHost.loggedIn("1", "13800000001");
		MyCenterMainActivity center = Robolectric.buildActivity(MyCenterMainActivity.class).setup().get();
		TestHost.push("type", "forcedQuit");
		// The forcedQuit push starts the confirm screen from the application context, not from the
		// open center screen.
		ConfirmActivity confirm = TestHost.follow(RuntimeEnvironment.getApplication(), ConfirmActivity.class);
		TestHost.click(confirm, R.id.sureBtn);
		assertEquals("", pref("userId"));
		assertTrue(center.isFinishing());
		// Confirming clears userId, finishes the open screen and kills the process, which
		// Robolectric records instead of ending the test.
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));

		TestHost.push("type", "forcedQuit");
		confirm = TestHost.follow(RuntimeEnvironment.getApplication(), ConfirmActivity.class);
		// Cancelling leads to the second login screen, where logging in again restores userId 1
		// and opens the tabs.
		TestHost.click(confirm, R.id.cancleBtn);
		final SecondLoginActivity second = TestHost.follow(confirm, SecondLoginActivity.class);
		TestHost.type(second, R.id.editText1, "13800000001");
		TestHost.type(second, R.id.editText2, "123456");
		TestHost.click(second, R.id.button1);
		TestHost.idleUntil(second::isFinishing);
		assertEquals("1", pref("userId"));
		TestHost.follow(second, JQDTabActivity.class);

		SecondLoginActivity again = Robolectric.buildActivity(SecondLoginActivity.class).setup().get();
		// Clears the earlier kill so the next check sees only the one caused by the back key.
		ShadowProcess.clearKilledProcesses();
		again.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("", pref("userId"));
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	/** Opens the screen as a user would (intent, then taps); returns it. */
	private static Activity open(Class<? extends Activity> screen, Intent intent, int... taps) {
		// A null intent is passed straight through; the taps are clicked in order, e.g. rl4 then
		// button1 on the top-up screen, for screens that check the login only on submit.
		Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
		for (int id : taps) {
			TestHost.click(activity, id);
		}
		return activity;
	}

	@Test
	public void screensThatNeedALoginSendALoggedOutUserToIt() {
		// Empty userId and token make the app treat the user as logged out.
		TestHost.pref("userId", "");
		TestHost.pref("token", "");
		SPBean goods = new SPBean();
		// The order screens need a goods bean in their BEAN extra to open at all.
		goods.price = 24;
		Activity[] screens = { open(AccountZDActivity.class, null), open(YHQActivity.class, null),
				open(CleanActivity.class, new Intent().putExtra("result", "jqd:1")),
				open(ChongZhiActivity.class, new Intent().putExtra("MONEY", 3000), R.id.rl4, R.id.button1),
				open(OrderActivity.class, new Intent().putExtra("BEAN", goods)),
				open(ShopOrderActivity.class, new Intent().putExtra("BEAN", goods)),
				open(ShopCarListActivity.class, null), open(SHAddressActivity.class, null),
				open(AddSHAddressActivity.class, null, R.id.button1), open(MyOrderActivity.class, null),
				open(ChangeEmailActivity.class, new Intent().putExtra("VALUE", "a@example.com"), R.id.button1),
				open(MyCarListActivity.class, null) };
		for (Activity screen : screens) {
			// The class name is the failure message, so a failing assertion names the screen that
			// did not redirect.
			assertTrue(screen.getClass().getSimpleName(), screen.isFinishing());
			TestHost.follow(screen, FirstLoginActivity.class);
		}
	}
}

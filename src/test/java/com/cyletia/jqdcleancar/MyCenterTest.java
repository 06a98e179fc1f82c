/*
 * Exercises the personal centre with user 1 logged in before each test: menu routing, profile
 * edits, the avatar upload, the gender ticks, the addresses and the input rules. Screens are built
 * with Robolectric and driven through their views. Results are checked on screen after reloading,
 * in the stub server's tables, in stored preferences and in recorded broadcasts. The pref helper
 * reads stored strings, and actionSheet taps a choice on whatever dialog is currently showing.
 */
package com.cyletia.jqdcleancar;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.ImageView;

import com.cyletia.jqdcleancar.common.utils.InputVertifyUtil;
import com.cyletia.jqdcleancar.common.utils.PreferencesUtils;
import com.cyletia.jqdcleancar.common.view.ActionSheet;
import com.cyletia.jqdcleancar.login.ForgetPswActivity;
import com.cyletia.jqdcleancar.mycenter.activity.MyCenterMainActivity;
import com.cyletia.jqdcleancar.mycenter.address.activity.AddSHAddressActivity;
import com.cyletia.jqdcleancar.mycenter.address.activity.SHAddressActivity;
import com.cyletia.jqdcleancar.mycenter.address.bean.FLAddressBean;
import com.cyletia.jqdcleancar.mycenter.carinfo.activity.MyCarListActivity;
import com.cyletia.jqdcleancar.mycenter.message.activity.MessageActivity;
import com.cyletia.jqdcleancar.mycenter.order.activity.MyOrderActivity;
import com.cyletia.jqdcleancar.mycenter.userinfo.activity.ChangeEmailActivity;
import com.cyletia.jqdcleancar.mycenter.userinfo.activity.ChangeNameActivity;
import com.cyletia.jqdcleancar.mycenter.userinfo.activity.ChangeSexActivity;
import com.cyletia.jqdcleancar.mycenter.userinfo.activity.UseInfoActivity;
import com.cascade.activity.ChagePositionActivity;
import com.dalritia.cloud.jiequandao.R;
import com.umeng.socialize.ShareAction;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** "我的": the header and menu, the profile, the avatar and the addresses. */
@RunWith(RobolectricTestRunner.class)
public class MyCenterTest {
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = TestHost.setUp();
		// Every test starts logged in as user 1 with mobile 13800000001.
		TestHost.loggedIn("1", "13800000001");
	}

	private static String pref(String key) {
		return (String) PreferencesUtils.getPfValue(RuntimeEnvironment.getApplication(), key, "String");
	}

	@Test
	public void headerMenuShareAndExit() {
		// Set so the invite share link can be checked to end with this code.
		TestHost.pref("clientCode", "C10001");
		ActivityController<MyCenterMainActivity> centerScreen = Robolectric.buildActivity(MyCenterMainActivity.class).setup();
		MyCenterMainActivity center = centerScreen.get();
		assertTrue(TestHost.texts(center).contains("13800000001"));
		// Grid item 2 must open the orders screen on page 2.
		TestHost.tapRow(center, R.id.gridView1, 2);
		assertEquals(2, TestHost.follow(center, MyOrderActivity.class).getIntent().getIntExtra("PAGE", -1));
		TestHost.click(center, R.id.allOrder);
		// The default of 0 means this passes whether PAGE is sent as 0 or left out.
		assertEquals(0, TestHost.follow(center, MyOrderActivity.class).getIntent().getIntExtra("PAGE", 0));
		// Index 3 is tapped but has no screen to compare against; the share link asserted after
		// the loop is the effect expected from the menu.
		Class<?>[] rows = { UseInfoActivity.class, MyCarListActivity.class, SHAddressActivity.class, null,
				MessageActivity.class, ForgetPswActivity.class };
		for (int i = 0; i < rows.length; i++) {
			TestHost.tapRow(center, R.id.listView1, i);
			if (rows[i] != null) {
				// getNextStartedActivity removes each start it returns, so every row is compared
				// with the start its own tap produced.
				assertEquals(rows[i].getName(), shadowOf(center).getNextStartedActivity().getComponent().getClassName());
			}
		}
		assertTrue(ShareAction.lastOpened.targetUrl.endsWith("invitecode=C10001"));
		// Clears earlier kills so only the exit button's kill is asserted.
		ShadowProcess.clearKilledProcesses();
		TestHost.click(center, R.id.extBtn);
		assertEquals("", pref("userId"));
		assertTrue(center.isFinishing());
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
		// After destroy, no receiver may remain for the logo-change action, so the screen must
		// unregister what it registered.
		centerScreen.destroy();
		assertFalse(shadowOf(RuntimeEnvironment.getApplication())
				.hasReceiverForIntent(new Intent("com.dalritia.cloud.jiequandao.changlogo")));
	}

	/** Taps item index of the action sheet on screen. */
	private static void actionSheet(int index) {
		Dialog sheet = ShadowDialog.getLatestDialog();
		// Index 0 maps to button1 and any other index to button2, so only a two-choice sheet can
		// be driven.
		sheet.findViewById(index == 0 ? R.id.button1 : R.id.button2).performClick();
	}

	@Test
	public void profileNameEmailGenderAndLogout() throws Exception {
		ActivityController<UseInfoActivity> screen = Robolectric.buildActivity(UseInfoActivity.class).setup();
		final UseInfoActivity profile = screen.get();
		assertTrue(TestHost.texts(profile).contains("邮箱"));

		// Row 1 edits the name, row 3 the email and row 2 the gender.
		TestHost.tapRow(profile, R.id.listView1, 1);
		final ChangeNameActivity name = TestHost.follow(profile, ChangeNameActivity.class);
		TestHost.type(name, R.id.editText1, "张三");
		TestHost.click(name, R.id.button1);
		TestHost.idleUntil(name::isFinishing);
		TestHost.tapRow(profile, R.id.listView1, 3);
		final ChangeEmailActivity email = TestHost.follow(profile, ChangeEmailActivity.class);
		TestHost.type(email, R.id.editText1, "not-an-email");
		TestHost.click(email, R.id.button1);
		// A malformed email is rejected on the screen before any request.
		assertEquals("邮箱格式不正确", TestHost.toast());
		TestHost.type(email, R.id.editText1, "zs@example.com");
		TestHost.click(email, R.id.button1);
		TestHost.idleUntil(email::isFinishing);
		// The edits are only expected to appear after the profile resumes, so the controller
		// cycles pause and resume before waiting.
		screen.pause().resume();
		TestHost.idleUntil(() -> TestHost.texts(profile).contains("张三"));
		assertTrue(TestHost.texts(profile).contains("zs@example.com"));

		TestHost.tapRow(profile, R.id.listView1, 2);
		// The second choice sets the gender to 女, and the stub's user row must hold the same
		// value.
		actionSheet(1);
		TestHost.idleUntil(() -> TestHost.texts(profile).contains("女"));
		assertEquals("女", server.find("users", "id", "1").get("gender").getAsString());

		// button1 on the profile logs out: userId is cleared and the screen finishes.
		TestHost.click(profile, R.id.button1);
		assertEquals("", pref("userId"));
		assertTrue(profile.isFinishing());
	}

	@Test
	public void vendorProfileShowsVendorRows() throws Exception {
		final com.cyletia.jqdcleancar.login.FirstLoginActivity login = Robolectric.buildActivity(
				com.cyletia.jqdcleancar.login.FirstLoginActivity.class).setup().get();
		// Logs in as the type-3 account so the profile shows its vendor name and the platform
		// rows.
		TestHost.type(login, R.id.editText1, "13800000003");
		TestHost.type(login, R.id.editText2, "888888");
		TestHost.click(login, R.id.button1);
		TestHost.idleUntil(login::isFinishing);
		final UseInfoActivity profile = Robolectric.buildActivity(UseInfoActivity.class).setup().get();
		TestHost.idleUntil(() -> TestHost.texts(profile).contains("厂家名称"));
		assertTrue(TestHost.texts(profile).contains("洁全道洗车行"));
		assertTrue(TestHost.texts(profile).contains("平台"));
	}

	@Test
	public void avatarFromTheAlbumIsUploaded() throws Exception {
		final UseInfoActivity profile = Robolectric.buildActivity(UseInfoActivity.class).setup().get();
		// Builds the header row straight from the adapter and clicks its imageView2, which should
		// open the photo action sheet.
		ImageView head = (ImageView) ((android.widget.ListView) profile.findViewById(R.id.listView1))
				.getAdapter().getView(0, null, null).findViewById(R.id.imageView2);
		head.performClick();
		final int[] other = { -1 };
		// This sheet is built but never the one tapped; other[0] staying -1 shows the tap reached
		// the profile's own sheet, not this listener.
		new ActionSheet(profile).setOnActionSheetClick((position, str) -> other[0] = position);
		actionSheet(0);
		assertEquals(-1, other[0]);
		Intent pick = shadowOf(profile).getNextStartedActivityForResult().intent;
		// The album choice must ask for a document picker rather than a camera intent.
		assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.getAction());

		// the host's document picker hands back a picture; its provider answers no data column
		Uri picture = Uri.parse("content://gallery.host/images/7");
		// A real 8×8 PNG is registered as that URI's stream, so the app has to read the image
		// bytes through the content resolver.
		android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
		shadowOf(profile.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(png.toByteArray()));
		shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));

		TestHost.toastShown("上传成功");
		// The uploaded path is stored under user/1/photo and must match the photo column in the
		// stub's row.
		assertTrue(pref("userLogo").startsWith("user/1/photo"));
		assertEquals(pref("userLogo"), server.find("users", "id", "1").get("photo").getAsString());
		// ORs over every recorded broadcast, so the logo-change action is found wherever it sits
		// in the list.
		boolean sent = false;
		for (Intent broadcast : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			sent |= "com.dalritia.cloud.jiequandao.changlogo".equals(broadcast.getAction());
		}
		assertTrue(sent);
	}

	@Test
	public void sexScreenTogglesItsTicks() {
		ChangeSexActivity sex = Robolectric.buildActivity(ChangeSexActivity.class).setup().get();
		TestHost.click(sex, R.id.accountRL2);
		// Tapping the second row shows only the second tick, and tapping the first row restores
		// the first.
		assertEquals(android.view.View.INVISIBLE, sex.findViewById(R.id.imageView1).getVisibility());
		assertEquals(android.view.View.VISIBLE, sex.findViewById(R.id.imageView2).getVisibility());
		TestHost.click(sex, R.id.accountRL);
		assertEquals(android.view.View.VISIBLE, sex.findViewById(R.id.imageView1).getVisibility());
		assertEquals(android.view.View.INVISIBLE, sex.findViewById(R.id.imageView2).getVisibility());
	}

	@Test
	public void addressesAddPickAndDelete() throws Exception {
		final SHAddressActivity list = Robolectric.buildActivity(SHAddressActivity.class).setup().get();
		// Waits for the seeded address to load before adding a second one.
		TestHost.idleUntil(() -> TestHost.texts(list).contains("山东省 济南市 历下区 泉城路1号"));
		TestHost.click(list, R.id.button1);
		AddSHAddressActivity add = TestHost.follow(list, AddSHAddressActivity.class);
		// Each submit stops at the first missing field, in the order region, detail, postcode,
		// mobile; the fields are filled one at a time to reach each toast.
		TestHost.click(add, R.id.button1);
		assertEquals("请选择收货地址", TestHost.toast());
		TestHost.click(add, R.id.chooseBtn);
		TestHost.waitForStart(add);
		// The request is peeked before follow consumes the start, because the same intent is
		// needed to return the picker's result.
		Intent request = shadowOf(add).peekNextStartedActivityForResult().intent;
		ChagePositionActivity picker = TestHost.follow(add, ChagePositionActivity.class);
		TestHost.type(picker, R.id.id_province, "山东省");
		TestHost.type(picker, R.id.id_city, "青岛市");
		TestHost.type(picker, R.id.id_district, "市南区");
		TestHost.click(picker, R.id.btn_confirm);
		// Only the picker's result code goes back, with no data intent.
		shadowOf(add).receiveResult(request, shadowOf(picker).getResultCode(), null);
		TestHost.click(add, R.id.button1);
		assertEquals("请输入详细地址", TestHost.toast());
		TestHost.type(add, R.id.editText6, "香港中路8号");
		TestHost.click(add, R.id.button1);
		assertEquals("请输入邮编", TestHost.toast());
		TestHost.type(add, R.id.editText12, "266000");
		TestHost.type(add, R.id.editText1, "李四");
		TestHost.click(add, R.id.button1);
		assertEquals("请输入手机号码", TestHost.toast());
		TestHost.type(add, R.id.editText2, "13800000001");
		TestHost.click(add, R.id.button1);
		TestHost.toastShown("添加成功");

		// FLAG "1" opens the list for picking, so a tapped row returns its bean as the result.
		final SHAddressActivity pick = Robolectric.buildActivity(SHAddressActivity.class,
				new Intent().putExtra("FLAG", "1")).setup().get();
		TestHost.idleUntil(() -> TestHost.texts(pick).contains("李四"));
		// The position of the new row is worked out from the on-screen text order, since the test
		// does not fix the list order.
		int added = TestHost.texts(pick).indexOf("李四") > TestHost.texts(pick).indexOf("张三") ? 1 : 0;
		TestHost.tapRow(pick, R.id.listView1, added);
		FLAddressBean bean = (FLAddressBean) shadowOf(pick).getResultIntent().getSerializableExtra("BEAN");
		assertNotNull(bean);
		// Double spaces are reduced to single spaces before comparing the joined region and
		// street.
		assertEquals("山东省 青岛市 市南区香港中路8号", bean.detailAddress.replace("  ", " "));

		TestHost.tapRowChild(pick, R.id.listView1, added, R.id.imageButton1);
		TestHost.toastShown("删除成功");
		// The row's delete button must also remove the address from the stub's table.
		assertTrue(server.find("addresses", "id", bean.id) == null);
	}

	@Test
	public void mobileAndEmailRules() {
		assertTrue(InputVertifyUtil.isMobileNO("13912345678"));
		// A 12 prefix and a 10-digit number are both rejected, and null returns false instead of
		// throwing.
		assertFalse(InputVertifyUtil.isMobileNO("12912345678"));
		assertFalse(InputVertifyUtil.isMobileNO("1391234567"));
		assertFalse(InputVertifyUtil.isMobileNO(null));
		assertTrue(InputVertifyUtil.isEmail("a.b+c@mail.example.cn"));
		// An email needs a dotted domain and must not contain spaces.
		assertFalse(InputVertifyUtil.isEmail("a@b"));
		assertFalse(InputVertifyUtil.isEmail("a b@example.com"));
	}
}

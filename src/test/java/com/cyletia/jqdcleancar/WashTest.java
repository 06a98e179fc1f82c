/*
 * Exercises the wash-machine flows against the stub server, with a fixed device position set
 * before any screen starts. A wash goes through CleanActivity, opened with the scanned text in its
 * "result" extra; wash() waits for its loading dialog to clear and returns the message shown.
 * Payments between users are checked by having the vendor screen draw a collection QR code,
 * decoding that bitmap with ZXing, and handing the text to the payer's screen. Balances are read
 * straight from the server's users table.
 */
package com.cyletia.jqdcleancar;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.cyletia.jqdcleancar.cleancar.activity.CleanCarMainActivity;
import com.cyletia.jqdcleancar.common.utils.PreferencesUtils;
import com.cyletia.jqdcleancar.homepage.activity.HomePageMainActivity;
import com.cyletia.jqdcleancar.homepage.clean.CleanActivity;
import com.cyletia.jqdcleancar.homepage.clean.ISCleanActivity;
import com.cyletia.jqdcleancar.homepage.fk.activity.FKActivity;
import com.cyletia.jqdcleancar.homepage.sk.activity.SKActivity;
import com.cyletia.jqdcleancar.homepage.sk.activity.SKEWMActivity;
import com.cyletia.jqdcleancar.mycenter.activity.MyCenterMainActivity;
import com.cyletia.jqdcleancar.mycenter.activity.RegistDeviceActivity;
import com.dalritia.cloud.jiequandao.R;
import com.zxing.activity.CaptureActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Collections;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Wash machines: the nearby list, washing, scanning, vendor collection and payment, new machines. */
@RunWith(RobolectricTestRunner.class)
public class WashTest {
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = TestHost.setUp();
		TestHost.setLocation(36.6650, 117.0300);
	}

	private static String shown(Activity activity) {
		return ((TextView) activity.findViewById(R.id.textView1)).getText().toString();
	}

	/** Opens CleanActivity for the scanned text and waits for the machine's answer. */
	private static String wash(String result) throws Exception {
		final CleanActivity clean = Robolectric.buildActivity(CleanActivity.class,
				new Intent().putExtra("result", result)).setup().get();
		// mDialog becomes null once the machine has answered, so textView1, read after that, holds
		// the answer.
		TestHost.idleUntil(() -> clean.mDialog == null);
		return shown(clean);
	}

	@Test
	public void nearbyMachineStartsAWashAndGetsBusy() throws Exception {
		TestHost.loggedIn("1", "13800000001");
		final CleanCarMainActivity nearby = Robolectric.buildActivity(CleanCarMainActivity.class).setup().get();
		TestHost.idleUntil(() -> TestHost.texts(nearby).contains("解放路自助洗车机(状态：空闲)"));
		// Tapping row 2 of the nearby list starts CleanActivity with "jqd:103" as its result
		// extra, just as a scan would.
		TestHost.tapRow(nearby, R.id.listView1, 2);
		Intent started = shadowOf(nearby).getNextStartedActivity();
		assertEquals("jqd:103", started.getStringExtra("result"));
		assertEquals("欢迎使用洁全道自助洗车系统，正在启动设备请稍后。", wash("jqd:103"));
		assertEquals("0", PreferencesUtils.getPfValue(nearby, "isClean", "String"));
		// The second try on 103 answers busy, so the first wash marked it as used on the server.
		// 102 is faulty and 999 unknown, and user 4 lacks the balance for 101.
		assertEquals("设备正在使用中，请稍等。", wash("jqd:103"));
		assertEquals("设备故障，请稍后再试。", wash("jqd:102"));
		assertEquals("设备链接失败，请稍后再试。", wash("jqd:999"));
		TestHost.loggedIn("4", "13800000004");
		assertEquals("余额不足", wash("jqd:101"));

		// A fresh list shows machine 103 with its new busy status.
		final CleanCarMainActivity again = Robolectric.buildActivity(CleanCarMainActivity.class).setup().get();
		TestHost.idleUntil(() -> TestHost.texts(again).contains("解放路自助洗车机(状态：占用)"));
	}

	@Test
	public void washProgressFollowsThePushes() throws Exception {
		TestHost.loggedIn("1", "13800000001");
		CleanActivity clean = Robolectric.buildActivity(CleanActivity.class).setup().get();
		// Pushes carry wash progress in the "wash" extra, and finish also carries the order
		// summary as JSON. ISCleanActivity, built afresh each time, reflects the state the pushes
		// left.
		TestHost.push("wash", "start");
		TestHost.idleUntil(() -> "与设备链接完成，开始洗车".equals(shown(clean)));
		assertEquals("正在洗车", shown(Robolectric.buildActivity(ISCleanActivity.class).setup().get()));
		TestHost.push("wash", "finish", "order", "{\"sum\":\"5\",\"water\":\"1\",\"thimerosal\":\"1\","
				+ "\"glassWater\":\"1\",\"foam\":\"1\",\"dustAbsorption\":\"1\"}");
		TestHost.idleUntil(() -> "洗车结束".equals(shown(clean)));
		assertEquals("洗车已经结束", shown(Robolectric.buildActivity(ISCleanActivity.class).setup().get()));
	}

	@Test
	public void scanOpensPaymentOrWash() {
		TestHost.loggedIn("1", "13800000001");
		HomePageMainActivity home = Robolectric.buildActivity(HomePageMainActivity.class).setup().get();
		String[] scans = { "2&&name&&code&&5&&3", "jqd:101" };
		Class<?>[] screens = { FKActivity.class, CleanActivity.class };
		for (int i = 0; i < scans.length; i++) {
			// Grid cell 0 opens the scanner, and its result is fed back as the system would. The
			// &&-separated text leads to FKActivity and the jqd: text to CleanActivity, each
			// passed on unchanged.
			TestHost.tapRow(home, R.id.gridview, 0);
			Intent scanner = shadowOf(home).getNextStartedActivity();
			assertEquals(CaptureActivity.class.getName(), scanner.getComponent().getClassName());
			shadowOf(home).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("result", scans[i]));
			Intent next = shadowOf(home).getNextStartedActivity();
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
			assertEquals(scans[i], next.getStringExtra("result"));
		}
	}

	/** The vendor's collection code for the amount, read off the screen as a payer's camera would. */
	private String collectionCode(String amount) throws Exception {
		// User 3 acts as vendor 2. Submitting with no amount must toast the amount prompt before
		// any code is drawn.
		TestHost.loggedIn("3", "13800000003");
		TestHost.pref("venderId", "2");
		SKActivity sk = Robolectric.buildActivity(SKActivity.class).setup().get();
		TestHost.click(sk, R.id.button1);
		assertEquals("请输入收款金额", TestHost.toast());
		TestHost.type(sk, R.id.editText3, amount);
		TestHost.click(sk, R.id.button1);
		final SKEWMActivity qr = TestHost.follow(sk, SKEWMActivity.class);
		final ImageView image = (ImageView) qr.findViewById(R.id.imageView1);
		// the layout's placeholder is a bitmap too: wait for the 600-pixel code that the screen draws
		TestHost.idleUntil(() -> image.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 600);
		Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
		// The pixels are read into an int array for RGBLuminanceSource; PURE_BARCODE tells the
		// reader the image holds only the code.
		int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
		bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels))),
				Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
		// The code's fields are separated by &&: field 0 is "2", field 2 is the vendor's code from
		// the server, and field 3 is the amount.
		String[] parts = text.split("&&");
		assertEquals("2", parts[0]);
		assertEquals(amount, parts[3]);
		assertEquals(server.find("users", "id", "3").getAsJsonObject("vender").get("code").getAsString(), parts[2]);
		return text;
	}

	private String pay(String payerId, String code) throws Exception {
		// The payer's screen prefills the amount from field 3. Alert dialogs are reset first, so
		// the dialog read is the answer to this click.
		TestHost.loggedIn(payerId, "");
		FKActivity fk = Robolectric.buildActivity(FKActivity.class, new Intent().putExtra("result", code)).setup().get();
		assertEquals(code.split("&&")[3], ((TextView) fk.findViewById(R.id.editText3)).getText().toString());
		ShadowAlertDialog.reset();
		TestHost.click(fk, R.id.button1);
		TestHost.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		return shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	private double balance(String userId) {
		return server.find("users", "id", userId).get("ordinary").getAsDouble();
	}

	@Test
	public void vendorCollectsAndPayerPays() throws Exception {
		// An amount of 8 moves from payer 1 to vendor 3. Reusing the same code is refused as
		// expired, user 4 paying a fresh code lacks the balance, and neither failure changes user
		// 1's balance.
		String code = collectionCode("8");
		double payer = balance("1");
		double vendor = balance("3");
		assertEquals("支付成功", pay("1", code));
		assertEquals(payer - 8, balance("1"), 0.001);
		assertEquals(vendor + 8, balance("3"), 0.001);
		assertEquals("支付失败，二维码过期", pay("1", code));
		assertEquals("支付失败，余额不足", pay("4", collectionCode("8")));
		assertEquals(payer - 8, balance("1"), 0.001);
	}

	@Test
	public void vendorAddsAMachine() throws Exception {
		TestHost.loggedIn("1", "13800000001");
		TestHost.pref("type", "3");
		MyCenterMainActivity center = Robolectric.buildActivity(MyCenterMainActivity.class).setup().get();
		// Row 5 of the personal list adds a machine: user 1 is refused even with type 3, while
		// user 3 is taken to RegistDeviceActivity.
		TestHost.tapRow(center, R.id.listView1, 5);
		TestHost.toastShown("当前用户暂无操作权限");

		TestHost.loggedIn("3", "13800000003");
		TestHost.pref("type", "3");
		center = Robolectric.buildActivity(MyCenterMainActivity.class).setup().get();
		TestHost.tapRow(center, R.id.listView1, 5);
		TestHost.waitForStart(center);
		final RegistDeviceActivity add = TestHost.follow(center, RegistDeviceActivity.class);
		TestHost.type(add, R.id.editText1, "历山路自助洗车机");
		TestHost.type(add, R.id.editText2, "历山路9号");
		TestHost.type(add, R.id.editText3, "36.67");
		TestHost.type(add, R.id.editText4, "117.03");
		// Submitting finishes the screen with the success toast, and the new machine's address
		// then appears in a freshly built nearby list.
		TestHost.click(add, R.id.button1);
		TestHost.idleUntil(add::isFinishing);
		assertEquals("添加成功", TestHost.toast());
		final CleanCarMainActivity nearby = Robolectric.buildActivity(CleanCarMainActivity.class).setup().get();
		TestHost.idleUntil(() -> TestHost.texts(nearby).contains("历山路9号"));
	}
}

/*
 * Exercises the car screens against the stub server as user "1". It covers adding and editing cars
 * through the brand, series and city pickers, how the chosen city decides which number fields
 * appear, and violation queries from the form or from a saved car. Pickers are driven by tapping
 * rows and following the started activity. Because each activity is built separately, results are
 * handed back with receiveResult.
 */
package com.cyletia.jqdcleancar;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.cyletia.jqdcleancar.mycenter.carinfo.activity.AddCarInfoActivity;
import com.cyletia.jqdcleancar.mycenter.carinfo.activity.CarBrandActivity;
import com.cyletia.jqdcleancar.mycenter.carinfo.activity.CarListActivity;
import com.cyletia.jqdcleancar.mycenter.carinfo.activity.EditCarInfoActivity;
import com.cyletia.jqdcleancar.mycenter.carinfo.activity.MyCarListActivity;
import com.cyletia.jqdcleancar.mycenter.weizhang.activity.CXPositionActivity;
import com.cyletia.jqdcleancar.mycenter.weizhang.activity.WeiZhangActivity;
import com.cyletia.jqdcleancar.mycenter.weizhang.activity.WeiZhangListActivity;
import com.dalritia.cloud.jiequandao.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import android.app.Activity;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The user's cars, their type and city, and traffic-violation queries. */
@RunWith(RobolectricTestRunner.class)
public class CarsTest {
	/**
	 * Created fresh for each test; lets assertions read back what the screens saved.
	 */
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = TestHost.setUp();
		// Every test runs as user "1"; that user's list shows the seeded car 鲁A12345.
		TestHost.loggedIn("1", "13800000001");
	}

	/** Picks the city on the city screen that the form opens, and hands it back to the form. */
	private static void chooseCity(Activity form, int province, final String city) throws Exception {
		TestHost.click(form, R.id.positionBtn);
		// Peeked, not consumed, so the same request can be matched with the city screen's result
		// below.
		Intent request = shadowOf(form).peekNextStartedActivityForResult().intent;
		final CXPositionActivity cities = TestHost.follow(form, CXPositionActivity.class);
		// The city screen loads asynchronously; 济南, a city of the first province, shows that
		// loading has finished.
		TestHost.idleUntil(() -> TestHost.texts(cities).contains("济南"));
		TestHost.tapRow(cities, R.id.listView1, province);
		TestHost.idleUntil(() -> TestHost.texts(cities).contains(city));
		// Finds the city's row by building each row of the second list and comparing its text; the
		// scan has no upper bound, so the city must be present.
		int row = 0;
		while (!city.equals(((TextView) ((android.widget.ListView) cities.findViewById(R.id.listView2)).getAdapter()
				.getView(row, null, null).findViewById(R.id.textView1)).getText().toString())) {
			row++;
		}
		TestHost.tapRow(cities, R.id.listView2, row);
		// Delivers the city screen's result code and intent to the form as if the city screen had
		// returned.
		shadowOf(form).receiveResult(request, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
	}

	/** Chooses brand then series through the two type screens, as the add screen opens them. */
	private static void chooseType(Activity form, String series) throws Exception {
		TestHost.click(form, R.id.typeBtn);
		final CarListActivity brands = TestHost.follow(form, CarListActivity.class);
		TestHost.idleUntil(() -> TestHost.texts(brands).contains("奥迪"));
		// Row 0 is the first brand; its series list contains both 奥迪A4L and 奥迪Q5.
		TestHost.tapRow(brands, R.id.listView1, 0);
		final CarBrandActivity seriesScreen = TestHost.follow(brands, CarBrandActivity.class);
		TestHost.idleUntil(() -> TestHost.texts(seriesScreen).contains(series + " 一汽奥迪"));
		// Series rows are chosen by position: row 0 for 奥迪A4L, row 1 for any other name, so only
		// those two series are supported.
		TestHost.tapRow(seriesScreen, R.id.listView1, series.equals("奥迪A4L") ? 0 : 1);
		// The series screen closes after a pick. Forms read the choice only when they resume,
		// which is why callers pause and resume them next.
		TestHost.idleUntil(seriesScreen::isFinishing);
	}

	/**
	 * True only for VISIBLE; INVISIBLE and GONE both count as hidden.
	 */
	private static boolean shows(Activity activity, int id) {
		return activity.findViewById(id).getVisibility() == View.VISIBLE;
	}

	@Test
	public void addACarWithTypeAndCity() throws Exception {
		final MyCarListActivity cars = Robolectric.buildActivity(MyCarListActivity.class).setup().get();
		// Waits for the seeded car, so the list has loaded before its add button is used.
		TestHost.idleUntil(() -> TestHost.texts(cars).contains("鲁A12345"));
		TestHost.click(cars, R.id.button1);
		// The add screen is built from the intent the list started, so it receives whatever extras
		// the list passed.
		ActivityController<AddCarInfoActivity> screen = Robolectric.buildActivity(AddCarInfoActivity.class,
				shadowOf(cars).getNextStartedActivity()).setup();
		AddCarInfoActivity add = screen.get();
		chooseType(add, "奥迪Q5");
		screen.pause().resume();
		assertEquals("奥迪Q5", ((TextView) add.findViewById(R.id.textView2)).getText().toString());

		// Checks run in order: an empty frame number is reported before the missing city, and the
		// city before the engine number.
		TestHost.type(add, R.id.cjEt, "");
		TestHost.click(add, R.id.button1);
		assertEquals("请输入车架号", TestHost.toast());
		TestHost.type(add, R.id.cjEt, "VIN0001");
		TestHost.click(add, R.id.button1);
		assertEquals("请选择车辆所属城市", TestHost.toast());

		chooseCity(add, 0, "青岛");
		// Choosing 青岛 sets the plate prefix 鲁 and shows both the frame and engine rows, since that
		// city asks for both.
		assertEquals("鲁", ((TextView) add.findViewById(R.id.textView5)).getText().toString());
		assertTrue(shows(add, R.id.cjRl) && shows(add, R.id.fdjRl));
		TestHost.type(add, R.id.cpEt, "B88888");
		TestHost.type(add, R.id.fdjET, "123");
		TestHost.click(add, R.id.button1);
		// Three engine digits are refused because the city wants the last six; "654321" then
		// passes.
		assertEquals("请输入发动机号后6位", TestHost.toast());
		TestHost.type(add, R.id.fdjET, "654321");
		TestHost.click(add, R.id.button1);
		TestHost.idleUntil(add::isFinishing);
		assertEquals("添加成功", TestHost.toast());
		final MyCarListActivity again = Robolectric.buildActivity(MyCarListActivity.class).setup().get();
		TestHost.idleUntil(() -> TestHost.texts(again).contains("鲁B88888"));
		assertTrue(TestHost.texts(again).contains("奥迪Q5 一汽奥迪"));
		// The saved plate is the prefix plus the typed text, 鲁 + B88888, and the frame and engine
		// numbers are stored as typed.
		assertEquals("VIN0001", server.find("cars", "carNo", "鲁B88888").get("framNo").getAsString());
		assertEquals("654321", server.find("cars", "carNo", "鲁B88888").get("motorNo").getAsString());
	}

	@Test
	public void carOfACityThatAsksNoFrameNumberIsAdded() throws Exception {
		AddCarInfoActivity add = Robolectric.buildActivity(AddCarInfoActivity.class).setup().get();
		// 北京 asks for no frame number, so leaving it empty still saves, with the plate 京N7Q2K8.
		chooseCity(add, 1, "北京");
		TestHost.type(add, R.id.cpEt, "N7Q2K8");
		TestHost.type(add, R.id.fdjET, "B48B20A9527");
		TestHost.click(add, R.id.button1);
		TestHost.idleUntil(add::isFinishing);
		final MyCarListActivity cars = Robolectric.buildActivity(MyCarListActivity.class).setup().get();
		TestHost.idleUntil(() -> TestHost.texts(cars).contains("京N7Q2K8"));
	}

	@Test
	public void citiesDecideTheNumberRows() throws Exception {
		WeiZhangActivity query = Robolectric.buildActivity(WeiZhangActivity.class).setup().get();
		// 济南 needs the last six frame characters and no engine number; 北京 needs the reverse, the
		// full engine number. 北京 hides the frame row as GONE, while 济南 leaves the engine row only
		// INVISIBLE.
		chooseCity(query, 0, "济南");
		assertTrue(shows(query, R.id.cjNo));
		assertEquals(View.INVISIBLE, query.findViewById(R.id.fdjNo).getVisibility());
		assertEquals("请输入车架号后6位", ((TextView) query.findViewById(R.id.editText2)).getHint().toString());
		chooseCity(query, 1, "北京");
		assertEquals(View.GONE, query.findViewById(R.id.cjNo).getVisibility());
		assertTrue(shows(query, R.id.fdjNo));
		assertEquals("请输入完整发动机号", ((TextView) query.findViewById(R.id.editText3)).getHint().toString());
		assertEquals("京", ((TextView) query.findViewById(R.id.textView6)).getText().toString());
	}

	@Test
	public void editACar() throws Exception {
		final MyCarListActivity cars = Robolectric.buildActivity(MyCarListActivity.class).setup().get();
		TestHost.idleUntil(() -> TestHost.texts(cars).contains("鲁A12345"));
		// Taps the edit button inside row 0, not the row itself, which would open the violation
		// list.
		TestHost.tapRowChild(cars, R.id.listView1, 0, R.id.button1);
		ActivityController<EditCarInfoActivity> screen = Robolectric.buildActivity(EditCarInfoActivity.class,
				shadowOf(cars).getNextStartedActivity()).setup();
		EditCarInfoActivity edit = screen.get();
		chooseType(edit, "奥迪A4L");
		screen.pause().resume();
		assertEquals("奥迪A4L", ((TextView) edit.findViewById(R.id.textView2)).getText().toString());
		chooseCity(edit, 0, "济南");
		TestHost.type(edit, R.id.cpEt, "A12345");
		TestHost.type(edit, R.id.cjEt, "123456");
		TestHost.click(edit, R.id.button1);
		TestHost.idleUntil(edit::isFinishing);
		// The edited car keeps id 601. Its type and name come from the chosen series, and its
		// carNo from the prefix plus the plate.
		assertEquals("奥迪A4L", server.find("cars", "id", "601").get("type").getAsString());
		assertEquals("一汽奥迪", server.find("cars", "id", "601").get("name").getAsString());
		assertEquals("鲁A12345", server.find("cars", "id", "601").get("carNo").getAsString());
		assertEquals("123456", server.find("cars", "id", "601").get("framNo").getAsString());
	}

	@Test
	public void violationQueryOpensTheList() throws Exception {
		WeiZhangActivity query = Robolectric.buildActivity(WeiZhangActivity.class).setup().get();
		chooseCity(query, 0, "济南");
		// Five plate characters are refused, and so are five frame characters. 999999 passes the
		// form checks but the server rejects it; only 123456 reaches the list.
		TestHost.type(query, R.id.editText1, "A1234");
		TestHost.click(query, R.id.button1);
		assertEquals("请输入车牌号", TestHost.toast());
		TestHost.type(query, R.id.editText1, "A12345");
		TestHost.type(query, R.id.editText2, "12345");
		TestHost.click(query, R.id.button1);
		assertEquals("请输入车架号后6位", TestHost.toast());
		TestHost.type(query, R.id.editText2, "999999");
		TestHost.click(query, R.id.button1);
		TestHost.toastShown("车辆信息输入错误");
		TestHost.type(query, R.id.editText2, "123456");
		TestHost.click(query, R.id.button1);
		// The list screen starts only after the server answers, so the test waits for that start
		// before following it.
		TestHost.waitForStart(query);
		final WeiZhangListActivity list = TestHost.follow(query, WeiZhangListActivity.class);
		TestHost.idleUntil(() -> TestHost.texts(list).contains("闯红灯"));
		assertTrue(TestHost.texts(list).contains("违章停车"));
	}

	@Test
	public void savedCarViolationsOrNone() throws Exception {
		final MyCarListActivity cars = Robolectric.buildActivity(MyCarListActivity.class).setup().get();
		TestHost.idleUntil(() -> TestHost.texts(cars).contains("鲁A12345"));
		TestHost.tapRow(cars, R.id.listView1, 0);
		final WeiZhangListActivity list = TestHost.follow(cars, WeiZhangListActivity.class);
		TestHost.idleUntil(() -> TestHost.texts(list).contains("闯红灯"));
		// With violations listed, the empty-state text stays hidden.
		assertTrue(!shows(list, R.id.textView1));

		// A car built by hand, for which the stub reports no violations, passed as the "BEAN"
		// extra the same way MyCarListAdapter passes it.
		com.cyletia.jqdcleancar.mycenter.carinfo.bean.CarInfoBean clean = new com.cyletia.jqdcleancar.mycenter.carinfo.bean.CarInfoBean();
		clean.carNo = "鲁A00000";
		clean.cityCode = "SD_JINAN";
		clean.motorNo = "-1";
		clean.framNo = "000000";
		final WeiZhangListActivity none = Robolectric.buildActivity(WeiZhangListActivity.class,
				new Intent().putExtra("BEAN", clean)).setup().get();
		// The loading dialog is cleared when the query finishes, so waiting for that avoids
		// checking too early.
		TestHost.idleUntil(() -> none.mDialog == null);
		assertTrue(shows(none, R.id.textView1));
		assertEquals(0, ((android.widget.ListView) none.findViewById(R.id.listView1)).getAdapter().getCount());
	}
}

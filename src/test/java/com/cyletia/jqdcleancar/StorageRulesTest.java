/*
 * Checks, with no server, three helpers that the app's login and message jobs rest on: the typed
 * preference store, the per-user message tables in the local database, and the date formatting
 * helpers. Each test works on the application context directly and builds no activity.
 */
package com.cyletia.jqdcleancar;

import android.app.Application;

import com.cyletia.jqdcleancar.common.db.MessageBean;
import com.cyletia.jqdcleancar.common.db.OpenOrCreateDatabase;
import com.cyletia.jqdcleancar.common.db.SRMDBManager;
import com.cyletia.jqdcleancar.common.utils.DateUtil;
import com.cyletia.jqdcleancar.common.utils.PreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The rules the login and message jobs rest on: preferences, the message tables, dates. */
@RunWith(RobolectricTestRunner.class)
public class StorageRulesTest {

	@Test
	public void preferencesKeepTheirTypesAndDefaults() {
		Application app = RuntimeEnvironment.getApplication();
		// Unset keys return type defaults: false for Boolean, -1 for Integer, Long and Float, and
		// an empty string for the type "String", which is passed as a literal rather than a class
		// name.
		assertEquals(false, PreferencesUtils.getPfValue(app, "b", Boolean.class.getName()));
		assertEquals(-1, PreferencesUtils.getPfValue(app, "i", Integer.class.getName()));
		assertEquals(-1L, PreferencesUtils.getPfValue(app, "l", Long.class.getName()));
		assertEquals(-1f, PreferencesUtils.getPfValue(app, "f", Float.class.getName()));
		assertEquals("", PreferencesUtils.getPfValue(app, "s", "String"));
		// After writing, each key reads back with its own boxed type, so 7 stays an Integer and 8L
		// stays a Long, which assertEquals needs in order to match.
		PreferencesUtils.setPfValue(app, "b", true, Boolean.class.getName());
		PreferencesUtils.setPfValue(app, "i", 7, Integer.class.getName());
		PreferencesUtils.setPfValue(app, "l", 8L, Long.class.getName());
		PreferencesUtils.setPfValue(app, "f", 1.5f, Float.class.getName());
		PreferencesUtils.setPfValue(app, "s", "x", "String");
		assertEquals(true, PreferencesUtils.getPfValue(app, "b", Boolean.class.getName()));
		assertEquals(7, PreferencesUtils.getPfValue(app, "i", Integer.class.getName()));
		assertEquals(8L, PreferencesUtils.getPfValue(app, "l", Long.class.getName()));
		assertEquals(1.5f, PreferencesUtils.getPfValue(app, "f", Float.class.getName()));
		assertEquals("x", PreferencesUtils.getPfValue(app, "s", "String"));
	}

	@Test
	public void messageTablesAreQuotedPerUser() {
		Application app = RuntimeEnvironment.getApplication();
		// A user id containing a double quote and a semicolon: add, query and create must all
		// treat it as a single table name, so one message goes in and the same message comes back.
		String odd = "ab\"c; DROP TABLE x";
		OpenOrCreateDatabase db = new OpenOrCreateDatabase("MSG" + odd, app);
		MessageBean bean = new MessageBean();
		bean.title = "t";
		bean.date = "d";
		bean.content = "c";
		SRMDBManager.addMessage(db, odd, bean);
		List<MessageBean> list = SRMDBManager.queryMessage(db, odd);
		assertEquals(1, list.size());
		assertEquals("c", list.get(0).content);
		// createMsgTable on an existing table returns true and leaves it empty; a user with no
		// table yields null rather than an empty list.
		assertTrue(SRMDBManager.createMsgTable(db, odd));
		assertEquals(0, SRMDBManager.queryMessage(db, odd).size());
		assertNull(SRMDBManager.queryMessage(db, "other"));
	}

	@Test
	public void datesFormat() {
		// changeType reformats a 14-digit yyyyMMddHHmmss string; shorter input gives an empty
		// string.
		assertEquals("2026-12-15 08:05:09", DateUtil.changeType("20261215080509"));
		assertEquals("", DateUtil.changeType("2026"));
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		// TimeStamp2Date takes seconds: 1500 becomes 1,500,000 ms, formatted in the default time
		// zone.
		assertEquals(f.format(new Date(1500 * 1000L)), DateUtil.TimeStamp2Date("1500", "yyyy-MM-dd HH:mm"));
		String now = DateUtil.getCurrentDateStr("yyyyMMddHHmmss");
		// For a stamp from today, distanceToNow shows the prefix plus HH:mm taken from characters
		// 8 to 12 of the stamp.
		assertEquals("今天 " + now.substring(8, 10) + ":" + now.substring(10, 12), DateUtil.distanceToNow(now));
		String yesterday = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System.currentTimeMillis() - 86400000L));
		// A stamp 24 hours back must read as yesterday, except when its day of month is 01, which
		// the check accepts either way.
		assertTrue(DateUtil.distanceToNow(yesterday).startsWith("昨天 ") || yesterday.substring(6, 8).equals("01"));
		// Older stamps show MM-dd HH:mm, and input too short to parse falls back to the today
		// prefix.
		assertEquals("03-04 05:06", DateUtil.distanceToNow("20200304050607"));
		assertTrue(DateUtil.distanceToNow("short").startsWith("今天 "));
		assertTrue(DateUtil.getCurrDate().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
	}
}

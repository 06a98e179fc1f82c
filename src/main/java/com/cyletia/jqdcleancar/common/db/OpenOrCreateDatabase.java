/*
 * Opens a per-user SQLite database whose single table has the same name as the database file, with
 * three text columns.
 */
package com.cyletia.jqdcleancar.common.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * One database per user, named "MSG" plus the user id; it holds that user's message table.
 */
public class OpenOrCreateDatabase extends SQLiteOpenHelper {
	/**
	 * onUpgrade does nothing, so raising this number would leave existing tables unchanged.
	 */
	private static final int VERSION = 1;
	private String mName;

	public OpenOrCreateDatabase(String name, Context context) {
		super(context, name, null, VERSION);
		mName = name;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Doubling any double quote keeps the name a valid quoted identifier. For example, a"b
		// becomes "a""b".
		db.execSQL("CREATE TABLE IF NOT EXISTS \"" + mName.replace("\"", "\"\"")
				+ "\" (title VARCHAR, date VARCHAR, content VARCHAR)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}

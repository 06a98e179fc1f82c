/*
 * Keeps one SQLite message table per user, with the table name built from the user string.
 * createMsgTable drops and recreates the table empty, addMessage inserts one MessageBean row, and
 * queryMessage reads every row back into a list. addMessage and queryMessage close the database
 * they open before returning.
 */
package com.cyletia.jqdcleancar.common.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class SRMDBManager {
	
	// Quoted table name, so the user name cannot break out of the identifier
	private static String msgTable(String user){
		// Example: a user of a"b gives "MSGa""b". A null user becomes MSGnull through
		// String.valueOf.
		return "\"MSG" + String.valueOf(user).replace("\"", "\"\"") + "\"";
	}
	
	public static boolean createMsgTable(OpenOrCreateDatabase dbHelper, String user){
		boolean isOK = true;
		try {
			
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			// Because the table is dropped first, calling this on an existing user erases their
			// stored messages.
			String sql = "DROP TABLE IF EXISTS "+msgTable(user);
			db.execSQL(sql);
			sql = "CREATE TABLE "+msgTable(user)+" (title VARCHAR, date VARCHAR, content VARCHAR)";
			db.execSQL(sql);
			
		} catch (Exception ex) {
			ex.getMessage();
			// Any failure in the drop or create is reported only through the false return.
			isOK = false;
		}
		return isOK;
	}
	
	public static List<MessageBean> queryMessage(OpenOrCreateDatabase dbHelper, String user){
		SQLiteDatabase db = null;
		Cursor cursor = null;
		List<MessageBean>list = new ArrayList<MessageBean>();
		// There is no ORDER BY, so rows come back in whatever order SQLite returns them.
		String sql = "select title,date,content from "+msgTable(user);
		try {
			db =  dbHelper.getReadableDatabase();
			cursor = db.rawQuery(sql, null);
			while(cursor.moveToNext()){
				MessageBean msg = new MessageBean() ;
				msg.title = cursor.getString(0);
				msg.date = cursor.getString(1);
				msg.content = cursor.getString(2);
				list.add(msg) ;
			}
		} catch (Exception ex) {
			ex.getMessage();
			// A null return means the query failed, for example because the table does not exist.
			// An existing but empty table gives an empty list.
			return null ;
		} finally {
			if (db != null) {
				if (cursor != null) {
					cursor.close();
					db.close();
				}else{
					db.close();
				}
			}
		}
		return list;
	}
	
	public static void addMessage(OpenOrCreateDatabase dbHelper, String user, MessageBean msg){
		SQLiteDatabase db = null;
		db = dbHelper.getReadableDatabase();
		ContentValues values = new ContentValues();
		values.put("title", msg.title);
		values.put("date", msg.date);
		values.put("content", msg.content);
		// Passing "title" as the null-column hack lets a message whose values are all null still
		// insert a row.
		db.insert(msgTable(user), "title", values);
		db.close();
	}
	
}

/*
 * Opens a writable SQLite database from a caller-supplied name, version and creation SQL. The
 * helper runs that SQL only when it creates the file, and a version change leaves the schema as it
 * is.
 */
package com.garnerex.xuxubaoapp.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBUtils {

	public static SQLiteDatabase getDB(Context context, String dbname,
			int v,String creattable) {
		DBManager dbManager = new DBManager(context, dbname, null, v,creattable);
		// getWritableDatabase creates or opens the file; on first creation SQLiteOpenHelper calls
		// onCreate before returning.
		SQLiteDatabase db = dbManager.getWritableDatabase();
		return db;
	}

	private static class DBManager extends SQLiteOpenHelper {
		
		private String creattable;

		public DBManager(Context context, String name, SQLiteDatabase.CursorFactory factory,
				int version,String creattable) {
			super(context, name, factory, version);
			this.creattable=creattable;
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(creattable);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		}
	}
}

/*
 * Opens the app's SQLite database haidao.db at schema version 2 through a lazily created shared
 * helper. A fresh install builds user_info and search_record in onCreate, while a database still
 * at version 1 gets only search_record added in onUpgrade.
 */
package com.rallario.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class MySqlHelper extends SQLiteOpenHelper {
	private static MySqlHelper myDbHelper = null;

	/**
	 * The first call builds the helper from its context, and later calls ignore their argument and
	 * return that same instance.
	 */
	public static MySqlHelper getInstance(Context context) {

		if (myDbHelper == null) {

			myDbHelper = new MySqlHelper(context);

		}
		return myDbHelper;
	}

	private static final String DB_NAME = "haidao.db";
	private static final int VERSION = 2;
	/** 最近搜索（LatelySearch），版本 2 起 */
	private static final String SEARCH_SQL = "CREATE TABLE search_record( keyWord text not null, recordTime text )";

	public MySqlHelper(Context context) {
		super(context, DB_NAME, null, VERSION);
	}

	public void onCreate(SQLiteDatabase db) {

		String userSQL = "CREATE TABLE user_info( userId text not null, userName text not null,userPw text not null,userEmail text )";
		Log.i("xq", userSQL);
		db.execSQL(userSQL);
		db.execSQL(SEARCH_SQL);

	}

	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The version guard keeps CREATE TABLE search_record from running on a database that
		// already has the table, where SQLite would raise an error.
		if (oldVersion < 2) {
			db.execSQL(SEARCH_SQL);
		}
	}
}

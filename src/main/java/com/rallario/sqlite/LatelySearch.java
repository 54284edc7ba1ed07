/*
 * Reads every row of the search_record table that MySqlHelper creates, stepping a cursor held in a
 * field over the keyWord and recordTime columns; each row's values live only in loop locals.
 */
package com.rallario.sqlite;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class LatelySearch {

	private MySqlHelper sqlHelper = null;
	private Cursor cursor = null;

	public LatelySearch(MySqlHelper sqlHelper) {
		super();
		this.sqlHelper = sqlHelper;
	}

	public void selectSearchRecords() {
		SQLiteDatabase db = sqlHelper.getReadableDatabase();
		cursor = db.query("search_record", new String[] { "keyWord",
				"recordTime" }, null, null, null, null, null);

		// The loop ends when moveToNext returns false past the last row, and on an empty table it
		// never runs.
		while (cursor != null && cursor.moveToNext()) {

			int kwIndex = cursor.getColumnIndex("keyWord");
			int rtIndex = cursor.getColumnIndex("recordTime");

			String keyWord = cursor.getString(kwIndex);

			String recordTime = cursor.getString(rtIndex);
		}
	}
}

/*
 * Keeps one signed-in user in the user_info table through the shared MySqlHelper. insertUser
 * clears the table before inserting, selectByUserName reads only the first row, and deleteUser
 * empties the table, as ChangePwTask does after a password change. Each method opens the database
 * into the sqlDb field and closes it in its finally block.
 */
package com.rallario.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.rallario.bean.UserBean;

public class UserControl {

	String desKey = "des";

	MySqlHelper sqlHelper = null;
	/**
	 * The cursor and the database are fields, so each call overwrites what the previous call left
	 * there.
	 */
	Cursor cursor = null;
	SQLiteDatabase sqlDb = null;

	// 构造函数
	public UserControl(Context context) {
		super();
		sqlHelper = MySqlHelper.getInstance(context);
	}

	/**
	 * Returns the first user_info row as a UserBean, or null when the table is empty or the query
	 * throws; caught exceptions are printed and not rethrown.
	 */
	public UserBean selectByUserName() {
		UserBean user = null;
		try {
			sqlDb = sqlHelper.getReadableDatabase();
			cursor = sqlDb.query("user_info", new String[] { "userId",
					"userName", "userPw" }, null, null, null, null, null);
			String userName;
			String userPw;
			String userId;
			if (cursor != null && cursor.moveToFirst()) {
				user = new UserBean();
				// 根据Index读取数据的另一种方式：getColumnIndex
				int nameIndex = cursor.getColumnIndex("userName");
				int pwIndex = cursor.getColumnIndex("userPw");

				userName = cursor.getString(nameIndex);
				userPw = cursor.getString(pwIndex);

				// Index 0 is userId because it comes first in the projection passed to query.
				userId = cursor.getString(0);

				user.setUserName(userName);
				user.setUserPw(userPw);
				user.setUserId(userId);
				cursor.moveToNext();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
				sqlDb.close();
			}
		}
		return user;
	}

	/**
	 * Returns 1 once the delete statement has run and 0 if it throws SQLException.
	 */
	public int deleteUser() {
		int state = 0;
		try {
			sqlDb = sqlHelper.getWritableDatabase();
			String sql = "delete from user_info";
			sqlDb.execSQL(sql);
			state = 1;
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			if (sqlDb != null)
				sqlDb.close();
		}
		return state;
	}

	/**
	 * Returns the row id from insert, which is -1 when the insert fails, or 0 when an exception is
	 * caught before insert returns.
	 */
	public long insertUser(String id, String name, String pw) {
		long state = 0;
		try {
			sqlDb = sqlHelper.getWritableDatabase();
			// Clearing first means the new row is the only one, so selectByUserName finds this
			// user.
			String sql = "delete from user_info";
			sqlDb.execSQL(sql);
			ContentValues values = new ContentValues();
			values.put("userName", name);
			values.put("userPw", pw);
			values.put("userId", id);
			state = sqlDb.insert("user_info", null, values);

		} catch (Exception e) {
			e.printStackTrace();

		} finally {
			if (sqlDb != null)
				sqlDb.close();
		}
		return state;
	}
}

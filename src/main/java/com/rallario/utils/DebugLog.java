package com.rallario.utils;

import android.util.Log;

/**
 * 日志输出。消息可以为 null（例如服务器无响应内容时），按 "null" 输出，
 * 因为 android.util.Log 不接受 null 消息。
 */
public class DebugLog {

	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}
}

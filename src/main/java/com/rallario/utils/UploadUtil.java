/*
 * Sends one file as a multipart POST on a background thread. start passes the file and URL to
 * doInBackground, which writes a hand-built part header, the file bytes and the closing boundary,
 * publishing progress after each chunk. The response body becomes the String given to
 * onPostExecute, where subclasses can turn it into a typed object with convertToObject. As with
 * any AsyncTask, each instance can be started only once.
 */
package com.rallario.utils;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 文件上传任务：以 multipart/form-data 上传一个 PNG 文件（字段名 file），
 * 进度以 0~1 的小数发布，结果为服务器返回的文本，失败或取消时为 null。
 * 调用方以匿名子类覆盖 onPreExecute / onProgressUpdate / onPostExecute，用 start 启动，
 * 在 onPostExecute 中用 convertToObject 把结果转成响应对象。
 */
public class UploadUtil extends AsyncTask<Object, Double, String> {

	private static final String LINE_END = "\r\n";

	public void start(File file, String url) {
		// Parameter order matters: doInBackground casts params[0] to File and params[1] to String.
		execute(file, url);
	}

	/** 把服务器返回的 JSON 文本转成对象；为空或不是合法 JSON 时返回 null */
	protected <T> T convertToObject(String result, Class<T> classOfT) {
		if (result == null || result.length() == 0)
			return null;
		try {
			return new Gson().fromJson(result, classOfT);
		} catch (JsonParseException e) {
			DebugLog.e("UploadUtil", "上传结果解析失败：" + result);
			return null;
		}
	}

	@Override
	protected String doInBackground(Object... params) {
		File file = (File) params[0];
		String url = (String) params[1];
		String boundary = "----UploadBoundary" + System.currentTimeMillis();
		HttpURLConnection conn = null;
		InputStream fileIn = null;
		try {
			byte[] head = ("--" + boundary + LINE_END
					+ "Content-Disposition: form-data; name=\"file\"; filename=\""
					+ file.getName() + "\"" + LINE_END
					+ "Content-Type: image/png" + LINE_END + LINE_END)
					.getBytes("UTF-8");
			byte[] tail = (LINE_END + "--" + boundary + "--" + LINE_END)
					.getBytes("UTF-8");
			long fileLength = file.length();

			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Charset", "UTF-8");
			conn.setRequestProperty("Content-Type",
					"multipart/form-data; boundary=" + boundary);
			// The declared length must equal the bytes actually written: head, the file length
			// read before opening, and tail. If the file changes size in the meantime, the
			// connection rejects the body and the task returns null.
			conn.setFixedLengthStreamingMode(head.length + fileLength + tail.length);

			OutputStream out = conn.getOutputStream();
			out.write(head);
			fileIn = new FileInputStream(file);
			byte[] buffer = new byte[4096];
			long sent = 0;
			int len;
			while ((len = fileIn.read(buffer)) != -1) {
				if (isCancelled())
					return null;
				out.write(buffer, 0, len);
				sent += len;
				// Progress is the fraction of file bytes sent: a 10000-byte file read in 4096-byte
				// chunks reports about 0.41, 0.82 and 1.0. The 1.0 fallback only avoids dividing
				// by zero.
				publishProgress(fileLength > 0 ? (double) sent / fileLength : 1.0);
			}
			out.write(tail);
			out.flush();
			out.close();

			// Any status other than 200, including other 2xx codes, gives null, the same as a
			// failure.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
				return null;
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream result = new ByteArrayOutputStream();
			while ((len = in.read(buffer)) != -1)
				result.write(buffer, 0, len);
			in.close();
			return result.toString("UTF-8");
		} catch (Exception e) {
			DebugLog.e("UploadUtil", "上传文件失败：" + e);
			return null;
		} finally {
			if (fileIn != null) {
				try {
					fileIn.close();
				} catch (Exception e) {
				}
			}
			if (conn != null)
				conn.disconnect();
		}
	}
}

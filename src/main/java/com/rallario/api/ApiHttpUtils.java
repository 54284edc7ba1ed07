/*
 * Runs GET requests through one shared instance. get builds the query URL, a new thread calls
 * request, and the StringResponse is posted to the main looper for the callback. request turns
 * HTTP errors, I/O errors and malformed JSON into a response with code set to the HTTP status or
 * -1, rather than throwing.
 */
package com.rallario.api;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lidroid.xutils.http.RequestParams;

import org.apache.http.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 接口 GET 请求：在后台线程访问服务器，解析 {code, msg, data} 后在主线程回调，
 * data 以 JSON 原文交给调用方自行解析。
 */
public class ApiHttpUtils {

	/** 主线程回调 */
	public interface IOAuthCallBack {
		void getIOAuthCallBack(StringResponse stringResponse);
	}

	private static ApiHttpUtils instance;

	private final Gson gson = new Gson();
	/**
	 * Bound to the main looper, so callbacks can touch views whichever thread called get.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	private ApiHttpUtils() {
	}

	/**
	 * Synchronized so that concurrent first calls create a single instance.
	 */
	public static synchronized ApiHttpUtils getInstance() {
		if (instance == null)
			instance = new ApiHttpUtils();
		return instance;
	}

	public Gson getGson() {
		return gson;
	}

	public void get(String url, RequestParams params, final IOAuthCallBack callBack) {
		final String fullUrl = buildUrl(url, params);
		// Each call starts its own thread; nothing pools, cancels or orders these requests.
		new Thread(new Runnable() {
			@Override
			public void run() {
				final StringResponse response = request(fullUrl);
				handler.post(new Runnable() {
					@Override
					public void run() {
						// With a null callback the response is simply discarded.
						if (callBack != null)
							callBack.getIOAuthCallBack(response);
					}
				});
			}
		}).start();
	}

	// 把参数 URL 编码后接在地址后面
	private static String buildUrl(String url, RequestParams params) {
		// Null or empty params return url unchanged.
		if (params == null || params.getQueryStringParams() == null
				|| params.getQueryStringParams().isEmpty())
			return url;
		StringBuilder sb = new StringBuilder();
		try {
			for (NameValuePair pair : params.getQueryStringParams()) {
				if (sb.length() > 0)
					sb.append('&');
				sb.append(URLEncoder.encode(pair.getName(), "UTF-8"));
				if (pair.getValue() != null)
					sb.append('=').append(URLEncoder.encode(pair.getValue(), "UTF-8"));
			}
		} catch (java.io.UnsupportedEncodingException e) {
			// UTF-8 is a charset Java must support, so this wrap only satisfies the checked
			// exception.
			throw new RuntimeException(e);
		}
		// A url already ending in "?" or "&" gets the query appended directly. Otherwise "&" joins
		// the query if url already has one, and "?" if it does not.
		if (url.endsWith("?") || url.endsWith("&"))
			return url + sb;
		return url + (url.indexOf('?') >= 0 ? "&" : "?") + sb;
	}

	private StringResponse request(String url) {
		StringResponse response = new StringResponse();
		HttpURLConnection conn = null;
		String body;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			int status = conn.getResponseCode();
			// Any status other than 200 becomes the response code with no data, and JSON parsing
			// is skipped.
			if (status != HttpURLConnection.HTTP_OK) {
				response.setCode(status);
				response.setMsg("网络请求失败[" + status + "]");
				return response;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int len;
			while ((len = in.read(buf)) != -1)
				out.write(buf, 0, len);
			in.close();
			body = out.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			response.setCode(-1);
			response.setMsg("网络连接失败，请检查网络！");
			return response;
		} finally {
			if (conn != null)
				conn.disconnect();
		}

		try {
			// The body must be a JSON object. An array, plain text or an empty body throws here
			// and lands in the parse-failure branch.
			JsonObject root = JsonParser.parseString(body).getAsJsonObject();
			JsonElement code = root.get("code");
			JsonElement msg = root.get("msg");
			JsonElement data = root.get("data");
			// A missing or null code becomes -1, and a missing or null msg becomes "".
			response.setCode(code == null || code.isJsonNull() ? -1 : code.getAsInt());
			response.setMsg(msg == null || msg.isJsonNull() ? "" : msg.getAsString());
			// A JSON string in data is unwrapped to its content; objects, arrays, numbers and
			// booleans are kept as JSON text. For example {"data":[1,2]} gives "[1,2]" and
			// {"data":"x"} gives "x".
			if (data == null || data.isJsonNull())
				response.setData(null);
			else if (data.isJsonPrimitive() && data.getAsJsonPrimitive().isString())
				response.setData(data.getAsString());
			else
				response.setData(data.toString());
		} catch (Exception e) {
			e.printStackTrace();
			response.setCode(-1);
			response.setMsg("数据解析失败！");
			response.setData(null);
		}
		return response;
	}
}

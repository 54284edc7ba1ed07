/*
 * Sends HTTP requests to one settable URL and turns the replies into strings, Gson-mapped objects,
 * bytes or bitmaps. Parameters gathered by addParam stay in mParams and go out through request,
 * either as a query string for GET or as a UTF-8 form body for POST. parse then reads the entity,
 * which request returns only on status 200, into one string, and convertToObject maps that string
 * with Gson. The JSON variants use requestJSON on HttpURLConnection instead and post the given
 * string as an application/json body. Public entry points catch network errors, log them and
 * return null, so null covers failure, a non-200 status and an empty body alike.
 */
package com.rallario.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.rallario.constant.Constant;
import com.rallario.index.oom.HandleOutOfMemory;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * Http请求
 * 
 */
public class HttpUtil {

	public static String REQUEST_GET = "GET";

	public static String REQUEST_POST = "POST";

	public static String UserKey = "";
	
	/**
	 * These three fields hold the entity, response and client of the latest request; each call to
	 * request overwrites them.
	 */
	private HttpEntity entity = null;

	private HttpResponse response = null;

	private HttpClient client = null;

	private String requestUrl = null;

	/**
	 * Kept across requests until clearParams or an init* method empties it; duplicates are kept,
	 * so adding a key twice sends it twice.
	 */
	private ArrayList<NameValuePair> mParams = new ArrayList<NameValuePair>();

	public HttpUtil(String url) {
		this.requestUrl = url;
	}

	public void setUrl(String url) {
		this.requestUrl = url;
	}

	/**
	 * 添加参数
	 * 
	 * @param key
	 *            参数名称
	 * @param value
	 *            参数值,为null 时候自动设置为""
	 */
	public HttpUtil addParam(String key, Object value) {
		// A null value becomes "", so addParam("a", null) sends "a=" and toString is never called
		// on null.
		if (value == null) {
			value = "";
		}

		mParams.add(new BasicNameValuePair(key, value.toString()));
		// Returns this so calls chain, as in addParam("k", 1).addParam("m", 2).
		return this;
	}

	public void clearParams() {
		if (mParams != null) {
			mParams.clear();
		}
	}

	/**
	 * Form POST, then parse and a Gson mapping; a non-200 status gives a null entity, which parse
	 * turns into null, which convertToObject returns as null.
	 */
	public <T> T post(Class<T> classOfT) {
		try {
			HttpEntity response = request(REQUEST_POST);
			String responseStr = parse(response);
			return convertToObject(responseStr, classOfT);
		} catch (ClientProtocolException e) {
			DebugLog.d("response", "ClientProtocolException 异常");
		} catch (IOException e) {
			DebugLog.d("response", "IOException 异常");
		}
		return null;
	}

	/**
	 * Takes a TypeToken so generic targets such as lists can be mapped, using its getType().
	 */
	public <T> T post(TypeToken typeOfT) {
		try {
			HttpEntity response = request(REQUEST_POST);
			String responseStr = parse(response);
			return convertToObject(responseStr, typeOfT);
		} catch (ClientProtocolException e) {
			DebugLog.d("response", "ClientProtocolException 异常");
		} catch (IOException e) {
			DebugLog.d("response", "IOException 异常");
		}
		return null;
	}

	/**
	 * Serializes params to JSON first; null params give null without any request being made.
	 */
	public <T> T getJSON(Object params, Class<T> classOfT) {
		String paramsStr = params == null ? null : new Gson().toJson(params);
		return getJSON(paramsStr, classOfT);
	}

	/**
	 * Any exception, including Gson parse errors, is caught here and turned into null.
	 */
	public <T> T getJSON(String params, Class<T> classOfT) {
		if (params == null) {
			return null;
		}
		try {
			String responseStr = requestJSON(params, REQUEST_GET);

			return convertToObject(responseStr, classOfT);

		} catch (Exception e) {
			DebugLog.d("postJSON", "请求 异常");
		}
		return null;
	}

	public <T> T postJSON(Object params, Class<T> classOfT) {
		String paramsStr = params == null ? null : new Gson().toJson(params);
		return postJSON(paramsStr, classOfT);
	}

	public <T> T postJSON(String params, Class<T> classOfT) {
		if (params == null) {
			return null;
		}
		try {
			String responseStr = requestJSON(params, REQUEST_POST);

			return convertToObject(responseStr, classOfT);

		} catch (Exception e) {
			DebugLog.d("postJSON", "请求 异常");
		}
		return null;
	}

	/**
	 * Returns the raw reply text without mapping it.
	 */
	public String postJSON(String params) {
		try {
			return params == null ? null : requestJSON(params,
					REQUEST_POST);

		} catch (Exception e) {
			DebugLog.d("postJSON", "请求 异常");
		}
		return null;
	}

	public <T> T get(Class<T> classOfT) {
		try {
			HttpEntity response = request(REQUEST_GET);
			String responseStr = parse(response);
			return convertToObject(responseStr, classOfT);
		} catch (ClientProtocolException e) {
			DebugLog.d("response", "ClientProtocolException 异常");
		} catch (IOException e) {
			DebugLog.d("response", "IOException 异常");
		}
		return null;
	}

	public <T> T get(TypeToken typeOfT) {
		try {
			HttpEntity response = request(REQUEST_GET);
			String responseStr = parse(response);
			return convertToObject(responseStr, typeOfT);
		} catch (ClientProtocolException e) {
			DebugLog.d("response", "ClientProtocolException 异常");
		} catch (IOException e) {
			DebugLog.d("response", "IOException 异常");
		}
		return null;
	}

	/**
	 * Same as getResponse but sends a form POST and logs the reply before returning it.
	 */
	public String postResponse() {
		try {
			HttpEntity response = request(REQUEST_POST);
			String resp = parse(response);
			DebugLog.d("response", resp);
			return resp;
		} catch (ClientProtocolException e) {
			DebugLog.d("response", "ClientProtocolException 异常");
		} catch (IOException e) {
			DebugLog.d("response", "IOException 异常");
		}
		return null;
	}

	public String getResponse() {
		try {
			HttpEntity response = request(REQUEST_GET);
			return parse(response);
		} catch (ClientProtocolException e) {
			DebugLog.d("response", "ClientProtocolException 异常");
		} catch (IOException e) {
			DebugLog.d("response", "IOException 异常");
		}
		return null;
	}
	
	/**
	 * Despite the name, this sends a form POST, not a GET.
	 */
	public String getResponse2() {
		try {
			HttpEntity response = request(REQUEST_POST);
			return parse(response);
		} catch (ClientProtocolException e) {
			DebugLog.d("response", "ClientProtocolException 异常");
		} catch (IOException e) {
			DebugLog.d("response", "IOException 异常");
		}
		return null;
	}

	/**
	 * Null or "" input gives null; malformed JSON makes Gson throw an unchecked exception that the
	 * get and post methods do not catch, so it reaches their caller.
	 */
	public <T> T convertToObject(String responseStr, Class<T> classOfT) {

		DebugLog.d("response", responseStr);

		if (responseStr != null && responseStr.length() > 0) {
			Gson gson = new Gson();
			return gson.fromJson(responseStr, classOfT);
		} else {
			DebugLog.d("response", "服务器无响应内容");
		}
		return null;

	}

	public <T> T convertToObject(String responseStr, TypeToken typeOfT) {

		DebugLog.d("response", responseStr);

		if (responseStr != null && responseStr.length() > 0) {
			Gson gson = new Gson();
			return gson.fromJson(responseStr, typeOfT.getType());
		} else {
			DebugLog.d("response", "服务器无响应内容");
		}
		return null;

	}

	/**
	 * Joins the body's lines without line breaks. A null entity gives null. A read error is
	 * thrown on, so a body cut off midway is never taken for the whole reply.
	 */
	private String parse(HttpEntity response) throws IOException {
		if (response == null) {
			return null;
		}
		InputStreamReader inputReader = null;
		StringBuffer strBuffer = new StringBuffer();
		try {
			inputReader = new InputStreamReader(response.getContent());
			BufferedReader reader = new BufferedReader(inputReader);
			String line = "";
			while ((line = reader.readLine()) != null) {
				strBuffer.append(line);
			}
		} catch (IllegalStateException e1) {
		} catch (IOException e1) {
			throw e1;
		} finally {
			if (inputReader != null) {
				try {
					inputReader.close();
				} catch (IOException e) {
				}
			}
		}
		return strBuffer.toString();
	}

	/**
	 * Reads the whole 200 reply into memory in 2048-byte chunks; a non-200 status or any exception
	 * gives null.
	 */
	public byte[] convertToImageByte(Context ctx) {
		try {
			HttpEntity response = request(REQUEST_GET);
			if (response != null) {
				InputStream is = response.getContent();
				// 内存
				ByteArrayOutputStream outStream = new ByteArrayOutputStream();
				byte[] buffer = new byte[2048];
				int len;
				while ((len = is.read(buffer)) != -1) {
					outStream.write(buffer, 0, len);
				}
				outStream.close();
				return outStream.toByteArray();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Hands the raw body stream to HandleOutOfMemory.getBitmap; a non-200 status or any exception
	 * gives null.
	 */
	public Bitmap convert2Image(Context ctx) {
		try {
			HttpEntity response = request(REQUEST_GET);
			if (response != null) {
				InputStream is = response.getContent();
				return HandleOutOfMemory.getBitmap(ctx,is);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} 
		return null;
	}

	private HttpEntity request(String requestMethod)
			throws ClientProtocolException, IOException {
		// A local copy, so appending the query string leaves the stored URL alone and repeated
		// calls do not stack parameters onto it.
		String requestUrl = this.requestUrl;

		HttpUriRequest request = null;

		// Each call builds a new client, which replaces the one in the field.
		client = new DefaultHttpClient();

		if (requestMethod.equals(REQUEST_GET)) {

			StringBuffer buffer = new StringBuffer();

			// Each parameter is appended as "&name=value" with the value URL-encoded in UTF-8, so
			// url "a?x=1" with k=v becomes "a?x=1&k=v". A url without a query gets its '?' first.
			for (NameValuePair p : mParams) {
				buffer.append("&" + p.getName() + "=" + URLEncoder.encode(p.getValue(), "UTF-8"));
			}
			// Because the buffer always starts with '&', url "a" with k=v becomes "a?&k=v".
			if (requestUrl.indexOf('?') < 0)
				requestUrl += "?";
			requestUrl += buffer.toString();
			request = new HttpGet(requestUrl);
		} else if (requestMethod.equals(REQUEST_POST)) {
			HttpPost post = new HttpPost(requestUrl);
			// With no parameters the POST is sent without a body.
			if (mParams != null && mParams.size() > 0) {
				UrlEncodedFormEntity uefEntity = new UrlEncodedFormEntity(
						mParams, "UTF-8");
				post.setEntity(uefEntity);
			}
			request = post;
		}

		DebugLog.i("HttpUtil", "request url=" + requestUrl);

		// Cleared before executing, so a non-200 reply returns null rather than the previous
		// request's entity.
		entity = null;

		response = client.execute(request);

		int status = response.getStatusLine().getStatusCode();

		DebugLog.i("response", "请求结果状态：" + status);

		// Only 200 counts; any other code, 201 or 204 included, makes the method return null.
		if (status == HttpStatus.SC_OK) {
			entity = response.getEntity();
		}

		return entity;
	}

	/**
	 * Returns the reply joined without line breaks, or null on a malformed URL, a non-200 status
	 * or any exception; the reader and connection are closed in finally.
	 */
	private String requestJSON(String params, String requestMethod) {
		HttpURLConnection http = null;
		String responseStr = null;

		InputStreamReader inputReader = null;
		try {

			URL url = null;
			try {
				url = new URL(requestUrl);
			} catch (Exception e) {
				DebugLog.e("response", "网络请求异常");
				return null;
			}

			http = (HttpURLConnection) url.openConnection();

			// A 3000 ms connect timeout.
			http.setConnectTimeout(3000);
			Log.d("request", params);

			if (requestMethod.equals(REQUEST_POST)) {
				http.setDoInput(true);
				http.setDoOutput(true);
				http.setRequestMethod("POST");
				http.setRequestProperty("Content-Type", "application/json");
				http.setRequestProperty("Charset", "utf-8");

				DataOutputStream dop = new DataOutputStream(
						http.getOutputStream());
				// Written as UTF-8 bytes to match the Charset header set above.
				byte[] data = params.getBytes("utf-8");

				dop.write(data);

				dop.flush();
				dop.close();
			} else if (requestMethod.equals(REQUEST_GET)) {
				// In GET mode no body is written.
				http.setRequestMethod("GET");
			}
			http.connect();

			int responseCode = http.getResponseCode();

			Log.i("HttpUtil", responseCode + "---响应码");
			if (responseCode != HttpURLConnection.HTTP_OK) {
				DebugLog.d("response", "服务器响应：" + responseCode + "错误");
				return null;
			}

			inputReader = new InputStreamReader(http.getInputStream());

			BufferedReader reader = new BufferedReader(inputReader);

			String line = null;

			StringBuffer strBuffer = new StringBuffer();
			while ((line = reader.readLine()) != null) {
				strBuffer.append(line);
			}
			responseStr = strBuffer.toString();
		} catch (Exception e) {
			DebugLog.e("response", "网络请求异常");
		} finally {
			if (inputReader != null) {
				try {
					inputReader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (http != null) {
				http.disconnect();
			}
		}

		return responseStr;
	}

	/**
	 * 初始化通用参数
	 */
	public void initParams() {
		// clearParams must run first, or these common fields would be added on top of earlier
		// ones.
		clearParams();
		addParam("siteId", -1);
		addParam("accessToken", Constant.accessToken);
		addParam("channel", 1);
		addParam("platform", 3);
		addParam("ver", "1.0");
	}

	public void initAddToCarParams() {
		clearParams();
		addParam("accessToken", Constant.accessToken);
		addParam("channel", 1);
		addParam("platform", 3);
		addParam("ver", "1.0");
	}

	public void initUserInfoParams() {
		clearParams();
		addParam("ver", "1.0");
		addParam("UserId", Constant.authenUserId);
		addParam("accessToken", Constant.accessToken);
		addParam("channel", 1);
	}

	public void initInfoParams() {
		clearParams();
		addParam("accessToken", Constant.accessToken);
		addParam("channel", 1);
		addParam("platform", 3);
		addParam("ver", "1.0");
	}
	
	/**
	 * Unlike get, network errors are thrown to the caller rather than turned into null.
	 */
	public <T> T get1(Class<T> classOfT) throws ClientProtocolException, IOException {
		HttpEntity response = request(REQUEST_GET);
		String responseStr = parse(response);
		return convertToObject(responseStr, classOfT);
	}

}

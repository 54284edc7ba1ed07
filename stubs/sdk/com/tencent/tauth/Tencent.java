// Stand-in for the Tencent QQ SDK: QQ sign-in is an outside service, so login() completes at once for a QQ user
// that this stand-in makes up, and sharing answers complete. Callbacks come on the main thread, as in the SDK.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class Tencent {
	/** open id of the made-up QQ user */
	private static final String USER_OPENID = "6F1D9C2B4A7E3058B1C4D2E9F0A3B765";
	/** token lifetime in seconds (90 days) */
	private static final int EXPIRES_IN = 7776000;

	private QQToken mToken;

	private Tencent(String appId) {
		mToken = new QQToken(appId);
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId);
	}

	/** Authorises the made-up user with a new access token. */
	public int login(Activity activity, String scope, IUiListener listener) {
		JSONObject json = new JSONObject();
		try {
			json.put("ret", 0);
			json.put("msg", "");
			json.put("openid", USER_OPENID);
			json.put("access_token", UUID.randomUUID().toString().replace("-", "").toUpperCase());
			json.put("expires_in", EXPIRES_IN);
		} catch (JSONException e) {
		}
		complete(listener, json);
		return 0;
	}

	public boolean isSessionValid() {
		return mToken.isSessionValid();
	}

	public QQToken getQQToken() {
		return mToken;
	}

	public void setAccessToken(String token, String expiresIn) {
		mToken.setAccessToken(token, expiresIn);
	}

	public void setOpenId(String openId) {
		mToken.setOpenId(openId);
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		complete(listener, shareAnswer());
	}

	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
		complete(listener, shareAnswer());
	}

	/** Login answers come straight to the listener, not through an activity result: nothing to handle here. */
	public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
		return false;
	}

	private static JSONObject shareAnswer() {
		JSONObject json = new JSONObject();
		try {
			json.put("ret", 0);
		} catch (JSONException e) {
		}
		return json;
	}

	private static void complete(final IUiListener listener, final JSONObject json) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(json);
			}
		});
	}
}

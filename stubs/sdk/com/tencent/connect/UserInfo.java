// Stand-in for the Tencent QQ SDK: QQ sign-in is an outside service, so getUserInfo() answers the profile of the
// user that the Tencent stand-in made up (nickname, gender, avatar URL), on the main thread as the SDK does.
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {
	private QQToken mToken;

	public UserInfo(Context context, QQToken token) {
		mToken = token;
	}

	public void getUserInfo(final IUiListener listener) {
		String openId = mToken.getOpenId();
		final JSONObject json = new JSONObject();
		try {
			json.put("ret", 0);
			json.put("msg", "");
			json.put("nickname", "QQ用户" + openId.substring(openId.length() - 4));
			json.put("gender", "男");
			json.put("figureurl_qq_2", "http://q.qlogo.example/qqapp/" + mToken.getAppId() + "/" + openId + "/100");
		} catch (JSONException e) {
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(json);
			}
		});
	}
}

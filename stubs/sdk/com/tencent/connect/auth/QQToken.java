// Stand-in for the Tencent QQ SDK (a sign-in service, not reachable here): the session (app id, open id, token, expiry).
package com.tencent.connect.auth;

import android.text.TextUtils;

public class QQToken {
	private String mAppId;
	private String mOpenId;
	private String mAccessToken;
	private long mExpireTime;

	public QQToken(String appId) {
		mAppId = appId;
	}

	public String getAppId() {
		return mAppId;
	}

	public String getOpenId() {
		return mOpenId;
	}

	public void setOpenId(String openId) {
		mOpenId = openId;
	}

	public String getAccessToken() {
		return mAccessToken;
	}

	/** expiresIn: seconds from now, as the login answer's expires_in */
	public void setAccessToken(String token, String expiresIn) {
		mAccessToken = token;
		mExpireTime = 0;
		try {
			mExpireTime = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
		} catch (NumberFormatException e) {
		}
	}

	public boolean isSessionValid() {
		return !TextUtils.isEmpty(mAccessToken) && !TextUtils.isEmpty(mOpenId)
				&& System.currentTimeMillis() < mExpireTime;
	}
}

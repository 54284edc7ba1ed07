/*
 * Wraps a WeChat IWXAPI for sign-in. regWxApi creates and registers the api field, so it must come
 * before wxLogin or unregisterApp, which both use it.
 */
package com.rallario.ydf.wxapi;

import android.widget.Toast;

import com.rallario.activity.LoginActivity;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信授权登录
 */
public class WXLogin {
	private IWXAPI api;

	public void regWxApi(LoginActivity activity) {
		api = WXAPIFactory.createWXAPI(activity, WXPayUtil.APP_ID, true);
		api.registerApp(WXPayUtil.APP_ID);
	}

	/**
	 * 请求微信授权，授权结果由微信回调
	 */
	public void wxLogin(LoginActivity activity) {
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "login";
		// False means the request was not handed off, so only a toast follows.
		if (!api.sendReq(req)) {
			Toast.makeText(activity, "请求微信登录失败！", Toast.LENGTH_SHORT).show();
		}
	}

	public void unregisterApp() {
		api.unregisterApp();
	}
}

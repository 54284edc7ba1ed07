// Stand-in for the WeChat SDK: WeChat sign-in and pay are outside services. The handle accepts registerApp and
// sendReq (true) and keeps the last request sent (getLastReq); no WeChat app answers, so login and pay stop there.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class WXAPIFactory {
	private static volatile BaseReq sLastReq;

	private WXAPIFactory() {
	}

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String appId) {
				return true;
			}

			@Override
			public void unregisterApp() {
			}

			@Override
			public boolean sendReq(BaseReq req) {
				sLastReq = req;
				return true;
			}
		};
	}

	/** the last request sent through any handle, or null */
	public static BaseReq getLastReq() {
		return sLastReq;
	}
}

// Stand-in for the WeChat SDK: WeChat sign-in and pay are outside services. The handle accepts registerApp and
// sendReq (true) and keeps the last request sent (getLastReq). A PayReq is answered as WeChat does, by starting
// the app's <package>.wxapi.WXPayEntryActivity with the answer in its intent; as a billing stand-in it always
// answers unpaid (errCode -2, cancelled by the user). handleIntent reads that answer back into a PayResp for
// onResp. A sign-in request (SendAuth) stays unanswered.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {
	private static final String ERR_CODE = "errCode";
	private static final int ERR_USER_CANCEL = -2;
	private static volatile BaseReq sLastReq;

	private WXAPIFactory() {
	}

	public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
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
				if (req instanceof PayReq) {
					context.startActivity(new Intent().setClassName(context, context.getPackageName() + ".wxapi.WXPayEntryActivity")
							.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra(ERR_CODE, ERR_USER_CANCEL));
				}
				return true;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (!intent.hasExtra(ERR_CODE)) {
					return false;
				}
				PayResp resp = new PayResp();
				resp.errCode = intent.getIntExtra(ERR_CODE, 0);
				handler.onResp(resp);
				return true;
			}
		};
	}

	/** the last request sent through any handle, or null */
	public static BaseReq getLastReq() {
		return sLastReq;
	}
}

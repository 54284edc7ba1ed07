/*
 * Activity that WeChat starts with a payment result. onCreate hands its intent to the SDK, which
 * calls back onResp; there the outcome goes into a static flag and the screen closes.
 */
package com.rallario.ydf.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.rallario.ydf.pay.PayActivity;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付结果回调，支付成功后由PayActivity.onResume确认订单支付状态
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WXAPIFactory.createWXAPI(this, WXPayUtil.APP_ID, true).handleIntent(getIntent(), this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// Only errCode 0 counts as paid; any other code sets false.
		PayActivity.isWXPayOk = resp.errCode == 0;
		finish();
	}
}

/*
 * Two-step WeChat payment. getWXPrepayID asks the shop server for a prepay id for an order, then
 * startWxPay signs a PayReq around that id and sends it through an IWXAPI registered with APP_ID.
 */
package com.rallario.ydf.wxapi;

import android.text.TextUtils;

import com.rallario.response.PayResponse;
import com.rallario.results.WxPayRequest;
import com.rallario.utils.DataInterface;
import com.rallario.utils.GetRandomString;
import com.rallario.utils.MD5;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;

/**
 * 微信支付
 */
public class WXPayUtil {
	public static final String APP_ID = "YOUR_WX_APP_ID";
	// 商户号
	private static final String PARTNER_ID = "YOUR_WX_PARTNER_ID";
	// 商户API密钥，用于支付请求签名
	private static final String API_KEY = "YOUR_WX_API_KEY";

	public static void regWxApi(IWXAPI api) {
		api.registerApp(APP_ID);
	}

	/**
	 * 向服务器申请微信预支付交易单（Order/Prepay）
	 *
	 * @param error 失败时写入错误信息
	 * @return prepay_id，失败时返回空串
	 */
	public static String getWXPrepayID(String orderNo, double totalPrice, String title,
			String orderDes, String ip, StringBuilder error) {
		// Cleared first, so callers can detect failure by a non-empty builder as well as by the
		// empty return value.
		error.setLength(0);
		WxPayRequest request = new WxPayRequest();
		request.setOrderId(orderNo);
		// The order number fills both the order id and the trade number.
		request.setTradeNo(orderNo);
		request.setTradeAmount(totalPrice);
		request.setPaymentTypeName("微支付");
		PayResponse result = DataInterface.getOrderWxPrepayId(request);
		if (result == null) {
			error.append("请求微信支付失败！");
		} else if (result.getCode() != 0) {
			// A server code 5 with message m yields "[5]m".
			error.append(String.format("[%s]%s", result.getCode(), result.getMsg()));
		} else if (result.getData() == null || TextUtils.isEmpty(result.getData().getPrepay_id())) {
			error.append("微信支付流水号错误，请确认是否已支付过订单！");
		} else {
			return result.getData().getPrepay_id();
		}
		return "";
	}

	/**
	 * 调起微信支付，结果由微信回调
	 */
	public static boolean startWxPay(IWXAPI api, String prepayId) {
		PayReq req = new PayReq();
		req.appId = APP_ID;
		req.partnerId = PARTNER_ID;
		req.prepayId = prepayId;
		req.packageValue = "Sign=WXPay";
		// A fresh 32-character nonce for each request.
		req.nonceStr = GetRandomString.getRandomString(32);
		// Seconds, not milliseconds: 1234567890123 ms becomes "1234567890".
		req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
		// 参数按字典序排列后加上API密钥做MD5
		req.sign = MD5.get32MD5("appid=" + req.appId + "&noncestr=" + req.nonceStr
				+ "&package=" + req.packageValue + "&partnerid=" + req.partnerId
				+ "&prepayid=" + req.prepayId + "&timestamp=" + req.timeStamp
				+ "&key=" + API_KEY).toUpperCase();
		// True only means the request was handed off; the payment outcome comes later to
		// WXPayEntryActivity.onResp.
		return api.sendReq(req);
	}
}

/*
 * Builds the order string handed to the Alipay PayTask from the merchant constants and the
 * caller's order fields.
 */
package com.rallario.alipay;

/**
 * 支付宝订单信息
 */
public class AliPayUtility {
	// 商户PID
	private static final String PARTNER = "YOUR_ALIPAY_PARTNER";
	// 商户收款账号
	private static final String SELLER = "YOUR_ALIPAY_SELLER";

	/**
	 * 构造交给PayTask的订单信息
	 *
	 * @param orderNo 商户订单号
	 * @param price   金额（元，两位小数）
	 * @param subject 商品名称
	 * @param body    商品详情
	 */
	public static String getParamString(String orderNo, String price, String subject, String body) {
		// Each value is wrapped in double quotes and pairs are joined with "&". Arguments are
		// appended as given, so a null argument is written as the text null.
		StringBuilder sb = new StringBuilder();
		sb.append("partner=\"").append(PARTNER).append("\"");
		sb.append("&seller_id=\"").append(SELLER).append("\"");
		sb.append("&out_trade_no=\"").append(orderNo).append("\"");
		sb.append("&subject=\"").append(subject).append("\"");
		sb.append("&body=\"").append(body).append("\"");
		sb.append("&total_fee=\"").append(price).append("\"");
		sb.append("&service=\"mobile.securitypay.pay\"");
		sb.append("&payment_type=\"1\"");
		sb.append("&_input_charset=\"utf-8\"");
		// The fixed parameters that follow set the service name, payment type, UTF-8 charset and a
		// 30-minute payment window.
		sb.append("&it_b_pay=\"30m\"");
		return sb.toString();
	}
}

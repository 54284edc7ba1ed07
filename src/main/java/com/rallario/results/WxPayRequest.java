/*
 * Adds payment fields to BaseJsonRequest: trade number, order id, trade amount, payment type id
 * and name, and a signature, each with a getter and setter that store values as given.
 */
package com.rallario.results;

public class WxPayRequest extends BaseJsonRequest {

	private String TradeNo;
	private String OrderId;
	/**
	 * A double amount; binary floating point holds values such as 0.1 only approximately, and
	 * nothing here rounds it.
	 */
	private double TradeAmount;
	private int PaymentTypeId;
	private String PaymentTypeName;
	/**
	 * Stored as given; nothing in this class computes or checks the signature against the other
	 * fields.
	 */
	private String Signature;

	public String getTradeNo() {
		return TradeNo;
	}

	public String getOrderId() {
		return OrderId;
	}

	public double getTradeAmount() {
		return TradeAmount;
	}

	public int getPaymentTypeId() {
		return PaymentTypeId;
	}

	public String getPaymentTypeName() {
		return PaymentTypeName;
	}

	public String getSignature() {
		return Signature;
	}

	public void setTradeNo(String tradeNo) {
		TradeNo = tradeNo;
	}

	public void setOrderId(String orderId) {
		OrderId = orderId;
	}

	public void setTradeAmount(double tradeAmount) {
		TradeAmount = tradeAmount;
	}

	public void setPaymentTypeId(int paymentTypeId) {
		PaymentTypeId = paymentTypeId;
	}

	public void setPaymentTypeName(String paymentTypeName) {
		PaymentTypeName = paymentTypeName;
	}

	public void setSignature(String signature) {
		Signature = signature;
	}
}

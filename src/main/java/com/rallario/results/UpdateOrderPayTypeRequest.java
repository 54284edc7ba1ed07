/*
 * Adds an order id and a payment type id and name to BaseJsonRequest, each with a getter and
 * setter that store values unchanged; the id and name are set separately, so nothing here keeps
 * them matched.
 */
package com.rallario.results;

public class UpdateOrderPayTypeRequest extends BaseJsonRequest {

	private String OrderId;
	private int PaymentTypeId;
	private String PaymentTypeName;

	public String getOrderId() {
		return OrderId;
	}

	public int getPaymentTypeId() {
		return PaymentTypeId;
	}

	public String getPaymentTypeName() {
		return PaymentTypeName;
	}

	public void setOrderId(String orderId) {
		OrderId = orderId;
	}

	public void setPaymentTypeId(int paymentTypeId) {
		PaymentTypeId = paymentTypeId;
	}

	public void setPaymentTypeName(String paymentTypeName) {
		PaymentTypeName = paymentTypeName;
	}
}

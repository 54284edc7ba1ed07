/*
 * Holds one order as a plain Serializable record: identifiers, status and source codes, delivery
 * contact and address, payment choice, invoice request, money amounts, application and handling
 * fields, and two item lists. Each value sits in its own private field and is read through a
 * getter; all except GatewayOrderId and giftItems also have setters. Two getters, for the gateway
 * order id and the comments, return the text "无" when the stored value is null or empty, so
 * callers never see null from them; every other getter returns the field as stored. Nothing here
 * computes or validates amounts, so the money fields agree only as far as whoever fills them makes
 * them.
 */
package com.rallario.results;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization writes every object reachable from these fields, so serializing succeeds only
 * if each list and each element in it is Serializable too.
 */
public class OrderInfo  implements Serializable {

	private String OrderId;
	private String OrderDate;
	/**
	 * OrderStatus, OrderSource and PaymentTypeId are raw int codes; this class accepts any value
	 * and attaches no meaning to them.
	 */
	private int OrderStatus;
	private int OrderSource;
	private String Address;
	private String Reciver;
	private String Telephone;
	private String Cellphone;
	private String ShippingDate;
	private String ShippingModeName;
	private int PaymentTypeId;
	private String PaymentTypeName;
	private String ShipToDate;
	private boolean IsNeedInvoice;
	private String InvoiceTitle;
	private int BuyQuantity;
	/**
	 * Total through Discount are independent doubles; nothing derives one from another, and
	 * summing them can show binary rounding, as 0.1 + 0.2 gives 0.30000000000000004.
	 */
	private double Total;
	private double Amount;
	private double PayCharge;
	private double Freight;
	private double Tax;
	private double Discount;
	private int Point;
	private boolean IsCanReview;
	private int ApplyId;
	private int ApplyType;
	private String ApplyForTime;
	private String Comments;
	private String AdminRemark;
	private int HandleStatus;
	private String HandleTime;
	private double RefundMoney;
	/**
	 * getItems and setItems pass this exact list object in and out, so later changes made through
	 * either reference show up in this order.
	 */
	private List<OrderProductInfo> Items;
	private List<GiftProductInfo> giftItems;
	private String GatewayOrderId;

	/**
	 * Returns "无" when the id is null or zero-length, otherwise the stored text, so an unset id
	 * reads as "无".
	 */
	public String getGatewayOrderId() {
		return TextUtils.isEmpty(GatewayOrderId) ? "无" : GatewayOrderId;
	}

	public List<OrderProductInfo> getItems() {
		return Items;
	}

	public List<GiftProductInfo> getGiftItems() {
		return giftItems;
	}

	public String getOrderId() {
		return OrderId;
	}

	public String getOrderDate() {
		return OrderDate;
	}

	public int getOrderStatus() {
		return OrderStatus;
	}

	public int getOrderSource() {
		return OrderSource;
	}

	public String getAddress() {
		return Address;
	}

	public String getReciver() {
		return Reciver;
	}

	public String getTelephone() {
		return Telephone;
	}

	public String getCellphone() {
		return Cellphone;
	}

	public String getShippingDate() {
		return ShippingDate;
	}

	public String getShippingModeName() {
		return ShippingModeName;
	}

	public int getPaymentTypeId() {
		return PaymentTypeId;
	}

	public String getPaymentTypeName() {
		return PaymentTypeName;
	}

	public String getShipToDate() {
		return ShipToDate;
	}

	public boolean isIsNeedInvoice() {
		return IsNeedInvoice;
	}

	public String getInvoiceTitle() {
		return InvoiceTitle;
	}

	public int getBuyQuantity() {
		return BuyQuantity;
	}

	public double getTotal() {
		return Total;
	}

	public double getAmount() {
		return Amount;
	}

	public double getPayCharge() {
		return PayCharge;
	}

	public double getFreight() {
		return Freight;
	}

	public double getTax() {
		return Tax;
	}

	public double getDiscount() {
		return Discount;
	}

	public int getPoint() {
		return Point;
	}

	public boolean isIsCanReview() {
		return IsCanReview;
	}

	public int getApplyId() {
		return ApplyId;
	}

	public int getApplyType() {
		return ApplyType;
	}

	public String getApplyForTime() {
		return ApplyForTime;
	}

	/**
	 * Same fallback as getGatewayOrderId, which means a caller cannot tell a missing comment from
	 * one whose text is literally "无".
	 */
	public String getComments() {
		return TextUtils.isEmpty(Comments) ? "无" : Comments;
	}

	public String getAdminRemark() {
		return AdminRemark;
	}

	public int getHandleStatus() {
		return HandleStatus;
	}

	public String getHandleTime() {
		return HandleTime;
	}

	public double getRefundMoney() {
		return RefundMoney;
	}

	public void setOrderId(String orderId) {
		OrderId = orderId;
	}

	public void setOrderDate(String orderDate) {
		OrderDate = orderDate;
	}

	public void setOrderStatus(int orderStatus) {
		OrderStatus = orderStatus;
	}

	public void setOrderSource(int orderSource) {
		OrderSource = orderSource;
	}

	public void setAddress(String address) {
		Address = address;
	}

	public void setReciver(String reciver) {
		Reciver = reciver;
	}

	public void setTelephone(String telephone) {
		Telephone = telephone;
	}

	public void setCellphone(String cellphone) {
		Cellphone = cellphone;
	}

	public void setShippingDate(String shippingDate) {
		ShippingDate = shippingDate;
	}

	public void setShippingModeName(String shippingModeName) {
		ShippingModeName = shippingModeName;
	}

	public void setPaymentTypeId(int paymentTypeId) {
		PaymentTypeId = paymentTypeId;
	}

	public void setPaymentTypeName(String paymentTypeName) {
		PaymentTypeName = paymentTypeName;
	}

	public void setShipToDate(String shipToDate) {
		ShipToDate = shipToDate;
	}

	public void setIsNeedInvoice(boolean isNeedInvoice) {
		IsNeedInvoice = isNeedInvoice;
	}

	public void setInvoiceTitle(String invoiceTitle) {
		InvoiceTitle = invoiceTitle;
	}

	public void setBuyQuantity(int buyQuantity) {
		BuyQuantity = buyQuantity;
	}

	public void setTotal(double total) {
		Total = total;
	}

	public void setAmount(double amount) {
		Amount = amount;
	}

	public void setPayCharge(double payCharge) {
		PayCharge = payCharge;
	}

	public void setFreight(double freight) {
		Freight = freight;
	}

	public void setTax(double tax) {
		Tax = tax;
	}

	public void setDiscount(double discount) {
		Discount = discount;
	}

	public void setPoint(int point) {
		Point = point;
	}

	public void setIsCanReview(boolean isCanReview) {
		IsCanReview = isCanReview;
	}

	public void setApplyId(int applyId) {
		ApplyId = applyId;
	}

	public void setApplyType(int applyType) {
		ApplyType = applyType;
	}

	public void setApplyForTime(String applyForTime) {
		ApplyForTime = applyForTime;
	}

	/**
	 * Stores the argument as given, null included; only getComments applies the "无" fallback, so
	 * the field itself may still be null.
	 */
	public void setComments(String comments) {
		Comments = comments;
	}

	public void setAdminRemark(String adminRemark) {
		AdminRemark = adminRemark;
	}

	public void setHandleStatus(int handleStatus) {
		HandleStatus = handleStatus;
	}

	public void setHandleTime(String handleTime) {
		HandleTime = handleTime;
	}

	public void setRefundMoney(double refundMoney) {
		RefundMoney = refundMoney;
	}

	public void setItems(List<OrderProductInfo> items) {
		Items = items;
	}

}

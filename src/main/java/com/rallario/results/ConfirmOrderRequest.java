/*
 * Mutable order-confirmation request filled through setters, carrying the base token, channel,
 * platform, version and user id from BaseJsonRequest. It holds a single-product form (ProductId,
 * SkuId, Quantity) and a list of SKU ids gathered by addOrderSkuId. Nothing here makes these two
 * forms exclusive or checks that they agree. The shipping address is a nested AddressInfo that
 * carries its own copy of the base fields.
 */
package com.rallario.results;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

//确认订单请求实体类
public class ConfirmOrderRequest extends BaseJsonRequest {

	private int Quantity;// 商品数量
	private int ProductId;// 商品ID
	/**
	 * Has a setter but no getter, so outside this class its value can be read only by reflection.
	 */
	private String SkuId;// 商品的唯一标识id
	private int StoreId;
	private AddressInfo ShippingAddress;
	private String ShippingDate;
	private int ShippingModeId;// 配送方式Id
	private int PaymentTypeId;// 支付方式Id
	private List<OrderSkuId> SkuIds;

	private int UsedCouponCode;
	private boolean IsNeedInvoice; // 是否需要发票(true需要发票，false不需要发票)
	private String InvoiceTitle; // 发票抬头
	private String Remark;
	private String RealName;
	private int EntrustId;
	/**
	 * ShippingDate and ExpectedDeliveryTime are plain strings, and no format is checked here.
	 */
	private String ExpectedDeliveryTime; 
	private String IdNo;//用户的身份证号码
	
	
	public int getQuantity() {
		return Quantity;
	}

	public void setQuantity(int quantity) {
		Quantity = quantity;
	}

	public int getProductId() {
		return ProductId;
	}

	public void setProductId(int productId) {
		ProductId = productId;
	}

	public void setSkuId(String skuId) {
		SkuId = skuId;
	}

	/**
	 * Wraps a non-empty SKU id in an OrderSkuId and appends it. A null or zero-length id is
	 * dropped without error, because TextUtils.isEmpty treats both as empty. Duplicates are kept,
	 * so adding "a" twice gives two entries.
	 */
	public void addOrderSkuId(String skuId) {
		if (!TextUtils.isEmpty(skuId)) {
			OrderSkuId sku = new OrderSkuId();
			sku.setSkuId(skuId);
			// The list is created only on the first accepted id, so SkuIds stays null if nothing
			// was added. If setSkuIds supplied a list earlier, ids are appended to that caller's
			// list, which must support add.
			if (SkuIds == null) {
				SkuIds = new ArrayList<ConfirmOrderRequest.OrderSkuId>();
			}
			SkuIds.add(sku);
		}
	}

	public int getStoreId() {
		return StoreId;
	}

	public void setStoreId(int storeId) {
		StoreId = storeId;
	}

	public AddressInfo getShippingAddress() {
		return ShippingAddress;
	}

	public void setShippingAddress(AddressInfo shippingAddress) {
		ShippingAddress = shippingAddress;
	}

	public String getShippingDate() {
		return ShippingDate;
	}

	public void setShippingDate(String shippingDate) {
		ShippingDate = shippingDate;
	}

	public int getShippingModeId() {
		return ShippingModeId;
	}

	public void setShippingModeId(int shippingModeId) {
		ShippingModeId = shippingModeId;
	}

	public int getPaymentTypeId() {
		return PaymentTypeId;
	}

	public void setPaymentTypeId(int paymentTypeId) {
		PaymentTypeId = paymentTypeId;
	}

	public List<OrderSkuId> getSkuIds() {
		return SkuIds;
	}

	/**
	 * Stores the given list reference as it is, and this replaces any ids added so far.
	 */
	public void setSkuIds(List<OrderSkuId> skuIds) {
		SkuIds = skuIds;
	}

	public int getUsedCouponCode() {
		return UsedCouponCode;
	}

	public void setUsedCouponCode(int usedCouponCode) {
		UsedCouponCode = usedCouponCode;
	}

	public boolean isIsNeedInvoice() {
		return IsNeedInvoice;
	}

	public void setIsNeedInvoice(boolean isNeedInvoice) {
		IsNeedInvoice = isNeedInvoice;
	}

	public String getInvoiceTitle() {
		return InvoiceTitle;
	}

	public void setInvoiceTitle(String invoiceTitle) {
		InvoiceTitle = invoiceTitle;
	}

	public String getRemark() {
		return Remark;
	}

	public void setRemark(String remark) {
		Remark = remark;
	}

	public String getRealName() {
		return RealName;
	}

	public void setRealName(String realName) {
		RealName = realName;
	}

	public int getEntrustId() {
		return EntrustId;
	}

	public void setEntrustId(int entrustId) {
		EntrustId = entrustId;
	}

	public String getExpectedDeliveryTime() {
		return ExpectedDeliveryTime;
	}

	public void setExpectedDeliveryTime(String expectedDeliveryTime) {
		ExpectedDeliveryTime = expectedDeliveryTime;
	}

	public String getIdNo() {
		return IdNo;
	}

	public void setIdNo(String idNo) {
		IdNo = idNo;
	}



	/**
	 * A non-static inner class, so each instance keeps a reference to a request. Instances created
	 * in addOrderSkuId are bound to this request.
	 */
	public class OrderSkuId {

		private String SkuId;

		public String getSkuId() {
			return SkuId;
		}

		public void setSkuId(String skuId) {
			SkuId = skuId;
		}
	}

}

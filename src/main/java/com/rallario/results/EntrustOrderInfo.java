/*
 * Read-only entrusted order with its products. The same class serves orders a user entrusted and
 * orders a buyer accepted, and the two name fields tell the sides apart.
 */
package com.rallario.results;

import java.util.List;

/**
 * 委托订单（UserBuyer/GetEntrustOrders、GetEntrustedOrders）
 */
public class EntrustOrderInfo {

	private String OrderId;
	private String OrderDate;
	/**
	 * OrderTotal is a double taken from the server, not summed from Items.
	 */
	private double OrderTotal;
	private String EntrustUserName;// 委托人
	private String EntrustedUserName;// 受托买手
	/**
	 * Items stays null unless deserialized; the getter returns the list itself.
	 */
	private List<EntrustProductInfo> Items;

	public String getOrderId() {
		return OrderId;
	}

	public String getOrderDate() {
		return OrderDate;
	}

	public double getOrderTotal() {
		return OrderTotal;
	}

	public String getEntrustUserName() {
		return EntrustUserName;
	}

	public String getEntrustedUserName() {
		return EntrustedUserName;
	}

	public List<EntrustProductInfo> getItems() {
		return Items;
	}

	// 订单中的商品
	public static class EntrustProductInfo {

		/**
		 * Quantity and Price are kept separately and nothing here multiplies them; SKU is an
		 * unparsed String.
		 */
		private String ThumbnailsUrl;
		private String Description;// 商品名称
		private String SKU;
		private int Quantity;
		private double Price;

		public String getThumbnailsUrl() {
			return ThumbnailsUrl;
		}

		public String getDescription() {
			return Description;
		}

		public String getSKU() {
			return SKU;
		}

		public int getQuantity() {
			return Quantity;
		}

		public double getPrice() {
			return Price;
		}
	}
}

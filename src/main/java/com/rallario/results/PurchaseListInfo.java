/*
 * Holds one purchase request: creation time, id, product name and quantity, total, trade area and
 * state, trader details and required date. Each field has a getter and setter that copy values as
 * given, and toString joins them all into one line.
 */
package com.rallario.results;

import java.io.Serializable;

public class PurchaseListInfo implements Serializable {

	/**
	 * Fixing the id lets serialized copies still load after compatible edits to the class;
	 * changing this number makes existing copies fail with InvalidClassException.
	 */
	private static final long serialVersionUID = 6633700611374835241L;

	String CreateTime;

	int ProcurementId;

	String ProductName;
	
	/**
	 * 商品数量
	 */
	String ProductQuantity;

	/**
	 * ProductQuantity is text while Total is a double, so nothing here ties a total to a quantity.
	 */
	double Total;

	/**
	 * 现货交易商圈
	 */
	String TradeArea;

	/**
	 * 交易状态
	 */
	int TradeState;
	/**
	 * 联系交易员方式
	 */
	String TraderContact;
	
	String TraderId;
	
	String TraderName;
	
	String RequiredDate;
	
	public String getCreateTime() {
		return CreateTime;
	}

	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}

	public int getProcurementId() {
		return ProcurementId;
	}

	public void setProcurementId(int procurementId) {
		ProcurementId = procurementId;
	}

	public String getProductName() {
		return ProductName;
	}

	public void setProductName(String productName) {
		ProductName = productName;
	}

	public String getProductQuantity() {
		return ProductQuantity;
	}

	public void setProductQuantity(String productQuantity) {
		ProductQuantity = productQuantity;
	}

	public double getTotal() {
		return Total;
	}

	public void setTotal(double total) {
		Total = total;
	}

	public String getTradeArea() {
		return TradeArea;
	}

	public void setTradeArea(String tradeArea) {
		TradeArea = tradeArea;
	}

	public int getTradeState() {
		return TradeState;
	}

	public void setTradeState(int tradeState) {
		TradeState = tradeState;
	}

	public String getTraderContact() {
		return TraderContact;
	}

	public void setTraderContact(String traderContact) {
		TraderContact = traderContact;
	}

	public String getTraderId() {
		return TraderId;
	}

	public void setTraderId(String traderId) {
		TraderId = traderId;
	}

	public String getTraderName() {
		return TraderName;
	}

	public void setTraderName(String traderName) {
		TraderName = traderName;
	}

	public String getRequiredDate() {
		return RequiredDate;
	}

	public void setRequiredDate(String requiredDate) {
		RequiredDate = requiredDate;
	}

	@Override
	public String toString() {
		// Prefixed with "Purchase [" rather than the class name; an unset object prints as
		// Purchase [CreateTime=null, ProcurementId=0, ..., Total=0.0, ..., TradeState=0, ...].
		return "Purchase [CreateTime=" + CreateTime + ", ProcurementId="
				+ ProcurementId + ", ProductName=" + ProductName
				+ ", ProductQuantity=" + ProductQuantity + ", Total=" + Total
				+ ", TradeArea=" + TradeArea + ", TradeState=" + TradeState
				+ ", TraderContact=" + TraderContact + ", TraderId="
				+ TraderId + ", TraderName=" + TraderName + ", RequiredDate="
				+ RequiredDate + "]";
	}

}

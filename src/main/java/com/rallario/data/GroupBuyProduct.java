/*
 * Read-only group-buy item. GroupBuyId also serves as the product ID, and the sale window is given
 * as two date strings.
 */
package com.rallario.data;

/**
 * 团购（特卖）商品（Product/GetGroupBuyProducts）
 */
public class GroupBuyProduct {

	private int GroupBuyId;// 即商品ID，点击打开商品详情
	private String ProductName;
	private String ImageUrl;
	private double Price;
	/**
	 * The dates stay strings; comparing them with the current time needs parsing with the same
	 * pattern first.
	 */
	private String StartDate;// yyyy-MM-dd HH:mm:ss
	private String EndDate;

	public int getGroupBuyId() {
		return GroupBuyId;
	}

	public String getProductName() {
		return ProductName;
	}

	public String getImageUrl() {
		return ImageUrl;
	}

	public double getPrice() {
		return Price;
	}

	public String getStartDate() {
		return StartDate;
	}

	public String getEndDate() {
		return EndDate;
	}
}

/*
 * Read-only favorited product row with ID, name, thumbnail, remark and price.
 */
package com.rallario.data;

/**
 * 收藏的商品（Member/MyFavorites）
 */
public class FavoriteProductInfo {

	private int ProductId;
	private String ProductName;
	private String ThumbnailUrl;
	private String Remark;
	/**
	 * Price is a double; formatting it, for example to two decimals, is left to callers.
	 */
	private double Price;

	public int getProductId() {
		return ProductId;
	}

	public String getProductName() {
		return ProductName;
	}

	public String getThumbnailUrl() {
		return ThumbnailUrl;
	}

	public String getRemark() {
		return Remark;
	}

	public double getPrice() {
		return Price;
	}
}

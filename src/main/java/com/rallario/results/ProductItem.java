/*
 * Describes one product for display: id, name, sales count, sale price, stock, a sku id and a
 * thumbnail link, all read-only through getters.
 */
package com.rallario.results;

import java.math.BigDecimal;

public class ProductItem {
	int ProductId;
	String ProductName;
	int SaleCounts;
	/**
	 * BigDecimal keeps the price exact, and it stays null until assigned.
	 */
	BigDecimal SalePrice;
	int Stock;//是否有库存。0表示没有库存
	String fastbuy_skuid;
	String ThumbnailUrl220;
	
	public String getThumbnailUrl220() {
		return ThumbnailUrl220;
	}
	public String getFastbuy_skuid() {
		return fastbuy_skuid;
	}
	public int getProductId() {
		return ProductId;
	}
	public String getProductName() {
		return ProductName;
	}
	public int getSaleCounts() {
		return SaleCounts;
	}
	public BigDecimal getSalePrice() {
		return SalePrice;
	}
	public int getStock() {
		return Stock;
	}

}

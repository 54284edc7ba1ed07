/*
 * Read-only product row for a category listing, holding id, title, image, description, sale and
 * market prices, a SKU flag, a tax rate and stock.
 */
package com.rallario.results;

//品类列表商品信息实体类
public class ListResults {

	int ProductId;// 商品ID
	String Title;// 商品标题
	String ImageUrl;// 缩略展示图
	String Description;// 商品描述
	/**
	 * The prices and the tax rate are doubles, so round them when displaying or comparing.
	 */
	double SalePrice;// 实际销售价
	double MarketPrice;// 市场价
	boolean HasSku;//商品是否有SKU
	double TaxRate;//税率
	int Stock;
	public int getProductId() {
		return ProductId;
	}
	public int getStock() {
		return Stock;
	}
	public String getTitle() {
		return Title;
	}
	public String getImageUrl() {
		return ImageUrl;
	}
	public String getDescription() {
		return Description;
	}
	public double getSalePrice() {
		return SalePrice;
	}
	public double getMarketPrice() {
		return MarketPrice;
	}
	public boolean isHasSku() {
		return HasSku;
	}
	public double getTaxRate() {
		return TaxRate;
	}
	
}

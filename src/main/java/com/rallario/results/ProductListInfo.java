/*
 * Describes one product with its code, customs flag, title, prices, tax rate, image, descriptions,
 * sku data, shipping mode, promotion and counters. Fields are package-private with getters only,
 * so this class never changes them itself. SkuItems and Skus use element types from
 * com.rallario.data and are returned as the stored list references, not copies.
 */
package com.rallario.results;

import com.rallario.data.PSkuItems;
import com.rallario.data.ProductSkus;

import java.util.List;

public class ProductListInfo {

	 String ProductCode;
	 
	  boolean IsCustomsClearance;

	/**
	 * 商品 主键
	 */
	 
	int ProductId;

	/**
	 * 商品售价
	 */
	 double SalePrice;

	/**
	 * 用户购买数量
	 */
	 int Quantity;

	/**
	 * 商品标题
	 */
	 String Title;

	/**
	 * 商品缩略图
	 */
	 String ImageUrl;

	 /**
	  * SalePrice, MarketPrice and TaxRate are separate doubles; nothing here combines them into a
	  * taxed price.
	  */
	 double TaxRate;
	/**
	 * 商品描述
	 */
	 String Description;

	/**
	 * 商品市场价格
	 */
	 double MarketPrice;

	 /**
	  * Kept apart from SkuId, Skus and SkuItems; nothing here checks that the flag agrees with
	  * them.
	  */
	 boolean HasSku;
	 
	 String SkuId;
	
	 String ShippingMode;
	 
	 
	public String getShippingMode() {
		return ShippingMode;
	}

	List<PSkuItems> SkuItems;
	 
	List<ProductSkus> Skus;
	
	String ShortDescription;
	
	 String PromotionName;
	
	 int SaleCounts;
	
	 int BuyCardinality;
	 
	 int VisitiCounts;
	 
	 public String getProductCode() {
		return ProductCode;
	}

	public String getSkuId() {
		return SkuId;
	}

	public List<PSkuItems> getSkuItems() {
		return SkuItems;
	}

	public List<ProductSkus> getSkus() {
		return Skus;
	}

	public String getShortDescription() {
		return ShortDescription;
	}

	public String getPromotionName() {
		return PromotionName;
	}

	public int getSaleCounts() {
		return SaleCounts;
	}

	public int getVisitiCounts() {
		return VisitiCounts;
	}

	public int getBuyCardinality() {
		return BuyCardinality;
	}
	
	public boolean isIsCustomsClearance() {
		return IsCustomsClearance;
	}

	public int getProductId() {
		return ProductId;
	}

	public int getQuantity() {
		return Quantity;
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

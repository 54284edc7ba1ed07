/*
 * Holds the full detail of one product as plain fields: pricing, stock, images, SKU lists, fabric
 * attributes, shipping mode and counters. Almost every field is package-private with only a
 * getter, so values are filled in by code in the same package or by reflection rather than through
 * setters. Skus is the single field with a setter. Until filled, numeric fields read 0, booleans
 * read false and references read null, so callers must handle null lists and strings.
 */
package com.rallario.data;

import java.util.List;

public class ProductBaseInfoData {
	int ProductId;
	String Title;
	String Code;
	/**
	 * getImageUrls returns this same list object, so changes a caller makes to it show through
	 * this instance.
	 */
	List<ProductImage> ImageUrls;
	double SalePrice;
	double MarketPrice;
	double TaxRate;
	int Stock;
	/**
	 * Nothing here ties HasSku to the SkuItems or Skus lists; each is read on its own.
	 */
	boolean HasSku;
	boolean IsFavorite;
	String Description;
	String Url;
	String ThumbnailsUrl;
	boolean IsCustomsClearance;
	String OriginalPlace;
	String OriginalPlaceIcon;
	String PromotionName;
	int SaleCounts;
	int VistiCounts;
	int BuyCardinality;
	int ColorSwatches;
	int ColorSwatchesCount;
	String ColorSwatchesSKU;
	double ColorSwatchesPrice;

	// 平台模板
	int ProductTemplate;
	int ProductTemplateCount;
	String ProductTemplateSKU;
	double ProductTemplatPrice;

	int GramWeight;

	// 幅宽
	int Breadth;

	// 缩水率
	int Shrinkage;
	String TextureStructureName;
	String ColorFastnessName;
	String SoftnessName;
	String Pomposition; // 成分
	String ProductsPurpose;// 面料用途
	String ProductsProcess;// 面料加工工艺
	int ShippingModeId; // 发货方式id
	String ShippingModeName; // 发货方式名称

	int ProductCommentCount;
	int ProductBlogCount;

	public String getProductsPurpose() {
		return ProductsPurpose;
	}

	public String getProductsProcess() {
		return ProductsProcess;
	}

	public String getPomposition() {
		return Pomposition;
	}

	/**
	 * May stay null when no SKU data was filled in; getSkuItems returns it as is.
	 */
	List<PSkuItems> SkuItems;

	public List<PSkuItems> getSkuItems() {
		return SkuItems;
	}

	List<ProductSkus> Skus;

	public List<ProductSkus> getSkus() {
		return Skus;
	}

	/**
	 * Replaces the whole list reference; it is the only field of this class that can be changed
	 * through a method.
	 */
	public void setSkus(List<ProductSkus> skus) {
		Skus = skus;
	}

	public int getProductId() {
		return ProductId;
	}

	public String getTitle() {
		return Title;
	}

	/**
	 * An inner class, not a static one, so each instance holds a reference to an enclosing
	 * ProductBaseInfoData. Url has no setter here.
	 */
	public class ProductImage {
		private String Url;

		public String getUrl() {
			return Url;
		}

	}

	public String getCode() {
		return Code;
	}

	public List<ProductImage> getImageUrls() {
		return ImageUrls;
	}

	public double getSalePrice() {
		return SalePrice;
	}

	public double getMarketPrice() {
		return MarketPrice;
	}

	public double getTaxRate() {
		return TaxRate;
	}

	public int getStock() {
		return Stock;
	}

	/**
	 * Returns the flag as stored, which is false both when the product has no SKUs and when the
	 * field was never set.
	 */
	public boolean getHasSku() {
		return HasSku;
	}

	public boolean getIsFavorite() {
		return IsFavorite;
	}

	public String getDescription() {
		return Description;
	}

	public String getUrl() {
		return Url;
	}

	public String getThumbnailsUrl() {
		return ThumbnailsUrl;
	}

	// 是否通关
	public boolean getIsCustomsClearance() {

		return IsCustomsClearance;
	}

	// 原产地
	public String getOriginalPlace() {
		return OriginalPlace;
	}

	// 原产地标记
	public String getOriginalPlaceIcon() {
		return OriginalPlaceIcon;
	}

	public String getPromotionName() {
		return PromotionName;
	}

	public int getSaleCounts() {
		return SaleCounts;
	}

	public int getVistiCounts() {
		return VistiCounts;
	}

	public int getBuyCardinality() {
		return BuyCardinality;
	}

	public int getColorSwatches() {
		return ColorSwatches;
	}

	public int getColorSwatchesCount() {

		return ColorSwatchesCount;
	}

	public String getColorSwatchesSKU() {
		return ColorSwatchesSKU;
	}

	public double getColorSwatchesPrice() {
		return ColorSwatchesPrice;
	}
	public int getProductTemplate() {

		return ProductTemplate;
	}

	public int getProductTemplateCount() {

		return ProductTemplateCount;
	}

	public String getProductTemplateSKU() {
		return ProductTemplateSKU;
	}

	public double getProductTemplatPrice() {
		return ProductTemplatPrice;
	}

	public  int getGramWeight(){
		return GramWeight;
	}
	public int getBreadth(){
		return Breadth;
	}
	public int getShrinkage(){
		return Shrinkage;
	}
	public String getTextureStructureName(){
		return TextureStructureName;
	}
	public String getColorFastnessName(){
		return ColorFastnessName;
	}
	public String getSoftnessName(){
		return SoftnessName;
	}
	public int getShippingModeId(){
		return ShippingModeId;
	}
	public String getShippingModeName(){
		return ShippingModeName;
	}

	public int getProductCommentCount() {
		return ProductCommentCount;
	}

	public int getProductBlogCount() {
		return ProductBlogCount;
	}
}

/*
 * Describes one line of an order as a Serializable record: product and sku identifiers, row
 * number, quantity, unit price, text, image and share links, weight, tax rate, subtotal and
 * promotion name. Each field has a getter and setter that store and return the value unchanged,
 * with no validation. The amounts use mixed types, Price a double, Weight, TaxRate and SubTotal
 * floats, and AdujstedPrice a String, and nothing here ties SubTotal to Quantity times Price.
 */
package com.rallario.results;

import java.io.Serializable;

public class OrderProductInfo implements Serializable {

	private int RowNumber;
	private int ProductId;
	private int Quantity;
	private double Price;
	private String Description;
	private String ThumbnailsUrl;
	private String SkuId;
	private float Weight;
	private String SkuContent;
	private String PromotionName;
	private float TaxRate;
	/**
	 * A float keeps about seven significant digits, so a subtotal of 12345.67 is actually stored
	 * as 12345.669921875.
	 */
	private float SubTotal;
	private String SkuCode;
	/**
	 * Held as text rather than a number, so it must be parsed before any arithmetic.
	 */
	private String AdujstedPrice;
	private String ShareUrl;
	
	public String getShareUrl() {
		return ShareUrl;
	}

	public void setShareUrl(String shareUrl) {
		ShareUrl = shareUrl;
	}

	public int getRowNumber() {
		return RowNumber;
	}

	public int getProductId() {
		return ProductId;
	}

	public int getQuantity() {
		return Quantity;
	}

	public double getPrice() {
		return Price;
	}

	public String getDescription() {
		return Description;
	}

	public String getThumbnailsUrl() {
		return ThumbnailsUrl;
	}

	public String getSkuId() {
		return SkuId;
	}

	public float getWeight() {
		return Weight;
	}

	public String getSkuContent() {
		return SkuContent;
	}

	public String getPromotionName() {
		return PromotionName;
	}

	public float getTaxRate() {
		return TaxRate;
	}

	public float getSubTotal() {
		return SubTotal;
	}

	public String getSkuCode() {
		return SkuCode;
	}

	public String getAdujstedPrice() {
		return AdujstedPrice;
	}

	public void setRowNumber(int rowNumber) {
		RowNumber = rowNumber;
	}

	public void setProductId(int productId) {
		ProductId = productId;
	}

	public void setQuantity(int quantity) {
		Quantity = quantity;
	}

	public void setPrice(double price) {
		Price = price;
	}

	public void setDescription(String description) {
		Description = description;
	}

	public void setThumbnailsUrl(String thumbnailsUrl) {
		ThumbnailsUrl = thumbnailsUrl;
	}

	public void setSkuId(String skuId) {
		SkuId = skuId;
	}

	public void setWeight(float weight) {
		Weight = weight;
	}

	public void setSkuContent(String skuContent) {
		SkuContent = skuContent;
	}

	public void setPromotionName(String promotionName) {
		PromotionName = promotionName;
	}

	public void setTaxRate(float taxRate) {
		TaxRate = taxRate;
	}

	public void setSubTotal(float subTotal) {
		SubTotal = subTotal;
	}

	public void setSkuCode(String skuCode) {
		SkuCode = skuCode;
	}

	public void setAdujstedPrice(String adujstedPrice) {
		AdujstedPrice = adujstedPrice;
	}

}

/*
 * Holds one search hit: price and tax rate as BigDecimal, category, image, stock, sku flag, short
 * description, title and visit count, each read-only through a getter.
 */
package com.rallario.results;

import java.io.Serializable;
import java.math.BigDecimal;

public class SearchResult implements Serializable {

	/**
	 * The BigDecimal fields stay null until assigned, unlike the int and boolean fields, which
	 * default to 0 and false.
	 */
	BigDecimal SalePrice;

	BigDecimal TaxRate;

	int CategoryId;

	String ImageUrl;

	int Stock;

	boolean HasSku;

	String ShortDescription;

	String Title;

	int VistiCounts;

	public BigDecimal getSalePrice() {
		return SalePrice;
	}

	public BigDecimal getTaxRate() {
		return TaxRate;
	}

	public int getCategoryId() {
		return CategoryId;
	}

	public String getImageUrl() {
		return ImageUrl;
	}

	public int getStock() {
		return Stock;
	}

	public boolean isHasSku() {
		return HasSku;
	}

	public String getShortDescription() {
		return ShortDescription;
	}

	public String getTitle() {
		return Title;
	}

	public int getVistiCounts() {
		return VistiCounts;
	}

}

package com.rallario.results;

public class ProductBI_Skus {

	/**
	 * sku id 主键
	 */
	String SkuId;

	/**
	 * sku Code
	 */
	String SkuCode;

	/**
	 * Read-only accessors. Both ids are Strings and stay null when unset.
	 */
	public String getSkuId() {
		return SkuId;
	}

	public String getSkuCode() {
		return SkuCode;
	}

}

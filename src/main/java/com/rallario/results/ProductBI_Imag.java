package com.rallario.results;

// 图片--的实体
public class ProductBI_Imag {

	/**
	 * Package-private with no setter, so only code in com.rallario.results can assign Url directly.
	 */
	String Url;

	public String getUrl() {
		return Url;
	}

}

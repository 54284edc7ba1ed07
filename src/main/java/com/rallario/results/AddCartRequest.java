/*
 * Cart request body that is only written: setters fill product, quantity and SKU, and there are no
 * getters here.
 */
package com.rallario.results;

/**
 * 加入购物车（Order/AddToCart）请求体
 */
public class AddCartRequest extends BaseJsonRequest {

	private int ProductId;
	private int Quantity;
	/**
	 * SkuId is a String with no format check; unset fields stay null or 0.
	 */
	private String SkuId;

	public void setProductId(int productId) {
		ProductId = productId;
	}

	public void setQuantity(int quantity) {
		Quantity = quantity;
	}

	public void setSkuId(String skuId) {
		SkuId = skuId;
	}
}

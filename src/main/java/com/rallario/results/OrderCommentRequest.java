/*
 * Mutable product-review request for one SKU of an order, with a getter and a setter for each
 * field plus the inherited base fields.
 */
package com.rallario.results;

import java.io.Serializable;

/**
 * Deserialization restores only these six fields. BaseJsonRequest is not Serializable, so its
 * constructor runs again and refills the token and user id from Constant.
 */
public class OrderCommentRequest extends BaseJsonRequest implements Serializable{

	private String OrderId;
	private String SkuId;
	private String Content;
	private int ProductId;
	/**
	 * A double with no range check, so any value, including a negative one, is accepted.
	 */
	private double Score;
	private boolean IsAnonymous;

	public String getOrderId() {
		return OrderId;
	}
	
	public String getSkuId() {
		return SkuId;
	}
	
	public String getContent() {
		return Content;
	}
	
	public int getProductId() {
		return ProductId;
	}

	public double getScore() {
		return Score;
	}

	public boolean getIsAnonymous() {
		return IsAnonymous;
	}

	public void setOrderId(String orderId) {
		OrderId = orderId;
	}
	
	public void setSkuId(String skuId) {
		SkuId = skuId;
	}
	
	public void setContent(String content) {
		Content = content;
	}

	public void setProductId(int productId) {
		ProductId = productId;
	}

	public void setScore(double score) {
		Score = score;
	}

	public void setIsAnonymous(boolean isAnonymous) {
		IsAnonymous = isAnonymous;
	}

}

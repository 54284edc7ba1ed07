/*
 * Serializable gift record that has only setters. With no getters, its values can be read only
 * inside this class, by reflection or through serialization.
 */
package com.rallario.results;

import java.io.Serializable;

//商品的赠品信息实体
public class GiftProductInfo implements Serializable {

	private int GiftId;// 赠品ID
	private String GiftName;// 赠品名称
	private String ThumbnailsUrl;// 赠品缩略图
	private int Quantity;// 赠品数量
	
	public void setGiftId(int giftId) {
		GiftId = giftId;
	}
	
	public void setQuantity(int quantity) {
		Quantity = quantity;
	}
	
	public void setGiftName(String giftName) {
		GiftName = giftName;
	}
	
	public void setThumbnailsUrl(String thumbnailsUrl) {
		ThumbnailsUrl = thumbnailsUrl;
	}
	
}

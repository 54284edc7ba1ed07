/*
 * One SKU attribute group of a product. The outer and nested classes are both Serializable, so a
 * product's SKU data can be serialized whole.
 */
package com.rallario.data;

import java.io.Serializable;
import java.util.List;

/**
 * 商品的一组SKU属性（如颜色），Items 为各属性值
 */
public class PSkuItems implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Items stays null unless deserialized; the getter returns the list itself.
	 */
	private List<PItems> Items;

	public List<PItems> getItems() {
		return Items;
	}

	public static class PItems implements Serializable {

		private static final long serialVersionUID = 1L;

		private String Id;// SKU 编号的最后一段，如 "12_345" 中的 "345"
		private String ImageUrl;// 色样图片

		public String getId() {
			return Id;
		}

		public String getImageUrl() {
			return ImageUrl;
		}
	}
}

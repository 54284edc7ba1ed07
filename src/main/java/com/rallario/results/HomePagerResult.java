/*
 * Read-only pairing of a category name with an image address.
 */
package com.rallario.results;

//品类广告实体类
public class HomePagerResult {

	String ImageUrl;// 图片路径
	String CategoryName;// 品类名称
	public String getCategoryName() {
		return CategoryName;
	}

	public String getImageUrl() {
		return ImageUrl;
	}

	
}

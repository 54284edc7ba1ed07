/*
 * Read-only category id and name pair, listed inside FloorResult.
 */
package com.rallario.results;

//品类缩略信息实体类
public class CategoryItem {

	int CategoryId;// 品类ID
	String CategoryName;// 品类名称
	
	public int getCategoryId() {
		return CategoryId;
	}
	public String getCategoryName() {
		return CategoryName;
	}
	
}

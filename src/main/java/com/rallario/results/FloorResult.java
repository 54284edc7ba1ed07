/*
 * Read-only floor section: one category with its product list and its sub-category list. Both
 * lists are null unless assigned.
 */
package com.rallario.results;

import java.util.List;

//楼层结构实体类
public class FloorResult {

	int CategoryId;
	String CategoryName;
	List<ProductItem> ProductListItem;
	List<CategoryItem> CategoryListItem;
	public List<ProductItem> getProductListItem() {
		return ProductListItem;
	}
	public int getCategoryId() {
		return CategoryId;
	}
	public String getCategoryName() {
		return CategoryName;
	}
	public List<CategoryItem> getCategoryListItem() {
		return CategoryListItem;
	}
	
	
}

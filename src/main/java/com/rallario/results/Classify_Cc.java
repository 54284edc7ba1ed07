/*
 * Read-only leaf category holding only an id and a name, listed under Classify_C.
 */
package com.rallario.results;

//分类列表的规划实体类
public class Classify_Cc {
	int CategoryId;// 品类ID
	String CategoryName;// 品类名称
	public int getCategoryId() {
		return CategoryId;
	}
	public String getCategoryName() {
		return CategoryName;
	}

}

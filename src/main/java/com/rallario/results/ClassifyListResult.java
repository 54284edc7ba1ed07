/*
 * Read-only category tree node whose children are the same type, so nesting can go to any depth.
 * Children stays null unless assigned.
 */
package com.rallario.results;

import java.util.List;

//分类列表大结构实体类
public class ClassifyListResult {
	int CategoryId;
	String CategoryName;
	List<ClassifyListResult> Children;
	
	public int getCategoryId() {
		return CategoryId;
	}
	public String getCategoryName() {
		return CategoryName;
	}
	public List<ClassifyListResult> getChildren() {
		return Children;
	}
	
}

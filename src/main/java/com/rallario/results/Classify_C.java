/*
 * Read-only middle level of a two-level category structure, whose Children are Classify_Cc entries
 * with no children of their own.
 */
package com.rallario.results;

import java.util.List;

//分类列表中间结构实体类
public class Classify_C {

	int CategoryId;// 品类ID
	String CategoryName;// 品类名称
	List<Classify_Cc> Children;// 二级品类缩略信息
	public int getCategoryId() {
		return CategoryId;
	}
	public String getCategoryName() {
		return CategoryName;
	}
	public List<Classify_Cc> getChildren() {
		return Children;
	}
	
	
}

/*
 * Read-only base for display items holding an id, a value, a title and a display order.
 * BannerResult and NavigationResult extend it.
 */
package com.rallario.results;

public class AllInOneBaseResult {

	int id;
	int values;// 当是导航的时候对应的是导航ID
	String Title;// 图片文字标题
	int DisplaySequence;// 显示顺序

	public int getDisplaySequence() {
		return DisplaySequence;
	}

	public int getId() {
		return id;
	}

	public int getValues() {
		return values;
	}

	public String getTitle() {
		return Title;
	}

}

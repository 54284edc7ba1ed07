package com.rallario.results;

//导航实体类
public class NavigationResult extends AllInOneBaseResult {

	/**
	 * Adds type and icon to the inherited id, title, value and display order.
	 */
	int NavigationType;// 导航类型
	String Icon;// 图标图片地址
	public int getNavigationType() {
		return NavigationType;
	}
	public String getIcon() {
		return Icon;
	}

}

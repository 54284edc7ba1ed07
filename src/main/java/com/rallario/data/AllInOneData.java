/*
 * Groups the home-page sections of one response; each field is named after its own type and is
 * read-only.
 */
package com.rallario.data;

/**
 * 首页全部内容（Site/AllInOne）：楼层、专题、导航、广告、资讯楼层
 */
public class AllInOneData {

	/**
	 * The fields are package-private with no setters, so they are filled only by deserialization
	 * and stay null for any section that is never assigned.
	 */
	Floor Floor;
	Topic Topic;
	Navigation Navigation;
	Banner Banner;
	ArticleFloor ArticleFloor;

	public Floor getFloor() {
		return Floor;
	}

	public Topic getTopic() {
		return Topic;
	}

	public Navigation getNavigation() {
		return Navigation;
	}

	public Banner getBanner() {
		return Banner;
	}

	public ArticleFloor getArticleFloor() {
		return ArticleFloor;
	}
}

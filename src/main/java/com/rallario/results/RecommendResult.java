/*
 * Holds one recommendation slot's display order, id, image link, title, Values text and navigation
 * type, each read only through a getter.
 */
package com.rallario.results;

/**
 * 首页推荐位 实体
 */
public class RecommendResult {

	int DisplaySequence;

	int Id;

	String ImageUrl;

	String Title;

	String Values;

	public String getImageUrl() {
		return ImageUrl;
	}

	public String getValues() {
		return Values;
	}

	public int getId() {
		return Id;
	}

	public String getTitle() {
		return Title;
	}

	public int getNavigationType() {
		return NavigationType;
	}

	int NavigationType;

	public int getDisplaySequence() {
		return DisplaySequence;
	}
}

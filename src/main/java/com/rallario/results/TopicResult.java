/*
 * Holds one topic's content, display order, icon, id and name in package-private fields, read
 * through getters only.
 */
package com.rallario.results;

/**
 * 首页主题
 */
public class TopicResult {

	String Content;

	int DisplaySequence;

	String Icon;

	int TopicId;

	String TopicName;

	public String getContent() {
		return Content;
	}

	public int getDisplaySequence() {
		return DisplaySequence;
	}

	public String getIcon() {
		return Icon;
	}

	public int getTopicId() {
		return TopicId;
	}

	public String getTopicName() {
		return TopicName;
	}

}

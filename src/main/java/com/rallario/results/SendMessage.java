/*
 * Message body with title and content setters only; nothing here validates them.
 */
package com.rallario.results;

/**
 * 给商城留言（Common/SendMessage）请求体，如提醒发货、申请售后
 */
public class SendMessage extends BaseJsonRequest {

	private String Title;
	private String Content;

	public void setTitle(String title) {
		Title = title;
	}

	public void setContent(String content) {
		Content = content;
	}
}

/*
 * Read-only site message with ID, title, content, send time and read flag.
 */
package com.rallario.data;

/**
 * 站内消息（Member/Messages）
 */
public class MessageInfo {

	private int Id;
	private String Title;
	private String Content;
	private String SendDate;// yyyy-MM-dd HH:mm:ss
	private boolean IsRead;

	public int getId() {
		return Id;
	}

	public String getTitle() {
		return Title;
	}

	public String getContent() {
		return Content;
	}

	public String getSendDate() {
		return SendDate;
	}

	/**
	 * The boolean getter is named getIsRead, not isRead.
	 */
	public boolean getIsRead() {
		return IsRead;
	}
}

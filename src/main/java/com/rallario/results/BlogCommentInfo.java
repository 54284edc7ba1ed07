/*
 * Read-only blog comment with the commenter's avatar and name, a date string and the text; the
 * date is not parsed here.
 */
package com.rallario.results;

/**
 * 博客评论（Blog/GetBlogComments）
 */
public class BlogCommentInfo {

	private String HeadImgUrl;
	private String UserName;
	private String CommentDate;
	private String Comment;

	public String getHeadImgUrl() {
		return HeadImgUrl;
	}

	public String getUserName() {
		return UserName;
	}

	public String getCommentDate() {
		return CommentDate;
	}

	public String getComment() {
		return Comment;
	}
}

/*
 * One blog shape serves list and detail responses. It carries the author's profile, counters and
 * the current user's favorite flag beside the title, summary and content.
 */
package com.rallario.results;

import java.io.Serializable;

/**
 * 博客（Blog/GetBlogListByUserType、GetMyBlogList、GetBlogInfo）
 */
public class BlogListInfo implements Serializable {

	/**
	 * A fixed serialVersionUID keeps serialized copies readable while field changes stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;

	private int BlogId;
	private String Title;
	private String Description;// 摘要
	private String BlogContent;// 正文（HTML），仅详情返回
	private String CreateDate;
	private String UserName;// 作者
	private String HeadImgUrl;
	private int Gender;// 1 男，2 女，其他保密
	private String Occupation;
	private String DegressName;
	private String Company;
	private String WorkingYearCode;
	private String Tutor;
	private String SchoolName;
	/**
	 * Only CollectCount and Collect have setters, so a favorite toggle can update this object in
	 * place; the other counters change only with new data.
	 */
	private int CollectCount;
	private int CommentCount;
	private int ClickCount;
	private boolean Collect;// 当前用户是否已收藏

	public int getBlogId() {
		return BlogId;
	}

	public String getTitle() {
		return Title;
	}

	public String getDescription() {
		return Description;
	}

	public String getBlogContent() {
		return BlogContent;
	}

	public String getCreateDate() {
		return CreateDate;
	}

	public String getUserName() {
		return UserName;
	}

	public String getHeadImgUrl() {
		return HeadImgUrl;
	}

	public int getGender() {
		return Gender;
	}

	public String getOccupation() {
		return Occupation;
	}

	public String getDegressName() {
		return DegressName;
	}

	public String getCompany() {
		return Company;
	}

	public String getWorkingYearCode() {
		return WorkingYearCode;
	}

	public String getTutor() {
		return Tutor;
	}

	public String getSchoolName() {
		return SchoolName;
	}

	public int getCollectCount() {
		return CollectCount;
	}

	public void setCollectCount(int collectCount) {
		CollectCount = collectCount;
	}

	public int getCommentCount() {
		return CommentCount;
	}

	public int getClickCount() {
		return ClickCount;
	}

	public boolean isCollect() {
		return Collect;
	}

	/**
	 * Nothing here ties setCollect to CollectCount, so callers adjust both when a favorite
	 * changes.
	 */
	public void setCollect(boolean collect) {
		Collect = collect;
	}
}

/*
 * Read-only designer list row with profile text fields; apart from UserId and Gender every field
 * is a String and is not parsed here.
 */
package com.rallario.data;

/**
 * 设计师列表项（UserBuyer/GetDesignerArea）
 */
public class DesignerListInfo {

	private int UserId;
	private String UserName;
	private String HeadImgUrl;
	/**
	 * Gender is an int with the same 1 and 2 codes as BuyerListInfo, whereas FavoriteInfo stores
	 * gender as a String.
	 */
	private int Gender;// 1 男，2 女，其他保密
	private String SchoolName;// 毕业学院
	private String DegreessName;// 学历
	private String Tutor;// 导师
	private String Introduces;// 简介

	public int getUserId() {
		return UserId;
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

	public String getSchoolName() {
		return SchoolName;
	}

	public String getDegreessName() {
		return DegreessName;
	}

	public String getTutor() {
		return Tutor;
	}

	public String getIntroduces() {
		return Introduces;
	}
}

/*
 * Read-only buyer list row. GetUserBuyerListData extends it unchanged, so a field added here is
 * mapped for both lists.
 */
package com.rallario.data;

/**
 * 买手列表项（UserBuyer/GetBuyerArea）
 */
public class BuyerListInfo {

	private int UserId;
	private String UserName;
	private String HeadImgUrl;
	private int Gender;// 1 男，2 女，其他保密
	private String DegreessName;// 学历
	private String Introduces;// 简介
	private String ClothCategoriesName;// 熟悉面料
	private String Territory;// 地区
	/**
	 * Apart from UserId, Gender and Volume, every field is a String and is not parsed here.
	 */
	private int Volume;// 成交量
	private String WorkYearName;// 从业年限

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

	public String getDegreessName() {
		return DegreessName;
	}

	public String getIntroduces() {
		return Introduces;
	}

	public String getClothCategoriesName() {
		return ClothCategoriesName;
	}

	public String getTerritory() {
		return Territory;
	}

	public int getVolume() {
		return Volume;
	}

	public String getWorkYearName() {
		return WorkYearName;
	}
}

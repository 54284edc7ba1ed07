/*
 * Read-only ranking row with avatar, name, gender and volume. It has no ID field, so a row cannot
 * be linked back to a buyer through this class alone.
 */
package com.rallario.data;

/**
 * 买手排行（UserBuyer/GetUserBuyerRanking），按成交量排序
 */
public class BuyerRanking {

	private String HeadImgUrl;
	private String UserName;
	private int Gender;// 1 男，2 女，其他保密
	private int Volume;// 成交量

	public String getHeadImgUrl() {
		return HeadImgUrl;
	}

	public String getUserName() {
		return UserName;
	}

	public int getGender() {
		return Gender;
	}

	public int getVolume() {
		return Volume;
	}
}

/*
 * Mutable summary row for one blogger in a click ranking, with a getter and a setter for each
 * field.
 */
package com.rallario.results;

//博客排名缩略信息
public class BlogRankInfo {

	/**
	 * The click count and the rank are strings, while the user id and gender are ints. Callers
	 * must parse the strings before comparing or sorting them as numbers.
	 */
	String ClickCount;// 总点击数
	int UserId;// 博主用户ID
	String UserName;// 博主用户名称
	String Rank;// 点击数排名
	String HeadImgUrl;// 用户头像地址
	int Gender;// 性别
	
	public String getClickCount() {
		return ClickCount;
	}
	public void setClickCount(String clickCount) {
		ClickCount = clickCount;
	}
	public int getUserId() {
		return UserId;
	}
	public void setUserId(int userId) {
		UserId = userId;
	}
	public String getUserName() {
		return UserName;
	}
	public void setUserName(String userName) {
		UserName = userName;
	}
	public String getRank() {
		return Rank;
	}
	public void setRank(String rank) {
		Rank = rank;
	}
	public String getHeadImgUrl() {
		return HeadImgUrl;
	}
	public void setHeadImgUrl(String headImgUrl) {
		HeadImgUrl = headImgUrl;
	}
	public int getGender() {
		return Gender;
	}
	public void setGender(int gender) {
		Gender = gender;
	}
	
}

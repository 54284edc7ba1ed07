/*
 * Holds the current user's login fields, contact details and role flags as plain mutable values,
 * with no validation or parsing.
 */
package com.rallario.bean;

/**
 * 当前用户：登录信息（保存在本地数据库）和会员资料
 */
public class UserBean {

	/**
	 * userId is a String here, while member IDs in list classes such as BuyerListInfo are int.
	 */
	private String userId;
	private String userName;
	/**
	 * Stores the password string exactly as set.
	 */
	private String userPw;
	private String userEmail;
	private String mobile;
	private int gender;// 0 保密，1 男，2 女
	/**
	 * The role flags are plain ints with the same names as the AccountInfoData flags; no range is
	 * checked on set.
	 */
	private int isDesigner;
	private int isBuyer;
	private int isBrand;
	private int isGarmentFty;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserPw() {
		return userPw;
	}

	public void setUserPw(String userPw) {
		this.userPw = userPw;
	}

	public String getUserEmail() {
		return userEmail;
	}

	public void setUserEmail(String userEmail) {
		this.userEmail = userEmail;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public int getIsDesigner() {
		return isDesigner;
	}

	public void setIsDesigner(int isDesigner) {
		this.isDesigner = isDesigner;
	}

	public int getIsBuyer() {
		return isBuyer;
	}

	public void setIsBuyer(int isBuyer) {
		this.isBuyer = isBuyer;
	}

	public int getIsBrand() {
		return isBrand;
	}

	public void setIsBrand(int isBrand) {
		this.isBrand = isBrand;
	}

	public int getIsGarmentFty() {
		return isGarmentFty;
	}

	public void setIsGarmentFty(int isGarmentFty) {
		this.isGarmentFty = isGarmentFty;
	}
}

/*
 * Holds the current user's data in one static UserBean shared across the app, with static getters
 * and setters passing straight through to it. setLogin stores id, name and password, and setLogout
 * clears those three and the third-party flag. Email, gender, mobile and the role fields are left
 * as they were by setLogout. isLogin reads the password and the flag.
 */
package com.rallario.utils;

import android.text.TextUtils;

import com.rallario.bean.UserBean;

/**
 * 用户数据管理类 
 */
public class UserMgr {

	/**
	 * A single instance that is never replaced, so every caller reads and writes the same user.
	 */
	private static final UserBean USER = new UserBean();
	private static boolean isThreeLogined = false;	//三方登陆
	
	 
	/**
	 * 登陆 
	 */
	public static void setLogin(String id,String name,String password) {
		USER.setUserId(id);
		USER.setUserName(name);
		USER.setUserPw(password);
	}
	
	/**
	 * 退出登陆 
	 */
	public static void setLogout() {
		USER.setUserId(null);
		USER.setUserName(null);
		USER.setUserPw(null);
		// Reset here so isLogin returns false after logout until a new login sets a password or
		// the flag.
		isThreeLogined = false;
	}
	
	public static void setIsThreeLogined(boolean isThreeLogined) {
		UserMgr.isThreeLogined = isThreeLogined;
	}
	
	public static boolean isLogin() {
		// Either a non-empty password or the third-party flag counts as logged in.
		return (!TextUtils.isEmpty(USER.getUserPw())) || isThreeLogined;
	}
	
	public static String getId() {
		return USER.getUserId();
	}
	
	public static String getEmail() {
		return USER.getUserEmail();
	}
	
	public static void setEmail(String userEmail) {
		USER.setUserEmail(userEmail);
	}
	
	public static int getGender() {
		return USER.getGender();
	}

	public static void setGender(int gender) {
		USER.setGender(gender);
	}
	
	public static String getUserName() {
		return USER.getUserName();
	}

	public static void setUserName(String userName) {
		USER.setUserName(userName);
	}
	
	public static String getMobile() {
		return USER.getMobile();
	}

	public static void setMobile(String mobile) {
		USER.setMobile(mobile);
	}
	
	/**
	 * Returns the same value as getUserName.
	 */
	public static String getName() {
		return USER.getUserName();
	}
	
	
	public static String getPw() {
		return USER.getUserPw();
	}

	public static int getIsDesigner() {
		return USER.getIsDesigner();
	}

	public static void setIsDesigner(int isDesigner) {
		USER.setIsDesigner(isDesigner);
	}

	public static int getIsBuyer() {
		return USER.getIsBuyer();
	}

	public static void setIsBuyer(int isBuyer) {
		USER.setIsBuyer(isBuyer);
	}

	public static int getIsBrand() {
		return USER.getIsBrand();
	}

	public static void setIsBrand(int isBrand) {
		USER.setIsBrand(isBrand);
	}

	public static int getIsGarmentFty() {
		return USER.getIsGarmentFty();
	}

	public static void setIsGarmentFty(int isGarmentFty) {
		USER.setIsGarmentFty(isGarmentFty);
	}
	
	

}

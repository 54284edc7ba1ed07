/*
 * Member profile, read field by field from the server's keys. Username, Email, Mobile and QQ have
 * only getters, while the name, avatar, gender and role flags can also be changed locally.
 */
package com.rallario.data;

import java.io.Serializable;

/**
 * 会员资料（Member/Get）
 */
public class AccountInfoData implements Serializable {

	/**
	 * A fixed serialVersionUID keeps serialized copies readable while field changes stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The capitalized names must match the response keys exactly for reflection-based JSON
	 * mapping, so renaming a field silently leaves it unset.
	 */
	private String Username;// 登录名
	private String Name;// 真实姓名
	private String Avatar;// 头像地址
	private int Gender;// 0 保密，1 男，2 女
	private int IsDesigner;// 角色标记，大于0表示有该角色
	/**
	 * IsBuyer, IsBrand and IsGarmentFty are role flags in the same form as IsDesigner.
	 */
	private int IsBuyer;
	private int IsBrand;
	private int IsGarmentFty;
	private String Email;
	private String Mobile;
	private String QQ;

	public String getUsername() {
		return Username;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getAvatar() {
		return Avatar;
	}

	public void setAvatar(String avatar) {
		Avatar = avatar;
	}

	public int getGender() {
		return Gender;
	}

	public void setGender(int gender) {
		Gender = gender;
	}

	public int getIsDesigner() {
		return IsDesigner;
	}

	public void setIsDesigner(int isDesigner) {
		IsDesigner = isDesigner;
	}

	public int getIsBuyer() {
		return IsBuyer;
	}

	public void setIsBuyer(int isBuyer) {
		IsBuyer = isBuyer;
	}

	public int getIsBrand() {
		return IsBrand;
	}

	public void setIsBrand(int isBrand) {
		IsBrand = isBrand;
	}

	public int getIsGarmentFty() {
		return IsGarmentFty;
	}

	public void setIsGarmentFty(int isGarmentFty) {
		IsGarmentFty = isGarmentFty;
	}

	public String getEmail() {
		return Email;
	}

	public String getMobile() {
		return Mobile;
	}

	public String getQQ() {
		return QQ;
	}
}

/*
 * Holds a service provider's company profile as private fields with getters and setters that store
 * values unchanged: id, name, logo, site, profile text, remark, qualification, contacts and audit
 * status. Unset ints read 0 and unset strings read null.
 */
package com.rallario.data;

import com.rallario.results.BaseJsonRequest;

/**
 * 角色为服务商
 * 
 *
 */
public class RoleGarmentInfo extends BaseJsonRequest {
	/** ID*/
	private int ID;
	/** 公司名称*/
	private String GarmentName;
	/** 公司logo*/
	private String Logo;
	/** 网址*/
	private String GarmentUrl;
	/** 公司简介*/
	private String GarmentProfile;
	/**
	 * Remark and Qualification carry no label comment but behave like the other strings, set and
	 * read as given.
	 */
	private String Remark;
	private String Qualification;
	/** 联系人信息*/
	private String Contacts;
	/** 审核状态*/
	private int IsAudit;
	
	public int getID() {
		return ID;
	}
	/**
	 * The id is an int with no range check, so 0 or negative values are accepted.
	 */
	public void setID(int iD) {
		ID = iD;
	}
	public String getGarmentName() {
		return GarmentName;
	}
	public void setGarmentName(String garmentName) {
		GarmentName = garmentName;
	}
	public String getLogo() {
		return Logo;
	}
	public void setLogo(String logo) {
		Logo = logo;
	}
	public String getGarmentUrl() {
		return GarmentUrl;
	}
	public void setGarmentUrl(String garmentUrl) {
		GarmentUrl = garmentUrl;
	}
	public String getGarmentProfile() {
		return GarmentProfile;
	}
	public void setGarmentProfile(String garmentProfile) {
		GarmentProfile = garmentProfile;
	}
	public String getRemark() {
		return Remark;
	}
	public void setRemark(String remark) {
		Remark = remark;
	}
	public String getContacts() {
		return Contacts;
	}
	public void setContacts(String contacts) {
		Contacts = contacts;
	}
	public String getQualification() {
		return Qualification;
	}
	public void setQualification(String qualification) {
		Qualification = qualification;
	}
	public int getIsAudit() {
		return IsAudit;
	}
	public void setIsAudit(int isAudit) {
		IsAudit = isAudit;
	}
	
	
}

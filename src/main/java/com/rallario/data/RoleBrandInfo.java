/*
 * Holds a brand party's profile as private fields with paired getters and setters: name, logo and
 * site links, company and contact details, qualification and an audit status. Setters store each
 * value unchanged with no checks, and whatever BaseJsonRequest adds is inherited as is.
 */
package com.rallario.data;

import com.rallario.results.BaseJsonRequest;

/**
 * 角色为品牌方
 * 
 *
 */
public class RoleBrandInfo extends BaseJsonRequest {
	/** 品牌名称*/
	private String BrandName;
	/** 品牌商标*/
	private String BrandLogoUrl;
	/** 品牌网址*/
	private String BrandUrl;
	/**
	 * Has no label comment but is stored and read like the other strings, and it is null until its
	 * setter runs.
	 */
	private String BrandRemarks;
	/** 公司信息*/
	private String CompanyInfo;
	/** 经营许可证*/
	private String Qualification;
	/** 联系人信息*/
	private String ContactInfo;
	/** 审核状态*/
	private int IsAudit;
	public String getBrandName() {
		return BrandName;
	}
	public void setBrandName(String brandName) {
		BrandName = brandName;
	}
	public String getBrandLogoUrl() {
		return BrandLogoUrl;
	}
	public void setBrandLogoUrl(String brandLogoUrl) {
		BrandLogoUrl = brandLogoUrl;
	}
	public String getBrandUrl() {
		return BrandUrl;
	}
	public void setBrandUrl(String brandUrl) {
		BrandUrl = brandUrl;
	}
	public String getBrandRemarks() {
		return BrandRemarks;
	}
	public void setBrandRemarks(String brandRemarks) {
		BrandRemarks = brandRemarks;
	}
	public String getCompanyInfo() {
		return CompanyInfo;
	}
	public void setCompanyInfo(String companyInfo) {
		CompanyInfo = companyInfo;
	}
	public String getQualification() {
		return Qualification;
	}
	public void setQualification(String qualification) {
		Qualification = qualification;
	}
	public String getContactInfo() {
		return ContactInfo;
	}
	public void setContactInfo(String contactInfo) {
		ContactInfo = contactInfo;
	}
	/**
	 * The status is an int, so an instance whose status was never set reports 0 rather than a
	 * missing value.
	 */
	public int getIsAudit() {
		return IsAudit;
	}
	public void setIsAudit(int isAudit) {
		IsAudit = isAudit;
	}
	
}

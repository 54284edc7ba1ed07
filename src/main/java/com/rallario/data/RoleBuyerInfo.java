/*
 * Holds a buyer's profile, each part with a plain getter and setter: company, area, main
 * categories, position, work years, education, a personal introduction, audit status and a remark.
 * Several values come as pairs of a code and its display name. These are separate fields, and this
 * class never keeps them in step.
 */
package com.rallario.data;

import com.rallario.results.BaseJsonRequest;

/**
 * 角色为采购商
 * 
 *
 */
public class RoleBuyerInfo extends BaseJsonRequest {
	/** 公司名称*/
	private String Company;
	/** 地区名称*/
	private String AreaName;
	/** 地区ID*/
	private int AreaId;
	/** 主营关键字*/
	private String ClothCategoriesName;
	/** 主营关键字ID*/
	private String ClothCategoriesIds;
	/** 职务*/
	private String Position;
	/** 工作年限名称*/
	private String WorkYearsName;
	/** 工作年限*/
	private int WorkYears;
	/** 学历*/
	private int Degress;
	/** 学历名称*/
	private String DegressName;
	/** 个性标签*/
	private String Introduction;
	/** 审核状态 */
	private int IsAudit;	
	/** 备注*/
	private String Remark;
	
	
	public int getAreaId() {
		return AreaId;
	}
	/**
	 * The category ids are kept as one String, not as a list, and this class does not parse it.
	 */
	public String getClothCategoriesIds() {
		return ClothCategoriesIds;
	}
	public String getPosition() {
		return Position;
	}
	public int getDegress() {
		return Degress;
	}
	public String getIntroduction() {
		return Introduction;
	}
	public String getRemark() {
		return Remark;
	}
	public String getDegressName() {
		return DegressName;
	}
	public int getIsAudit() {
		return IsAudit;
	}
	public int getWorkYears() {
		return WorkYears;
	}
	public String getCompany() {
		return Company;
	}
	public String getAreaName() {
		return AreaName;
	}
	public String getClothCategoriesName() {
		return ClothCategoriesName;
	}
	public String getWorkYearsName() {
		return WorkYearsName;
	}
	/**
	 * Changing the id here leaves AreaName untouched, so both setters must be called to keep the
	 * pair consistent.
	 */
	public void setAreaId(int areaId) {
		AreaId = areaId;
	}
	public void setClothCategoriesIds(String clothCategoriesIds) {
		ClothCategoriesIds = clothCategoriesIds;
	}
	public void setPosition(String position) {
		Position = position;
	}
	/**
	 * Likewise sets only the number; DegressName needs its own setter call.
	 */
	public void setDegress(int degress) {
		Degress = degress;
	}
	public void setIntroduction(String introduction) {
		Introduction = introduction;
	}
	public void setRemark(String remark) {
		Remark = remark;
	}
	public void setDegressName(String degressName) {
		DegressName = degressName;
	}
	public void setIsAudit(int isAudit) {
		IsAudit = isAudit;
	}
	/**
	 * Sets only the number; WorkYearsName is a separate field and must be set to match.
	 */
	public void setWorkYears(int workYears) {
		WorkYears = workYears;
	}
	public void setCompany(String company) {
		Company = company;
	}
	public void setAreaName(String areaName) {
		AreaName = areaName;
	}
	public void setClothCategoriesName(String clothCategoriesName) {
		ClothCategoriesName = clothCategoriesName;
	}
	public void setWorkYearsName(String workYearsName) {
		WorkYearsName = workYearsName;
	}
	
}

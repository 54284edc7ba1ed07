/*
 * Holds a designer's profile: the brand and series they belong to, school, education, tutor,
 * awards, experience, personal tags, a name, an audit status and a remark. Fields are private,
 * with plain getters and setters that store values without checks. Brand, series and education
 * each appear as an int id plus a name string, and nothing here keeps the two halves consistent.
 */
package com.rallario.data;

import com.rallario.results.BaseJsonRequest;

/**
 * 角色为设计人
 * 
 *
 */
public class RoleDesignerInfo extends BaseJsonRequest {
	/** 所属品牌 ID*/
	private int BrandId;
	/** 所属品牌*/
	private String BrandName;
	/** 所属系列 ID*/
	private int SeriesId;
	
	/** 所属系列*/
	private String SeriesName;
	/** 毕业院校*/
	private String School;
	/** 学历名称*/
	private String DegressName;
	/** 学历值*/
	private int Degress;
	/** 指点老师*/
	private String Tutor;
	/** 获奖情况*/
	private String Activity;
	/** 设计经验*/
	private String Experience;
	/** 个性标签*/
	private String Introduction;
	/** 审核状态*/
	private int IsAudit;
	/** 设计名称*/
	private String Name;
	

	
    /** 备注*/
	private String Remark;

	public int getBrandId() {
		return BrandId;
	}

	/**
	 * Updates only the id; call setBrandName too, or the pair will disagree.
	 */
	public void setBrandId(int brandId) {
		BrandId = brandId;
	}

	public int getSeriesId() {
		return SeriesId;
	}

	/**
	 * The same holds for the series: SeriesName is not derived from this id.
	 */
	public void setSeriesId(int seriesId) {
		SeriesId = seriesId;
	}

	public String getSchool() {
		return School;
	}

	public void setSchool(String school) {
		School = school;
	}

	public int getDegress() {
		return Degress;
	}

	public void setDegress(int degress) {
		Degress = degress;
	}

	public String getTutor() {
		return Tutor;
	}

	public void setTutor(String tutor) {
		Tutor = tutor;
	}

	public String getActivity() {
		return Activity;
	}

	public void setActivity(String activity) {
		Activity = activity;
	}

	public String getExperience() {
		return Experience;
	}

	public void setExperience(String experience) {
		Experience = experience;
	}

	public String getIntroduction() {
		return Introduction;
	}

	public void setIntroduction(String introduction) {
		Introduction = introduction;
	}

	public String getRemark() {
		return Remark;
	}

	public void setRemark(String remark) {
		Remark = remark;
	}

	public String getBrandName() {
		return BrandName;
	}

	public void setBrandName(String brandName) {
		BrandName = brandName;
	}

	public String getSeriesName() {
		return SeriesName;
	}

	public void setSeriesName(String seriesName) {
		SeriesName = seriesName;
	}

	public String getDegressName() {
		return DegressName;
	}

	public void setDegressName(String degressName) {
		DegressName = degressName;
	}
	
	/**
	 * The int status defaults to 0 when never set, so within this class 0 cannot be told apart
	 * from an unset value.
	 */
	public int getIsAudit() {
		return IsAudit;
	}

	public void setIsAudit(int isAudit) {
		IsAudit = isAudit;
	}

	public String getName() {
		return Name;
	}

	/**
	 * Name is separate from BrandName and SeriesName, and setting it changes nothing else.
	 */
	public void setName(String name) {
		Name = name;
	}
	
}

/*
 * Holds one procurement record: creation time, id, company name, contact person and details, text
 * and state, each with a getter and setter that copy the value as given. The fields are
 * package-private, so other classes in com.rallario.results can read and write them without the
 * accessors.
 */
package com.rallario.results;

public class ProcurementInfo {
	String CreateTime;

	int ProcurementId;

	String CompanyName;
	
	String Linkman;
	
	String Contact;
	
	String ProcurementInfo;
	/**
	 *  需求状态
	 */
	String DelegateState;

	public String getCreateTime() {
		return CreateTime;
	}

	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}

	public int getProcurementId() {
		return ProcurementId;
	}

	public void setProcurementId(int procurementId) {
		ProcurementId = procurementId;
	}

	public String getCompanyName() {
		return CompanyName;
	}

	public void setCompanyName(String companyName) {
		CompanyName = companyName;
	}

	public String getLinkman() {
		return Linkman;
	}

	public void setLinkman(String linkman) {
		Linkman = linkman;
	}

	public String getContact() {
		return Contact;
	}

	public void setContact(String contact) {
		Contact = contact;
	}

	public String getProcurementInfo() {
		return ProcurementInfo;
	}

	public void setProcurementInfo(String procurementInfo) {
		ProcurementInfo = procurementInfo;
	}

	public String getDelegateState() {
		return DelegateState;
	}

	public void setDelegateState(String delegateState) {
		DelegateState = delegateState;
	}

	@Override
	public String toString() {
		// Lists every field in declaration order; an unset record prints as ProcurementInfo
		// [CreateTime=null, ProcurementId=0, CompanyName=null, ...] with null for each remaining
		// text field.
		return "ProcurementInfo [CreateTime=" + CreateTime + ", ProcurementId="
				+ ProcurementId + ", CompanyName=" + CompanyName
				+ ", Linkman=" + Linkman + ", Contact=" + Contact
				+ ", ProcurementInfo=" + ProcurementInfo + ", DelegateState="
				+ DelegateState + "]";
	}
}

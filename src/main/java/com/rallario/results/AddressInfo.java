/*
 * Mutable shipping-address record with a getter and a setter for each field, used as the
 * ShippingAddress of ConfirmOrderRequest. It extends BaseJsonRequest, so each new instance also
 * holds the access token and user id read from Constant when it is built, plus channel 1, platform
 * 3 and version "1.0".
 */
package com.rallario.results;

import java.io.Serializable;

//地址实体类
public class AddressInfo extends BaseJsonRequest implements Serializable{

	/**
	 * Java serialization writes only the fields declared here. BaseJsonRequest is not
	 * Serializable, so on deserialization its no-arg constructor runs again and reloads the token
	 * and user id from Constant's values at that moment.
	 */
	private int Id;
	private String Province;
	private String City;
	private String District;
	private String Town;
	private String Address;
	private String Zipcode;
	private String Receiver;
	private String Telephone;
	private String Cellphone;
	private String IdNo;
	private boolean IsDefault;
	private boolean IsLatest;
	private int RegionId;
	public int getId() {
		return Id;
	}
	public String getProvince() {
		return Province;
	}
	public String getCity() {
		return City;
	}
	public String getDistrict() {
		return District;
	}
	public String getTown() {
		return Town;
	}
	public String getAddress() {
		return Address;
	}
	public String getZipcode() {
		return Zipcode;
	}
	public String getReceiver() {
		return Receiver;
	}
	public String getTelephone() {
		return Telephone;
	}
	public String getCellphone() {
		return Cellphone;
	}
	public String getIdNo() {
		return IdNo;
	}
	/**
	 * The getter names keep the field's Is prefix, which gives isIsDefault and isIsLatest.
	 */
	public boolean isIsDefault() {
		return IsDefault;
	}
	public boolean isIsLatest() {
		return IsLatest;
	}
	public void setRegionId(int regionId) {
		RegionId = regionId;
	}
	public void setId(int id) {
		Id = id;
	}
	public void setProvince(String province) {
		Province = province;
	}
	public void setCity(String city) {
		City = city;
	}
	public void setDistrict(String district) {
		District = district;
	}
	public void setTown(String town) {
		Town = town;
	}
	public void setAddress(String address) {
		Address = address;
	}
	public void setZipcode(String zipcode) {
		Zipcode = zipcode;
	}
	public void setReceiver(String receiver) {
		Receiver = receiver;
	}
	public void setTelephone(String telephone) {
		Telephone = telephone;
	}
	public void setCellphone(String cellphone) {
		Cellphone = cellphone;
	}
	public void setIdNo(String idNo) {
		IdNo = idNo;
	}
	public void setIsDefault(boolean isDefault) {
		IsDefault = isDefault;
	}
	public void setIsLatest(boolean isLatest) {
		IsLatest = isLatest;
	}
	public int getRegionId() {
		return RegionId;
	}

}

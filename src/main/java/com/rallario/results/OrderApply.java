/*
 * Refund application whose fields have no accessors. Its own private UserId is a separate field
 * from BaseJsonRequest's UserId.
 */
package com.rallario.results;

public class OrderApply extends BaseJsonRequest {

	private String OrderId;

	/**
	 * 订单的快递单号(对应当前的沟通留言)
	 */
	private String TrackingNumber;
	/**
	 * 快递公司
	 */
	private String ExpressCompany;
	/**
	 * 【供应商编号】
	 */
	private String UserId;
	/**
	 * 【退款金额】
	 */
	private float Amount;
	/**
	 * 【退款类型】
	 */
	private int ReturnType;
	/**
	 * 【退款原因】
	 */
	private String Remark;

}

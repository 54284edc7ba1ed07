package com.rallario.results;

import com.rallario.constant.Constant;

//基础信息实体类  重点  必备
public class BaseJsonRequest {

	private String accessToken;//授权码ID
	private int channel;//渠道
	private int platform;//平台ID
	private String ver;//版本号 
	private String UserId;//用户信息（访问用户ID）
	public BaseJsonRequest() {
		// Token and user ID are copied once, here; later changes to Constant don't reach existing
		// requests.
		accessToken = Constant.accessToken ;
		channel = 1;
		platform = 3;
		ver = "1.0";
		UserId = Constant.authenUserId;
	}
}

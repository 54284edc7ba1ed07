package com.rallario.api;

import com.rallario.response.BaseResponse;

/**
 * {code, msg, data}，data 保存服务器返回 data 的 JSON 原文，由调用方自行解析
 */
public class StringResponse extends BaseResponse {

	private String data;

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}
}

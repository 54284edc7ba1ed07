package com.rallario.api;

/**
 * {code, msg, data}，data 保存服务器返回 data 的 JSON 原文，由调用方自行解析
 */
public class StringResponse {

	private int code;
	private String msg;
	private String data;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}
}

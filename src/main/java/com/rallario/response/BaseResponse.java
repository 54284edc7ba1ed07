/*
 * Common status envelope. ApiHttpUtils sets code to the HTTP status, or to -1 on local failures,
 * so a non-zero code may not come from the server.
 */
package com.rallario.response;

/**
 * 接口返回基类：{code, msg}，code == 0 表示成功
 */
public class BaseResponse {

	private int code;
	private String msg;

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
}

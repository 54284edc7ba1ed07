package com.rallario.response;

/**
 * 带数据的返回：{code, msg, data}，data 的类型由调用方指定
 */
public class ListBaseResponse<T> extends BaseResponse {

	private T data;

	public T getData() {
		return data;
	}
}

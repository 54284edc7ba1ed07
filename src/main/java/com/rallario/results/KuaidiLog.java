/*
 * One logistics tracking entry: a time string and its content text, both read-only.
 */
package com.rallario.results;

/**
 * 物流跟踪记录（Order/LogisticsTracking）
 */
public class KuaidiLog {

	private String Time;
	private String Content;

	public String getTime() {
		return Time;
	}

	public String getContent() {
		return Content;
	}
}

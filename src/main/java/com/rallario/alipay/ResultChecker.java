/*
 * Splits a PayTask result string into status, memo and result. Each part stays an empty string
 * when it is missing or the input is null.
 */
package com.rallario.alipay;

/**
 * 解析PayTask返回的支付结果：resultStatus={..};memo={..};result={..}
 */
public class ResultChecker {
	private String resultStatus = "";
	private String memo = "";
	private String result = "";

	public ResultChecker(String content) {
		if (content == null)
			return;
		resultStatus = getValue(content, "resultStatus", false);
		memo = getValue(content, "memo", false);
		result = getValue(content, "result", true);
	}

	// result在最后，内容取到最后一个"}"
	private static String getValue(String content, String key, boolean last) {
		// Searching for the key plus "={" stops "result" from matching inside "resultStatus".
		// Example: for "resultStatus={9000};memo={};result={ok}", start = 0 + 12 + 2 = 14 and the
		// next "}" is at 18, giving "9000".
		int start = content.indexOf(key + "={");
		if (start < 0)
			return "";
		start += key.length() + 2;
		// For result the last "}" is used, so braces inside the value stay in it. An empty pair
		// such as memo={} gives end == start and so an empty string.
		int end = last ? content.lastIndexOf("}") : content.indexOf("}", start);
		return end < start ? "" : content.substring(start, end);
	}

	public String getResultStatus() {
		return resultStatus;
	}

	/**
	 * 支付结果内容；为空时（如未支付）返回支付宝的说明memo
	 */
	public String getResult() {
		return result.length() > 0 ? result : memo;
	}

	/**
	 * 9000：订单支付成功
	 */
	public boolean isPayOk() {
		return "9000".equals(resultStatus);
	}
}

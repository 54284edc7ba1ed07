// Stand-in for the Alipay SDK: Alipay is a billing service, so pay() never takes money; it answers at once the
// result string of a payment the user did not complete (6001). Only a test may answer paid, with its own shadow.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	public PayTask(Activity activity) {
	}

	/** Called off the main thread with the order string; the answer says the user left without paying. */
	public String pay(String orderInfo) {
		return "resultStatus={6001};memo={操作已经取消。};result={}";
	}
}

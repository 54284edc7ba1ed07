/*
 * Reports a finished payment for an order to the server through DataInterface.orderPayResult on a
 * background thread. The trade time is stamped when the task is constructed, not when it runs, and
 * without an onPostExecute this class does nothing with the response.
 */
package com.rallario.task;

import android.os.AsyncTask;

import com.rallario.response.BaseResponse;
import com.rallario.utils.DataInterface;

import java.text.SimpleDateFormat;
import java.util.Date;

public class OrderPayResultTask extends AsyncTask<Void, Void, BaseResponse> {
	private String orderId;
	private String tradeTime;
	private String tradeNo;
	private double tradeAmount;
	private int paymentTypeId;
	private String paymentTypeName;

	public OrderPayResultTask(String orderId, String tradeNo,
			double tradeAmount, int paymentTypeId, String paymentTypeName) {
		this.orderId = orderId;
		// The no-argument SimpleDateFormat uses the default locale's short date and time pattern.
		SimpleDateFormat format = new SimpleDateFormat();
		Date currentTime = new Date();
		this.tradeTime = format.format(currentTime);
		this.tradeNo = tradeNo;
		this.tradeAmount = tradeAmount;
		this.paymentTypeId = paymentTypeId;
		this.paymentTypeName = paymentTypeName;
	}

	@Override
	protected BaseResponse doInBackground(Void... params) {
		// The final argument is always passed as null.
		BaseResponse result = DataInterface.orderPayResult(orderId, tradeTime,
				tradeNo, tradeAmount, paymentTypeId, paymentTypeName, null);
		return result;
	}
}

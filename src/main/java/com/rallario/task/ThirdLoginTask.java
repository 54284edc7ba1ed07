/*
 * Checks a third-party login by openId and account type through DataInterface.getThirdPartyLogin
 * on a background thread. The optional progress dialog is shown before the request and dismissed
 * after it returns. The response only reaches the base onPostExecute, so a caller must read it
 * through a subclass or the task's get.
 */
package com.rallario.task;

import android.os.AsyncTask;

import com.rallario.WaitingProcessInterface;
import com.rallario.response.BaseResponse;
import com.rallario.utils.DataInterface;

public class ThirdLoginTask extends AsyncTask<Void, Void, BaseResponse> {

	public ThirdLoginTask(String openId, String type,
			WaitingProcessInterface waiting) {
		this.openId = openId;
		this.nowType = type;
		this.mWaiting = waiting;
	}

	public static final String QQ_TYPE = "QQ";
	public static final String WX_TYPE = "Weixin";

	private WaitingProcessInterface mWaiting;

	private String nowType = "";
	private String openId;

	@Override
	protected void onPreExecute() {

		if (mWaiting != null) {
			mWaiting.showProgressDialog("正在验证登录信息..");
		}

	}

	@Override
	protected BaseResponse doInBackground(Void... params) {
		return DataInterface.getThirdPartyLogin(openId, nowType);
	}

	@Override
	protected void onPostExecute(BaseResponse result) {
		if (mWaiting != null) {
			mWaiting.dismissProgressDialog();
		}
		super.onPostExecute(result);
	}

}

/*
 * Uploads the user's profile through DataInterface.saveUserInfo on a background thread. The call
 * is wrapped in the optional WaitingProcessInterface's progress dialog, which is shown in
 * onPreExecute and dismissed in onPostExecute whatever the result.
 */
package com.rallario.task;

import android.os.AsyncTask;

import com.rallario.WaitingProcessInterface;
import com.rallario.response.BaseResponse;
import com.rallario.utils.DataInterface;

public class SaveUserInfoTask extends AsyncTask<Void, Void, BaseResponse> {
	WaitingProcessInterface wInterface;
	String realName;
	String email;
	String mobile;
	int gender;
	int isBuyer;
	int isDesigner;
	int isBrand;
	int isGarmentFty;

	/**
	 * The role flags arrive in designer, buyer, brand, factory order, unlike the field order, and
	 * saveUserInfo receives them in this same constructor order.
	 */
	public SaveUserInfoTask(String realName, String email, String mobile,
			int gender, int isDesigner, int isBuyer, int isBrand,
			int isGarmentFty, String qq, WaitingProcessInterface wInterface) {
		this.realName = realName;
		this.email = email;
		this.mobile = mobile;
		this.gender = gender;
		this.isDesigner = isDesigner;
		this.isBuyer = isBuyer;
		this.isBrand = isBrand;
		this.isGarmentFty = isGarmentFty;
		this.qq = qq;
		this.wInterface = wInterface;
	}

	String qq;

	@Override
	protected void onPreExecute() {
		if (wInterface != null)
			wInterface.showProgressDialog("正在保存用户信息..");
	}

	@Override
	protected BaseResponse doInBackground(Void... params) {
		return DataInterface.saveUserInfo(realName, email, mobile, gender,
				isDesigner, isBuyer, isBrand, isGarmentFty, qq);
	}

	@Override
	protected void onPostExecute(BaseResponse result) {
		if (wInterface != null) {
			wInterface.dismissProgressDialog();
		}
	}
}

/*
 * Binds a third-party account to the server on a background thread, passing the openId, the
 * account type and the profile fields to DataInterface.bindThirdPartyLogin. The optional
 * WaitingProcessInterface shows a progress dialog before the request and dismisses it when the
 * request returns. The LoginResponse is only handed to the base onPostExecute, so a caller must
 * read it through a subclass or the task's get.
 */
package com.rallario.task;

import android.os.AsyncTask;

import com.rallario.WaitingProcessInterface;
import com.rallario.response.LoginResponse;
import com.rallario.utils.DataInterface;

public class BindThirdLoginTask extends AsyncTask<Void, Void, LoginResponse> {

	public BindThirdLoginTask(String openId, String type, String nickname,
			String gender, String avatar, String country, String city,
			String province, WaitingProcessInterface waiting) {
		this.openId = openId;
		this.nowType = type;
		this.mWaiting = waiting;

		this.avatar = avatar;
		this.city = city;
		this.country = country;
		this.gender = gender;
		this.nickname = nickname;
		this.province = province;
	}

	String avatar;
	String city;
	String country;
	String gender;
	String nickname;
	String province;

	/**
	 * Type strings for QQ and Weixin accounts, shared in value with ThirdLoginTask; the
	 * constructor still accepts any string as the type.
	 */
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
	protected LoginResponse doInBackground(Void... params) {
		return DataInterface.bindThirdPartyLogin(openId, nowType, nickname,
				gender, avatar, country, city, province);
	}

	@Override
	protected void onPostExecute(LoginResponse result) {
		if (mWaiting != null) {
			mWaiting.dismissProgressDialog();
		}
		super.onPostExecute(result);
	}

}

/*
 * Requests an SMS verification code for a mobile number from DataInterface.getAuthCode and passes
 * the integer type through unchanged. The empty onPostExecute ignores the response.
 */
package com.rallario.task;

import android.os.AsyncTask;

import com.rallario.response.MessAuthCodeResponse;
import com.rallario.utils.DataInterface;

public class GetMessAuthCode extends AsyncTask<Void, Void, MessAuthCodeResponse> {
	String mobile;
	int ctype;

	public GetMessAuthCode(String mobile, int type) {
		this.mobile = mobile;
		this.ctype = type;
	}

	@Override
	protected MessAuthCodeResponse doInBackground(Void... params) {
		return DataInterface.getAuthCode(mobile, ctype);
	}

	@Override
	protected void onPostExecute(MessAuthCodeResponse result) {
	}
}

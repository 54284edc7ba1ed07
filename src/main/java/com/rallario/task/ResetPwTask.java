/*
 * Resets the password for a mobile number with an SMS code through DataInterface.resetPw. On the
 * UI thread it toasts the message from the server response, and a null response shows nothing.
 */
package com.rallario.task;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.rallario.response.ResetPwResponse;
import com.rallario.utils.DataInterface;

public class ResetPwTask extends AsyncTask<Void, Void, ResetPwResponse> {
	String mobile;
	String password;
	String code;

	Context ctx;

	public ResetPwTask(String mobile, String password, String code, Context ctx) {
		this.mobile = mobile;
		this.password = password;
		this.code = code;
		this.ctx = ctx;
	}

	@Override
	protected ResetPwResponse doInBackground(Void... params) {
		return DataInterface.resetPw(mobile, password, code);
	}

	@Override
	protected void onPostExecute(ResetPwResponse result) {
		if (result != null) {
			Toast.makeText(ctx, result.getMsg(), Toast.LENGTH_SHORT).show();
		}
	}
}

/*
 * Changes the password on the server on a background thread. On a non-null response it shows a
 * toast, deletes the stored user row, marks the user logged out, opens LoginActivity and finishes
 * the current activity. A null response changes nothing.
 */
package com.rallario.task;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.rallario.activity.LoginActivity;
import com.rallario.response.ChangePwResponse;
import com.rallario.sqlite.UserControl;
import com.rallario.utils.DataInterface;
import com.rallario.utils.UserMgr;

public class ChangePwTask extends AsyncTask<Void, Void, ChangePwResponse> {
	String oldPw;
	String newPw;
	Activity activity;
	String desKey = "des";

	public ChangePwTask(String oldPw, String newPw, Activity activity) {
		this.oldPw = oldPw;
		this.newPw = newPw;
		this.activity = activity;
	}

	@Override
	protected ChangePwResponse doInBackground(Void... params) {
		return DataInterface.changePw(oldPw, newPw);
	}

	@Override
	protected void onPostExecute(ChangePwResponse result) {
		if (result != null) {
			Toast.makeText(activity.getBaseContext(), "修改密码成功", Toast.LENGTH_SHORT)
					.show();
			Intent intent = new Intent(activity, LoginActivity.class);
			// CLEAR_TOP closes the activities above an existing LoginActivity in the task instead
			// of stacking a new one on top.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			UserControl userControl = new UserControl(activity);
			// With the row deleted, a later selectByUserName returns null.
			userControl.deleteUser();
			UserMgr.setLogout();
			activity.startActivity(intent);
			activity.finish();
		}
	}
}

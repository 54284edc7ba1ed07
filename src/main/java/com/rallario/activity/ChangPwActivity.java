/*
 * Lets the user set a new password by typing it twice. When both fields match and are non-empty,
 * the current stored password and the new one are each encrypted with DESUtils using Constant.KEY
 * and Constant.IV. Both encrypted values are then passed to ChangePwTask; otherwise a format toast
 * is shown.
 */
package com.rallario.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.rallario.constant.Constant;
import com.rallario.task.ChangePwTask;
import com.rallario.utils.DESUtils;
import com.rallario.utils.UserMgr;
import com.rallario.ydf.R;

public class ChangPwActivity extends Activity implements View.OnClickListener {
	private TextView tvNewPw;
	private TextView reNewPw;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pw_edit);
		tvNewPw = (TextView) findViewById(R.id.edt_new_pw);
		reNewPw = (TextView) findViewById(R.id.edt_re_newpw);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.but_save).setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.but_save:
			String newPwStr = tvNewPw.getText().toString();
			String reNewPwStr = reNewPw.getText().toString();
			// Both fields must be equal and non-empty, e.g. "abc" and "abc" pass, while two empty
			// fields fail.
			if (newPwStr.equals(reNewPwStr) && !TextUtils.isEmpty(newPwStr)
					&& !TextUtils.isEmpty(reNewPwStr)) {
				// If encryption throws, the stack trace is printed, no task is started and no
				// message is shown.
				try {
					String oldPw = DESUtils.encrypt(UserMgr.getPw(), Constant.KEY,
							Constant.IV);
					String newPw = DESUtils.encrypt( tvNewPw.getText().toString(), Constant.KEY,
							Constant.IV);
					new ChangePwTask(oldPw,newPw, this).execute();

				} catch (Exception e) {
					e.printStackTrace();
				}

			} else {
				Toast.makeText(this, "请规范输入格式", Toast.LENGTH_SHORT).show();
			}
		default:
			break;
		}
	}
}

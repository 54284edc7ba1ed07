/*
 * Signs the user in, either with an account and password or by handing off to QQ or WeChat login.
 * initView fills the fields with the user stored in the local UserControl database, registers the
 * WeChat API and builds the QQ helper. On the login button, both inputs are trimmed, DES-encrypted
 * with Constant.KEY and Constant.IV, and sent by LoginTask. A success response sets the global
 * Constant.authenUserId, UserMgr's login state, the local user record and an "IsLogined"
 * preference, then closes the screen.
 */
package com.rallario.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.rallario.BaseActivity;
import com.rallario.bean.UserBean;
import com.rallario.constant.Constant;
import com.rallario.response.LoginResponse;
import com.rallario.sqlite.UserControl;
import com.rallario.utils.DESUtils;
import com.rallario.utils.DataInterface;
import com.rallario.utils.UserMgr;
import com.rallario.widget.EditTextWithDel;
import com.rallario.ydf.R;
import com.rallario.ydf.qq.QQLogin;
import com.rallario.ydf.wxapi.WXLogin;
import com.tencent.tauth.Tencent;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

	private Intent mIntent;
	private EditTextWithDel editUser, editPw;
	private QQLogin loginQQ;
	private WXLogin loginWX;
	private UserControl control=null;
	private UserBean remeber=null;
	/**
	 * pw keeps the plain trimmed password so LoginTask can store it after success; enpwd and
	 * enname hold the encrypted values sent to the server.
	 */
	private String pw, enpwd, enname;
	
	/**
	 * Set to true before starting a QQ or WeChat login.
	 */
	private boolean threeLoging = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login2);
		initView();
	}

	private void initView() {
		findViewById(R.id.register).setOnClickListener(this);
		findViewById(R.id.forgetpw).setOnClickListener(this);
		findViewById(R.id.qq).setOnClickListener(this);
		findViewById(R.id.wechat).setOnClickListener(this);
		editUser = (EditTextWithDel) findViewById(R.id.edit_account);
		editPw = (EditTextWithDel) findViewById(R.id.edit_pw);
		control = new UserControl(this);
		// Returns the remembered user, if any; when it is null, both fields stay empty.
		remeber = control.selectByUserName();
		loginQQ = new QQLogin(this,this);
		loginWX = new WXLogin();
		loginWX.regWxApi(this);
		if (remeber != null) {
			editUser.setText(remeber.getUserName());
			editPw.setText(remeber.getUserPw());
		}
		// One Intent is reused for the register and forgot-password screens, and setClass changes
		// its target on each click.
		mIntent = new Intent();
		findViewById(R.id.login_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_btn:
			String account = editUser.getText().toString().trim();
			pw = editPw.getText().toString().trim();
			if (TextUtils.isEmpty(account) || TextUtils.isEmpty(pw)) {
				Toast.makeText(this, "请输入用户名或密码", Toast.LENGTH_SHORT).show();
			} else {
				try {
					// Any encryption exception is printed and no request is sent, so the user sees
					// no message.
					enpwd = DESUtils.encrypt(pw, Constant.KEY, Constant.IV);
					enname = DESUtils.encrypt(account, Constant.KEY, Constant.IV);
					new LoginTask(enname, enpwd).execute();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		case R.id.register:
			mIntent.setClass(this, RegisterActivity.class);
			startActivity(mIntent);
			break;
		case R.id.forgetpw:
			mIntent.setClass(this, ForgetActivity.class);
			startActivity(mIntent);
			break;
		case R.id.wechat:
			if(loginWX!=null){
				threeLoging = true;
				loginWX.wxLogin(this);
			}
			break;
		case R.id.qq:
			if(loginQQ!=null){
				threeLoging = true;
				loginQQ.qqLogin();
			}
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		if(loginWX !=null){
			// Unregisters the WeChat API registered in initView before the activity is torn down.
			loginWX.unregisterApp();
		}
		super.onDestroy();
	}
	
	@Override  
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
          
        super.onActivityResult(requestCode, resultCode, data);  
        if (loginQQ != null) {
        	// Passes activity results to the Tencent SDK so the QQ login outcome reaches
        	// loginQQ.loginListener.
        	Tencent.onActivityResultData(requestCode,resultCode,data,loginQQ.loginListener);
        }       
    }  

	/**
	 * 登录
	 */
	class LoginTask extends AsyncTask<String, Void, LoginResponse> {
		String enname, enpwd;

		public LoginTask(String enname, String enpwd) {
			this.enname = enname;
			this.enpwd = enpwd;
		}

		@Override
		protected LoginResponse doInBackground(String... params) {
			// Uses the values given to the constructor and ignores the varargs params, which is
			// why execute() is called with no arguments.
			return DataInterface.userLogin(enname, enpwd);
		}

		@Override
		protected void onPostExecute(LoginResponse result) {
			if (result != null) {
				LoginResponse.LoginInfo info = result.getData();
				// The code is compared as a String here, with "0" meaning success, and data must
				// also be present.
				if (result.getCode().equals("0") && info != null) {
					// Stored in Constant so other screens, such as IndustryDetailsActivity, send
					// this id with later requests.
					Constant.authenUserId = result.getData().getAuthenUserId();
					UserMgr.setLogin(info.getAuthenUserId(), info.getDisplayName(), pw);
					control.insertUser(info.getAuthenUserId(), info.getDisplayName(), pw);
					SharedPreferences settings = getSharedPreferences("YDF", MODE_PRIVATE);
					SharedPreferences.Editor editor = settings.edit();
					// commit writes the flag synchronously before the screen finishes.
					editor.putBoolean("IsLogined", true);
					editor.commit();
					Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
					LoginActivity.this.finish();
				} else if (result.getMsg().equals("用户名无效")
						&& result.getCode().equals("40200")) {
					Toast.makeText(LoginActivity.this, "用户名无效", Toast.LENGTH_SHORT)
							.show();
				} else {
					Toast.makeText(LoginActivity.this, "登录失败", Toast.LENGTH_SHORT)
							.show();
				}
			}

		}

	}
}

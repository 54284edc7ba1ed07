/*
 * Two-step sign-up screen: the user asks for an SMS code for a mobile number, then submits the
 * code with a password. The number is captured only when the code is requested, so registering
 * needs that step first. On register the password and the stored number are DES-encrypted with the
 * shared key and IV, then posted by RegisterTask. Both requests go through HttpUtil on background
 * threads, and their results are only written to the log.
 */
package com.rallario.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.rallario.constant.Constant;
import com.rallario.response.MessAuthCodeResponse;
import com.rallario.response.RegisterResponse;
import com.rallario.utils.DESUtils;
import com.rallario.utils.HttpUtil;
import com.rallario.widget.EditTextWithDel;
import com.rallario.ydf.R;

public class RegisterFragment extends Fragment implements View.OnClickListener{
	/** 注册账号 */
	private EditTextWithDel mobileNub;

	/** 注册密码 */
	private EditTextWithDel pw;
	
	private EditText codeEdt;
	
	
	/**
	 * Sent as CType with the SMS-code request.
	 */
	private int ctype = 1;
	
	/**
	 * Sent as accountType with the registration request.
	 */
	private int accountType = 2;
	
	/**
	 * Shared by both tasks; each task builds a new instance for its own endpoint before adding
	 * parameters.
	 */
	private HttpUtil httpUtil;
	
	private String messAuthCodeUri = "https://api.shop.example/api/Account/SendSMSCode";
	private String registerUri = "https://api.shop.example/api/Account/Register";
	
	/**
	 * Set only by the code button; registration uses this value, not the field's current text.
	 */
	private String mobile;
	
	/**
	 * Encrypted forms of the mobile and password, written on the UI thread just before
	 * RegisterTask starts.
	 */
	private String enname;
	private String enpwd;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View fragView = inflater.inflate(R.layout.register_accout, container,
				false);
		mobileNub = (EditTextWithDel) fragView.findViewById(R.id.edit_account_reg);
		pw = (EditTextWithDel) fragView.findViewById(R.id.edit_pw_reg);
		codeEdt = (EditText) fragView.findViewById(R.id.edt_auth_code);
		
		fragView.findViewById(R.id.get_auth_code).setOnClickListener(this);
		fragView.findViewById(R.id.btn_reg).setOnClickListener(this);
		return fragView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.get_auth_code:
			mobile = mobileNub.getText().toString().trim();
			if(TextUtils.isEmpty(mobile)){
				Toast.makeText(getActivity(), "手机号不能为空哦~ 亲！", Toast.LENGTH_SHORT).show();
			}else{
				new MessAuthCodeTask().execute(messAuthCodeUri);
			}
			break;
		case R.id.btn_reg:
			String codeStr = codeEdt.getText().toString().trim();
			String pwStr = pw.getText().toString().trim();
			// Checks the stored mobile, so registering before ever requesting a code is rejected
			// here.
			if(TextUtils.isEmpty(codeStr) || TextUtils.isEmpty(pwStr) || TextUtils.isEmpty(mobile)){
				Toast.makeText(getActivity(), "请填写完整", Toast.LENGTH_SHORT).show();
			}else{
				try {
					enpwd = DESUtils.encrypt(pwStr, Constant.KEY, Constant.IV);
					enname = DESUtils.encrypt(mobile, Constant.KEY, Constant.IV);
				} catch (Exception e) {
					e.printStackTrace();
				}
				new RegisterTask(codeStr).execute(registerUri);
			}
			break;
		}
	}
	
	class MessAuthCodeTask extends AsyncTask<String, Void, MessAuthCodeResponse>{

		@Override
		protected MessAuthCodeResponse doInBackground(String... params) {
			// params[0] is the endpoint passed to execute.
			httpUtil = new HttpUtil(params[0]);
			httpUtil.clearParams();
			httpUtil.addParam("Mobile", mobile);
			httpUtil.addParam("CType", ctype);
			httpUtil.addParam("accessToken", Constant.accessToken);
			httpUtil.addParam("channel", 1);
			httpUtil.addParam("platform", 3);
			httpUtil.addParam("ver", "1.0");
			return httpUtil.post(MessAuthCodeResponse.class);
		}

		@Override
		protected void onPostExecute(MessAuthCodeResponse result) {
			// Nothing is shown to the user; code and message go only to the log.
			if(result != null){
				Log.i("dgf", result.getCode()+"----code"+result.getMsg()+"-----msg");
			}
		}
	}
	
	class RegisterTask extends AsyncTask<String, Void, RegisterResponse>{
		/**
		 * SMS code typed by the user, sent in plain form, unlike the name and password.
		 */
		String code;
		public RegisterTask(String code) {
			this.code = code;
		}
		@Override
		protected RegisterResponse doInBackground(String... params) {
			httpUtil = new HttpUtil(params[0]);
			// Only the encrypted values from onClick are sent as username and password; the plain
			// ones never leave the fragment.
			if(enname != null && enpwd != null){
				httpUtil.clearParams();
				httpUtil.addParam("username", enname);
				httpUtil.addParam("password", enpwd);
				httpUtil.addParam("accountType", accountType);
				httpUtil.addParam("code", code);
				httpUtil.addParam("accessToken", Constant.accessToken);
				httpUtil.addParam("channel", 1);
				httpUtil.addParam("platform", 3);
				httpUtil.addParam("ver", "1.0");
			}
			return httpUtil.post(RegisterResponse.class);
		}

		@Override
		protected void onPostExecute(RegisterResponse result) {
			if(result != null){
				// a failed registration may come back without data
				String displayName = result.getData() != null ? result.getData().getDisplayName() : null;
				Log.i("dgf", result.getCode()+"----register code"+result.getMsg()+"----msg"+displayName+"----displayName");
			}
		}
	}
}

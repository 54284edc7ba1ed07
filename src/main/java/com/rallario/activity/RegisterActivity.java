/*
 * Drives a phone-number sign-up screen: the user asks for an SMS code, types it with a password,
 * registers, and can then log straight in from the success dialog. onClick checks the number
 * against IS_PHONE and starts one of the AsyncTasks; each calls DataInterface off the main thread
 * and updates the views in onPostExecute. A successful code request stores the decrypted code in
 * decryptMessCode, which the auth-code watcher compares with the typed text. It also starts a
 * 60-second countdown driven by limitHandler and time. After a successful registration, LoginTask
 * encrypts the credentials, saves the login through UserMgr and shared preferences, and opens
 * MainActivity.
 */
package com.rallario.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.rallario.BaseActivity;
import com.rallario.MainActivity;
import com.rallario.constant.Constant;
import com.rallario.response.BaseResponse;
import com.rallario.response.LoginResponse;
import com.rallario.response.MessAuthCodeResponse;
import com.rallario.utils.AlertDialogEx;
import com.rallario.utils.DESUtils;
import com.rallario.utils.DataInterface;
import com.rallario.utils.UserMgr;
import com.rallario.widget.EditTextWithDel;
import com.rallario.ydf.R;

import java.util.regex.Pattern;

public class RegisterActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Digit count of a phone number; the account watcher colours the get-code button by it and the
	 * get-code branch checks it again.
	 */
	private final int MOBILE_EFFECTIVE_LENGTH = 11;
	/**
	 * Account type sent with every RegisterTask, while ctype below is the type sent with code
	 * requests.
	 */
	private final int ACCOUNTTYPE = 2;
	private EditTextWithDel edtAccount;
	private EditText edtAuthCode;
	private EditTextWithDel edtPw;
	TextView tvGetAuthCode;
	TextView codeState;
	String mobile;
	/**
	 * Set on each register click and read later by LoginTask.onPostExecute, so UserMgr stores the
	 * password from the most recent register attempt.
	 */
	String pwStr;
	/**
	 * Stays null until a code request succeeds and decrypts, so the auth-code watcher never
	 * matches before then.
	 */
	String decryptMessCode;
	private int ctype = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
		runView();
	}

	/**
	 * Must run after setContentView, since findViewById looks up ids in the layout that was just
	 * set.
	 */
	private void runView() {
		edtAccount = (EditTextWithDel) findViewById(R.id.edit_account_reg);
		edtAuthCode = (EditText) findViewById(R.id.edt_auth_code);
		edtPw = (EditTextWithDel) findViewById(R.id.edit_pw_reg);
		findViewById(R.id.exist_account).setOnClickListener(this);
		codeState=(TextView) findViewById(R.id.auth_code_state);
		tvGetAuthCode = (TextView) findViewById(R.id.get_auth_code);
		tvGetAuthCode.setOnClickListener(this);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.btn_reg).setOnClickListener(this);
		edtAccount.addTextChangedListener(new EdtAccountTextWatcher());
		edtAuthCode.addTextChangedListener(new EdtAuthCodeTextWatcher());
	}

	/**
	 * Accepts exactly 11 digits whose first is 1 and second is 3, 4, 5, 7 or 8: "13812345678"
	 * matches, while "12812345678" and the 10-digit "1381234567" do not.
	 */
	public static final Pattern IS_PHONE = Pattern
			.compile("^(1(3|4|5|7|8))\\d{9}$");
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.get_auth_code:
			// Trimmed so spaces around the number don't make the regex fail.
			mobile = edtAccount.getText().toString().trim();
			if(!IS_PHONE.matcher(mobile).matches()){
				Toast.makeText(RegisterActivity.this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
			}else{
				if (!TextUtils.isEmpty(mobile) && mobile.length() == MOBILE_EFFECTIVE_LENGTH) {
					// The label shows progress until MessAuthCodeTask either starts the countdown
					// or restores the label on failure.
					tvGetAuthCode.setText("正在发送..");
					new MessAuthCodeTask(mobile, ctype).execute();
				} else if (TextUtils.isEmpty(mobile)) {
					Toast.makeText(RegisterActivity.this, "请输入手机号码", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(RegisterActivity.this, "请填写完整", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case R.id.exist_account:
			finish();
			break;
		case R.id.back:
			finish();
			break;
		case R.id.btn_reg:
			// Only the mobile number is trimmed; the code and password are sent as typed.
			String codeStr = edtAuthCode.getText().toString();
			pwStr = edtPw.getText().toString();
			mobile=edtAccount.getText().toString().trim();
			if(!IS_PHONE.matcher(mobile).matches()){
				Toast.makeText(RegisterActivity.this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
			}else{
				if (!TextUtils.isEmpty(codeStr) && !TextUtils.isEmpty(pwStr)
						&& !TextUtils.isEmpty(mobile) ) {
					// Arguments follow RegisterTask's constructor order, with the code last.
					new RegisterTask(mobile, pwStr, ACCOUNTTYPE, codeStr).execute();
				} else {
					Toast.makeText(RegisterActivity.this, "请填写完整", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		}
	}

	Handler limitHandler = null;
	/**
	 * Disables the button and posts one message with what 100 each second. With time at 60, the
	 * first message drops it to 59 and updates the label; on the 60th, time reaches 0, the chain
	 * stops and the button is re-enabled, about 60 seconds later. The no-argument Handler uses the
	 * looper of the calling thread, which here is the main thread via onPostExecute.
	 */
	private void sendCodeTimeOut() {
		time=60;
		tvGetAuthCode.setEnabled(false);
		tvGetAuthCode.setText("60秒后重新发送");
		limitHandler= new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Decrements before the what check, so each delivered message costs one second.
				time--;
				if (msg.what == 100) {
					tvGetAuthCode.setText(time+"秒后重新获取");
					if (time <= 0) {
						// Not re-posting ends the countdown; the field is cleared so the next
						// sendCodeTimeOut call creates a fresh handler.
						limitHandler=null;
						tvGetAuthCode.setEnabled(true);
						tvGetAuthCode.setText("重新获取验证码");
					} else {
						limitHandler.sendEmptyMessageDelayed(100, 1000);
					}
				}
			}
		};
		limitHandler.sendEmptyMessageDelayed(100, 1000);
	}
    /**
     * Shared with the handler and reset to 60 at the start of each countdown.
     */
    private int time=60;


	 /**
	  * Encrypts name and password with DESUtils using Constant.KEY and IV, then calls userLogin.
	  * If encrypt throws, the catch prints it and the call goes ahead with whichever fields were
	  * already replaced.
	  */
	 class LoginTask extends AsyncTask<String, Void, LoginResponse> {
	        String enname;
	        String enpwd;
	        public LoginTask(String enname, String enpwd) {
	            this.enname=enname;
	            this.enpwd=enpwd;
	        }

	        @Override
	        protected LoginResponse doInBackground(String... params) {
		     	try {
		     		enname=DESUtils.encrypt(enname, Constant.KEY, Constant.IV);
		     		enpwd=DESUtils.encrypt(enpwd, Constant.KEY, Constant.IV);
				} catch (Exception e) {
					e.printStackTrace();
				}
	            return DataInterface.userLogin(enname,enpwd);
	        }

	        @Override
	        protected void onPreExecute() {
	            showProgressDialog("正在登录..");
	        }

	        @Override
	        protected void onPostExecute(LoginResponse result) {
	            dismissProgressDialog();
	            if (result != null) {
	            	LoginResponse.LoginInfo loginInfo=result.getData();
	            	Log.i("lvv", result.getCode()+"---code--"+(loginInfo != null ? loginInfo.getDisplayName() : null)+"---d");
	                // Success needs the string code "0" and non-null data. It then sets
	                // Constant.authenUserId, stores the login with pwStr, sets IsLogined in the
	                // "YDF" preferences, and opens MainActivity on its MY_CONTENT page with
	                // CLEAR_TOP. A null result only dismisses the dialog.
	                if(result.getCode().equals("0")&&loginInfo!=null){
	                	Constant.authenUserId=result.getData().getAuthenUserId();
	                	UserMgr.setLogin(loginInfo.getAuthenUserId(),loginInfo.getDisplayName(),pwStr);
	                	SharedPreferences settings = getSharedPreferences("YDF", MODE_PRIVATE);
		    			SharedPreferences.Editor editor = settings.edit();
		    			editor.putBoolean("IsLogined", true);
		    			editor.commit();
							Toast.makeText(RegisterActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
							
							Intent intent = new Intent(RegisterActivity.this, MainActivity.class);
		        			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		        			intent.putExtra("ToPage", MainActivity.MY_CONTENT);
		        			startActivity(intent);
					}else{
						// The specific toast appears only when both the message and the code 40200
						// match; every other failure gets the generic one.
						if(result.getMsg().equals("用户名无效") && result.getCode().equals("40200")){
							Toast.makeText(RegisterActivity.this, "用户名无效", Toast.LENGTH_SHORT).show();
						}else{
							Toast.makeText(RegisterActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
						}
	                	
	                }
	            }
	            
	            
	            
	        }
	    }
	/**
	 * Requests an SMS code for a number; type is the ctype value from the click handler.
	 */
	class MessAuthCodeTask extends AsyncTask<Void, Void, MessAuthCodeResponse> {
		String name;
		int type;

		public MessAuthCodeTask(String name, int type) {
			this.name = name;
			this.type = type;
		}

		@Override
		protected MessAuthCodeResponse doInBackground(Void... params) {
			return DataInterface.getAuthCode(name,
					type);
		}

		@Override
		protected void onPreExecute() {
			showProgressDialog("正在发送短信..");
		}

		@Override
		protected void onPostExecute(MessAuthCodeResponse result) {
			dismissProgressDialog();
			if (result != null) {
				String codeData = result.getData();
				int code=result.getCode();
				// Here the code is an int, unlike the string code in LoginResponse.
				if (code==0 && codeData != null) {
					try {
					// If decryption throws, decryptMessCode keeps its earlier value, yet the
					// success toast and countdown still follow.
					decryptMessCode = DESUtils.decrypt(codeData, Constant.KEY, Constant.IV);
					} catch (Exception e) {
						e.printStackTrace();
					}
					Toast.makeText(RegisterActivity.this, "验证码发送成功！", Toast.LENGTH_SHORT)
							.show();
					sendCodeTimeOut();
					// the countdown keeps the button disabled
					return;
				} else {
					Toast.makeText(RegisterActivity.this, result.getMsg(), Toast.LENGTH_SHORT)
							.show();
				}
			} else {
				Toast.makeText(RegisterActivity.this, "验证码发送失败！", Toast.LENGTH_SHORT).show();
			}
			// Reached only on failure paths; it replaces the "sending" label so the user can
			// retry.
			tvGetAuthCode.setEnabled(true);
			tvGetAuthCode.setText("获取验证码");
		}
	}

	/**
	 * Hands mobile, password, account type and code unchanged to DataInterface.register.
	 */
	class RegisterTask extends AsyncTask<Void, Void, BaseResponse> {
		String enname;
		String enpwd;
		String code;
		int accountType;

		public RegisterTask(String enname, String enpwd, int accountType,String code) {
			this.enname=enname;
			this.enpwd=enpwd;
			this.code=code;
			this.accountType=accountType;
		}

		@Override
		protected BaseResponse doInBackground(Void... params) {
			return DataInterface.register(enname,enpwd,
					accountType,code);
		}

		@Override
		protected void onPreExecute() {
			showProgressDialog("正在注册..");
		}

		@Override
		protected void onPostExecute(BaseResponse result) {
			dismissProgressDialog();
			// Success needs a non-null result with code 0. The confirm button reuses this task's
			// mobile and password for LoginTask, so the user need not retype them.
			if (result != null&&result.getCode()==0) {
				AlertDialogEx builder = new AlertDialogEx(RegisterActivity.this);
				builder.setTitle("恭喜您  已注册成功");
				builder.setMessage("您注册的资料，我们会严格保密，请您放心!");
				builder.setTitleIco(R.drawable.ok);
				builder.setConfirmButton("马上登录",
						new AlertDialogEx.OnClickListener() {
							@Override
							public void onClick(AlertDialogEx dialog, int button) {
								new LoginTask(enname,enpwd).execute();
							}

						});
				builder.show();
			} else  {
				// A null result means no server message is available, so only the fixed text is
				// shown.
				if(result != null)
					Toast.makeText(RegisterActivity.this,"注册失败！"+result.getMsg(), Toast.LENGTH_SHORT).show();
				else
					Toast.makeText(RegisterActivity.this,"注册失败！", Toast.LENGTH_SHORT).show();
			}
		}
	}
	class EdtAccountTextWatcher implements TextWatcher {

		@Override
		public void afterTextChanged(Editable s) {
			
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Only recolours the button, never enables or disables it, and counts the raw text,
			// including spaces.
			if(s.length()==MOBILE_EFFECTIVE_LENGTH){
				tvGetAuthCode.setBackgroundColor(Color.rgb(22, 153, 191));
			}else{
				tvGetAuthCode.setBackgroundColor(getResources().getColor(R.color.gray_99));
			}
		}
		
	}

	/**
	 * Runs after every edit, so the state view follows each keystroke.
	 */
	class EdtAuthCodeTextWatcher implements TextWatcher {

		@Override
		public void afterTextChanged(Editable s) {
			// codeState is shown only while the input matches the received code
			if (s.toString().equals(decryptMessCode)) {
				codeState.setVisibility(View.VISIBLE);
			} else {
				codeState.setVisibility(View.GONE);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

	}
}

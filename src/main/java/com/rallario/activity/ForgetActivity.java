/*
 * Resets a password by phone number. Tapping the get-code button checks the number against
 * IS_PHONE and runs GetMessAuthCode with type 2. On success, the returned code is DES-decrypted
 * into decryptMessCode and a 60-second countdown disables the button. While the user types the
 * code, EdtAuthCodeTextWatcher compares it with decryptMessCode and shows codeState on a match.
 * Confirming checks the inputs, DES-encrypts the password and hands everything to ResetPwTask.
 * decryptMessCode stays null until a code arrives, so the match indicator stays hidden until then.
 */
package com.rallario.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.rallario.constant.Constant;
import com.rallario.response.MessAuthCodeResponse;
import com.rallario.task.ResetPwTask;
import com.rallario.utils.DESUtils;
import com.rallario.utils.DataInterface;
import com.rallario.widget.EditTextWithDel;
import com.rallario.ydf.R;

import java.util.regex.Pattern;

public class ForgetActivity extends Activity implements View.OnClickListener
{
    /**
     * 正则表达式 验证手机号
     */
    public static final Pattern IS_PHONE = Pattern.compile("^(1(3|4|5|7|8))\\d{9}$");

    /**
     * Only sets the get-code button's colour in EdtAccountTextWatcher. Requests are gated by
     * IS_PHONE instead.
     */
    private final int MOBILE_EFFECTIVE_LENGTH = 11;// 有效手机号
    /**
     * Sent as ctype with every code request made from this screen.
     */
    private final int RESET_TYPE = 2;
    private EditTextWithDel edtAccount;
    /**
     * mobile is shared by both buttons and is read again on each tap. After a confirm, pw holds
     * the encrypted password.
     */
    private String mobile, pw, code;
    private EditText edtAuthCode;
    private EditTextWithDel edtPw;
    /** 获取验证码 */
    private TextView tvGetAuthCode;
    /**
     * Visible only while the typed code equals decryptMessCode.
     */
    private TextView codeState;
    /** 接收的验证码 */
    private String decryptMessCode;

    /**
     * 验证码等待时间标志 预设一分钟
     */
    private int time = 60;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pass_word_edit);
        findViewById(R.id.sure).setOnClickListener(this);
        tvGetAuthCode = (TextView)findViewById(R.id.get_auth_code);
        tvGetAuthCode.setOnClickListener(this);
        codeState = (TextView)findViewById(R.id.auth_code_state);
        findViewById(R.id.exist_account).setOnClickListener(this);
        findViewById(R.id.account_name_back).setOnClickListener(this);
        edtAccount = (EditTextWithDel)findViewById(R.id.edit_account_reg);
        edtAuthCode = (EditText)findViewById(R.id.edt_auth_code);
        edtPw = (EditTextWithDel)findViewById(R.id.edit_pw_reg);
        edtAccount.addTextChangedListener(new EdtAccountTextWatcher());
        edtAuthCode.addTextChangedListener(new EdtAuthCodeTextWatcher());
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        /** 确定 */
            case R.id.sure:
                code = edtAuthCode.getText().toString();
                pw = edtPw.getText().toString();
                mobile = edtAccount.getText().toString();
                // An empty string fails the pattern, so the else branch runs only with an 11-digit
                // number starting with 1 and then 3, 4, 5, 7 or 8. The next check decides on the
                // code and password.
                if (!ForgetActivity.IS_PHONE.matcher(mobile).matches())
                {
                    Toast.makeText(ForgetActivity.this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    if (!TextUtils.isEmpty(mobile) && !TextUtils.isEmpty(code) && !TextUtils.isEmpty(pw))
                    {
                        try
                        {
                            // The password is encrypted with Constant.KEY and Constant.IV before
                            // it leaves the screen. If encryption throws, the stack trace is
                            // printed and no reset task runs.
                            pw = DESUtils.encrypt(pw, Constant.KEY, Constant.IV);
                            // Receives the activity along with the number, the encrypted password
                            // and the code as typed.
                            new ResetPwTask(mobile, pw, code, this).execute();
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                    else
                    {
                        Toast.makeText(this, "重置密码失败，请填写完整", Toast.LENGTH_SHORT).show();

                    }
                }
                break;
            case R.id.account_name_back:
                finish();
                break;
            case R.id.get_auth_code:
                mobile = edtAccount.getText().toString();
                if (!ForgetActivity.IS_PHONE.matcher(mobile).matches())
                {
                    Toast.makeText(ForgetActivity.this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    if (!TextUtils.isEmpty(mobile))
                    {
                        // On success the countdown replaces this label. On failure, onPostExecute
                        // restores it.
                        tvGetAuthCode.setText("正在发送..");
                        new GetMessAuthCode(mobile, RESET_TYPE).execute();
                    }
                    else
                    {
                        if (TextUtils.isEmpty(mobile))
                        {
                            Toast.makeText(ForgetActivity.this, "请输入手机号码", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        else
                        {
                            Toast.makeText(this, "请填写完整", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                break;
            case R.id.exist_account:
                finish();
                break;
        }

    }

    /** 验证码倒计时 */
    private void sendCodeTimeOut()
    {
        // Each call restarts the count at 60 and creates a new Handler for the countdown.
        time = 60;
        tvGetAuthCode.setEnabled(false);
        tvGetAuthCode.setText("60秒后重新发送");
        // A Handler created here is tied to the UI thread's looper, so handleMessage may update
        // the button directly.
        limitHandler = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                // The count is decremented before the check. The first message, one second in,
                // shows 59, and the sixtieth reaches 0 and re-enables the button.
                time--;
                if (msg.what == 100)
                {
                    tvGetAuthCode.setText(time + "秒后重新获取");
                    if (time <= 0)
                    {
                        // Clearing the handler ends the chain because no further message is
                        // posted.
                        limitHandler = null;
                        tvGetAuthCode.setEnabled(true);
                        tvGetAuthCode.setText("重新获取验证码");
                    }
                    else
                    {
                        // Posts the next tick one second later, so only one tick is pending at a
                        // time.
                        limitHandler.sendEmptyMessageDelayed(100, 1000);
                    }
                }
            }
        };
        limitHandler.sendEmptyMessageDelayed(100, 1000);
    }

    /** 获取验证码 */
    public class GetMessAuthCode extends AsyncTask<Void, Void, MessAuthCodeResponse>
    {
        String mobile;
        int ctype; // 2：重置密码

        public GetMessAuthCode(String mobile, int ctype)
        {
            super();
            this.mobile = mobile;
            this.ctype = ctype;
        }

        @Override
        protected MessAuthCodeResponse doInBackground(Void... params)
        {
            // Runs off the UI thread. The result is handled in onPostExecute on the UI thread.
            return DataInterface.getAuthCode(mobile, ctype);
        }

        @Override
        protected void onPostExecute(MessAuthCodeResponse result)
        {
            if (result != null)
            {
                String codeData = result.getData();
                int code = result.getCode();
                // Success needs both code 0 and non-null data, since the data is the encrypted
                // code to decrypt.
                if (code == 0 && codeData != null)
                {
                    try
                    {
                        // Stored so that EdtAuthCodeTextWatcher can compare typed input with it.
                        decryptMessCode = DESUtils.decrypt(codeData, Constant.KEY, Constant.IV);
                        sendCodeTimeOut();
                        Toast.makeText(ForgetActivity.this, "验证码发送成功！", Toast.LENGTH_SHORT).show();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    // Returns before the reset below, so the success path keeps the countdown
                    // label and the disabled button.
                    return;
                }
                else
                {
                    Toast.makeText(ForgetActivity.this, result.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
            else
            {
                Toast.makeText(ForgetActivity.this, "验证码发送失败！", Toast.LENGTH_SHORT).show();
            }
            // Reached after a non-zero code, null data or a null response. It restores the button
            // so the user can request again.
            tvGetAuthCode.setEnabled(true);
            tvGetAuthCode.setText("获取验证码");
        }
    }

    /**
     * Holds the running countdown handler and is null when no countdown is running.
     */
    Handler limitHandler = null;

    class EdtAccountTextWatcher implements TextWatcher
    {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
            int length = s.length();
            // A length of exactly 11 highlights the button. This changes only the colour and
            // checks no digits.
            if (length == MOBILE_EFFECTIVE_LENGTH)
            {
                tvGetAuthCode.setBackgroundColor(Color.rgb(22, 153, 191));
            }
            else
            {
                tvGetAuthCode.setBackgroundColor(getResources().getColor(R.color.gray_99));
            }

        }

        @Override
        public void afterTextChanged(Editable s)
        {

        }

    }

    class EdtAuthCodeTextWatcher implements TextWatcher
    {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {

        }

        @Override
        public void afterTextChanged(Editable s)
        {
            String authcode = s.toString();
            // Runs after every edit. While no code has been received, decryptMessCode is null and
            // equals returns false, so the indicator stays hidden.
            if (authcode.equals(decryptMessCode))
            {
                codeState.setVisibility(View.VISIBLE);
            }
            else
            {
                codeState.setVisibility(View.GONE);
            }

        }

    }

}

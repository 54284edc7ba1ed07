/*
 * Runs QQ authorization login and binds the result to the app's own account. qqLogin shows a
 * progress dialog through mWaiting and calls Tencent.login with loginListener. A successful reply
 * goes to initOpenidAndToken, which checks ret, stores openid and token in QQConfig and on
 * mTencent. updateUserInfo then fetches the QQ profile and starts BindThirdLoginTask with the
 * stored openid, and checkLogin records the server's answer and finishes the activity. Every
 * failure branch closes the progress dialog, while success keeps it open until the bind task
 * returns.
 */
package com.rallario.ydf.qq;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.rallario.WaitingProcessInterface;
import com.rallario.constant.Constant;
import com.rallario.response.LoginResponse;
import com.rallario.sqlite.UserControl;
import com.rallario.task.BindThirdLoginTask;
import com.rallario.utils.AlertDialogEx;
import com.rallario.utils.DebugLog;
import com.rallario.utils.UserMgr;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class QQLogin {
    private static final String TAG = "LoginQQ";

    /**
     * Messages for QQ return codes, filled once by the static block below; a code missing from the
     * map looks up as null.
     */
    private static Map<Integer, String> ERROR = new HashMap<Integer, String>();

    static {
        ERROR.put(110201, "未登陆");
        ERROR.put(110405, "登录请求被限制");
        ERROR.put(110404, "请求参数缺少appid");
        ERROR.put(110401, "请求的应用不存在");
        ERROR.put(110407, "应用已经下架");
        ERROR.put(110406, "应用没有通过审核");
        ERROR.put(100044, "错误的sign");
        ERROR.put(110500, "获取用户授权信息失败");
        ERROR.put(110501, "获取应用的授权信息失败");
        ERROR.put(110502, "设置用户授权失败");
        ERROR.put(110503, "获取token失败");
        ERROR.put(110504, "系统内部错误");
    }

    /**
     * The activity is used for every toast and dialog and is finished by checkLogin; mWaiting may
     * be null, which showWaiting and hideWaiting allow for.
     */
    private Activity mActivity;
    private Tencent mTencent;
    private WaitingProcessInterface mWaiting;

    private UserInfo mUserInfo;

    /**
     * The listener is created here so that loginListener already exists when qqLogin passes it to
     * mTencent.login; each QQLogin gets its own Tencent instance built from QQConfig.QQ_APPID.
     */
    public QQLogin(Activity activity, WaitingProcessInterface waiting) {
        mActivity = activity;
        mWaiting = waiting;
        loginListener = new BaseUiListener();

        // Tencent类是SDK的主要实现类，开发者可通过Tencent类访问腾讯开放的OpenAPI。
        // 其中APP_ID是分配给第三方应用的appid，类型为String。
        mTencent = Tencent.createInstance(QQConfig.QQ_APPID, activity);
    }

    private void showWaiting(String msg) {
        if (mWaiting != null) {
            mWaiting.showProgressDialog(msg);
        }
    }

    private void hideWaiting() {
        if (mWaiting != null) {
            mWaiting.dismissProgressDialog();
        }
    }

    /**
     * The scope string asks for both get_user_info and get_simple_userinfo; the result arrives
     * later on loginListener, and the dialog shown here stays up until one of its branches hides
     * it.
     */
    public void qqLogin() {
        Log.d(TAG, "请求QQ登录");

        showWaiting("正在请求QQ授权登录..");

        // QQ授权登录
        mTencent.login(mActivity, "get_user_info,get_simple_userinfo", loginListener);
    }

    /**
     * 自定义监听器实现IUiListener接口后，需要实现的3个方法
     * <ul>
     * <li>onComplete 完成 </li>
     * <li>onError 错误 </li>
     * <li>onCancel 取消 </li>
     * </ul>
     */
    private class BaseUiListener implements IUiListener {

        @Override
        public void onComplete(Object response) {
            // A null reply ends the login with a toast and a hidden dialog.
            if (null == response) {
                Log.i(TAG, "response返回为空,登录失败");
                Toast.makeText(mActivity, "使用QQ登录失败!", Toast.LENGTH_SHORT).show();
                hideWaiting();
                return;
            }
            // The cast expects the SDK to hand back a JSONObject; an object with no keys is
            // treated as a failure just like null.
            JSONObject jsonResponse = (JSONObject) response;
            if (null != jsonResponse && jsonResponse.length() == 0) {
                hideWaiting();
                Log.i(TAG, "jsonResponse返回为空,登录失败");
                Toast.makeText(mActivity, "使用QQ登录失败!", Toast.LENGTH_SHORT).show();
                return;
            }

            Log.i(TAG, response.toString());
            doComplete(jsonResponse);
        }

        /**
         * Success leaves the dialog visible because updateUserInfo takes it over; on failure
         * initOpenidAndToken has already hidden it and this hides it again.
         */
        protected void doComplete(JSONObject values) {
            if (initOpenidAndToken(values)) {
                updateUserInfo();
            } else {
                hideWaiting();
            }
        }

        @Override
        public void onError(UiError e) {
            Log.e(TAG, "code:" + e.errorCode + ", msg:"
                    + e.errorMessage + ", detail:" + e.errorDetail);

            AlertDialogEx builder = new AlertDialogEx(mActivity);
            builder.setTitle("登录提示");
            builder.setMessage("QQ登录失败！" + e.errorMessage + "[" + e.errorCode + "]");
            builder.setCancelButton("确定", null);
            builder.show();

            hideWaiting();
        }

        @Override
        public void onCancel() {
            AlertDialogEx builder = new AlertDialogEx(mActivity);
            builder.setCancelButton("确定", null);
            builder.show("登录提示", "您取消了使用QQ登录！");

            hideWaiting();
        }
    }

    /**
     * Set to the BaseUiListener made in the constructor and passed to mTencent.login.
     */
    public IUiListener loginListener;

    /**
     * Returns true only when ret is 0 and access_token, expires_in and openid are all non-empty,
     * e.g. ret 0 with token "a", expires_in "3600" and openid "o" gives true and sets the session
     * on mTencent, which updateUserInfo then checks with isSessionValid.
     */
    private boolean initOpenidAndToken(JSONObject jsonObject) {

        try {
            // getInt and getString throw when a key is missing, so a reply without ret or msg
            // drops to the catch and returns false; msg is read only for that check.
            int ret = jsonObject.getInt("ret");
            jsonObject.getString("msg");
            if (ret != 0) {
                AlertDialogEx builder = new AlertDialogEx(mActivity);
                builder.setCancelButton("确定", null);
                builder.show("登录提示", String.format("QQ登录授权失败！[%s]", ret, ERROR.get(ret)));
                hideWaiting();
                return false;
            }

            String token = jsonObject.getString("access_token");
            String expires = jsonObject.getString("expires_in");
            String openId = jsonObject.getString("openid");

            // These statics are written before the emptiness check, so empty values also replace
            // the previous login's; BindThirdLoginTask later reads QQ_OpenId from here.
            QQConfig.QQ_OpenId = openId;
            QQConfig.QQ_Token = token;


            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires) && !TextUtils.isEmpty(openId)) {
                mTencent.setAccessToken(token, expires);
                mTencent.setOpenId(openId);
                return true;
            }

            // Reached when any of token, expires_in or openid is empty.
            AlertDialogEx builder = new AlertDialogEx(mActivity);
            builder.setCancelButton("确定", null);
            builder.show("登录提示", "使用QQ登录授权失败！");
        } catch (Exception e) {
        }

        // Common failure exit for empty fields and for any exception thrown in the try block.
        hideWaiting();
        return false;
    }

    /**
     * 获取QQ用户信息并绑定第三方登录
     */
    private void updateUserInfo() {
        // The session is valid only after initOpenidAndToken set token and openid; otherwise the
        // dialog is just closed.
        if (mTencent != null && mTencent.isSessionValid()) {
            showWaiting("加载授权用户信息..");
            IUiListener listener = new IUiListener() {

                @Override
                public void onError(UiError e) {
                    hideWaiting();
                    Log.e(TAG, "更新用户信息错误" + "  code:" + e.errorCode + ", msg:" + e.errorMessage + ", detail:" + e.errorDetail);
                    AlertDialogEx builder = new AlertDialogEx(mActivity);
                    builder.setTitle("登录提示");
                    builder.setMessage("更新用户信息错误！"+ e.errorMessage +"["+e.errorCode+"]");
                    builder.setCancelButton("确定", null);
                    builder.show();
                }

                @Override
                public void onComplete(final Object response) {
                    // A null or empty profile reply is handled like a failed login.
                    if (response == null) {
                        Log.i(TAG, "获取授权QQ信息失败,登录失败");
                        Toast.makeText(mActivity, "获取授权QQ信息失败,登录失败!", Toast.LENGTH_SHORT).show();
                        hideWaiting();
                        return;
                    }

                    JSONObject json = ((JSONObject) response);
                    if (null != json && json.length() == 0) {
                        Log.i(TAG, "获取授权QQ信息失败,登录失败");
                        Toast.makeText(mActivity, "获取授权QQ信息失败,登录失败!", Toast.LENGTH_SHORT).show();
                        hideWaiting();
                        return;
                    }

                    DebugLog.i(TAG, response.toString());

                    try {
                        // With ret 0 the nickname, gender and figureurl_qq_2 fields are required;
                        // country, city and province are always sent as empty strings.
                        int ret = json.getInt("ret");
                        if (ret == 0) {
                            String nickname = json.getString("nickname");
                            String gender = json.getString("gender");
                            String figure = json.getString("figureurl_qq_2");
                            String country = "";
                            String city = "";
                            String province = "";

                            // 绑定第三方登录
                            new BindThirdLoginTask(QQConfig.QQ_OpenId, "QQ", nickname, gender, figure, country, city, province, mWaiting) {

                                @Override
                                protected void onPostExecute(LoginResponse result) {
                                    hideWaiting();

                                    checkLogin(result);
                                }
                            }.execute();
                            // Returning here skips the trailing hideWaiting so the dialog stays up
                            // while the bind task runs.
                            return;
                        } else if (ret == 100030) {
                            json.getString("msg");
                            AlertDialogEx builder = new AlertDialogEx(mActivity);
                            builder.setCancelButton("确定", null);
                            builder.show("登录提示", String.format("QQ登录授权失败！[%s]", ret, ERROR.get(ret)));
                        } else {
                            json.getString("msg");
                            AlertDialogEx builder = new AlertDialogEx(mActivity);
                            builder.setCancelButton("确定", null);
                            builder.show("登录提示", String.format("QQ登录授权失败！[%s]", ret, ERROR.get(ret)));

                            hideWaiting();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    hideWaiting();
                }

                @Override
                public void onCancel() {
                    AlertDialogEx builder = new AlertDialogEx(mActivity);
                    builder.setCancelButton("确定", null);
                    builder.show("登录提示", "您取消了使用QQ登录！");

                    hideWaiting();
                }
            };
            // UserInfo uses mTencent's QQToken, which carries the openid and token set in
            // initOpenidAndToken.
            mUserInfo = new UserInfo(mActivity, mTencent.getQQToken());
            mUserInfo.getUserInfo(listener);

        } else {
            hideWaiting();
        }

    }

    /**
     * A null result or a code other than "0" shows a toast; code "0" stores the authenticated user
     * id in Constant and UserMgr, marks the login as third-party and inserts the user into the
     * local UserControl store. The activity is finished in every case, failures included.
     */
    private void checkLogin(LoginResponse result) {
        if (result != null) {
            if (result.getCode().equals("0")) {// 成功
                LoginResponse.LoginInfo info = result.getData();
                Constant.authenUserId = info.getAuthenUserId();

                UserMgr.setIsThreeLogined(true);

                UserMgr.setLogin(info.getAuthenUserId(), info.getAuthenUsername(), "");

                UserControl userControl = new UserControl(mActivity);
                userControl.insertUser(info.getAuthenUserId(), info.getAuthenUsername(), "");
            } else {
                Toast.makeText(mActivity, result.getMsg(), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(mActivity, "登录失败", Toast.LENGTH_SHORT).show();
        }

        mActivity.finish();
    }
}

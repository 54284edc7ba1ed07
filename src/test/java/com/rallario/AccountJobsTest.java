/*
 * Robolectric tests that drive the account screens by clicking views and typing into fields. Each
 * then waits on the main looper until a toast, dialog, finishing screen or record in the test
 * server's Store shows the outcome. Most cases follow a refusal with the accepted path on the same
 * screen. AppTest supplies the helpers. edit and save pass the account editor's intent through the
 * shared editing field, so each save must follow the edit that opened it.
 */
package com.rallario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.rallario.activity.AccountActivity;
import com.rallario.activity.ChangPwActivity;
import com.rallario.activity.ForgetActivity;
import com.rallario.activity.LoginActivity;
import com.rallario.activity.RegisterActivity;
import com.rallario.activity.UserNameEditActivity;
import com.rallario.constant.Constant;
import com.rallario.fragment.RegisterFragment;
import com.rallario.stub.Store;
import com.rallario.task.SaveUserInfoTask;
import com.rallario.utils.DESUtils;
import com.rallario.utils.DataInterface;
import com.rallario.utils.UserMgr;
import com.rallario.ydf.R;
import com.rallario.ydf.qq.QQConfig;
import com.rallario.ydf.qq.QQLogin;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.UiError;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Sign-in, registration, passwords, third-party sign-in and the account screen, against the stand-in API. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest extends AppTest {

	/**
	 * logout also clears the third-party login flag and the user id, which later assertions
	 * compare against.
	 */
	@Before
	public void token() {
		logout();
		assertTrue(DataInterface.checkUpdateAppToken());
	}

	/**
	 * The seeded user 13800000001 has password 123456, so 654321 must be refused while the screen
	 * stays open.
	 */
	@Test
	public void logInRefusesWrongPasswordThenLogsInAndIsRemembered() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.edit_account, "13800000001");
		type(login, R.id.edit_pw, "654321");
		login.findViewById(R.id.login_btn).performClick();
		waitFor("the refusal", () -> "登录失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());
		assertFalse(UserMgr.isLogin());

		type(login, R.id.edit_pw, "123456");
		login.findViewById(R.id.login_btn).performClick();
		waitFor("the login", login::isFinishing);
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		assertEquals("1001", Constant.authenUserId);
		assertEquals("1001", session().get("UserId").getAsString());

		// A new login screen must prefill the saved account and password and find the IsLogined
		// preference set.
		LoginActivity next = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals("13800000001", text(next, R.id.edit_account));
		assertEquals("123456", text(next, R.id.edit_pw));
		assertTrue(next.getSharedPreferences("YDF", 0).getBoolean("IsLogined", false));
	}

	@Test
	public void registerRefusesWrongCodeThenRegistersAndLogsTheNewUserIn() throws Exception {
		RegisterActivity reg = build(from(LoginActivity.class, R.id.register), RegisterActivity.class);
		String mobile = newMobile();
		type(reg, R.id.edit_account_reg, mobile);
		reg.findViewById(R.id.get_auth_code).performClick();
		waitFor("the SMS code", () -> "验证码发送成功！".equals(ShadowToast.getTextOfLatestToast()));

		type(reg, R.id.edt_auth_code, "000000");
		type(reg, R.id.edit_pw_reg, "abc123");
		// auth_code_state stays hidden while the typed code is wrong and shows once it matches the
		// code smsCode reads from the Store.
		assertEquals(View.GONE, reg.findViewById(R.id.auth_code_state).getVisibility());
		reg.findViewById(R.id.btn_reg).performClick();
		waitFor("the refusal", () -> "注册失败！验证码错误".equals(ShadowToast.getTextOfLatestToast()));

		type(reg, R.id.edt_auth_code, smsCode(mobile));
		assertEquals(View.VISIBLE, reg.findViewById(R.id.auth_code_state).getVisibility());
		reg.findViewById(R.id.btn_reg).performClick();
		// The registration answer arrives from background work, so the latest dialog is polled
		// until its welcome button appears.
		waitFor("the welcome", () -> find(ShadowDialog.getLatestDialog(), "马上登录") != null);
		find(ShadowDialog.getLatestDialog(), "马上登录").performClick();
		waitFor("the login", () -> UserMgr.isLogin());

		Intent main = shadowOf(reg).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertEquals(3, main.getIntExtra("ToPage", 0));
		assertEquals(user(mobile).get("Id").getAsString(), Constant.authenUserId);
	}

	@Test
	public void forgottenPasswordRefusesEmptyFieldThenResetsAndTheNewPasswordLogsIn() throws Exception {
		String mobile = newUser("abc123");
		ForgetActivity forget = build(from(LoginActivity.class, R.id.forgetpw), ForgetActivity.class);
		type(forget, R.id.edit_account_reg, mobile);
		forget.findViewById(R.id.get_auth_code).performClick();
		waitFor("the SMS code", () -> "验证码发送成功！".equals(ShadowToast.getTextOfLatestToast()));
		type(forget, R.id.edt_auth_code, smsCode(mobile));
		assertEquals(View.VISIBLE, forget.findViewById(R.id.auth_code_state).getVisibility());

		// The empty password is refused before any request, so the toast is checked at once
		// without waitFor.
		forget.findViewById(R.id.sure).performClick();
		assertEquals("重置密码失败，请填写完整", ShadowToast.getTextOfLatestToast());

		type(forget, R.id.edit_pw_reg, "xyz789");
		forget.findViewById(R.id.sure).performClick();
		waitFor("the reset", () -> "密码重置成功".equals(ShadowToast.getTextOfLatestToast()));
		// login() asserts code "0", which proves the new password took effect.
		login(mobile, "xyz789");
	}

	@Test
	public void changePasswordRefusesMismatchThenLogsOutToLoginAndTheNewPasswordLogsIn() throws Exception {
		String mobile = newUser("abc123");
		login(mobile, "abc123");
		ChangPwActivity change = build(from(AccountActivity.class, R.id.changepw), ChangPwActivity.class);
		type(change, R.id.edt_new_pw, "new111");
		type(change, R.id.edt_re_newpw, "new112");
		// new111 and new112 differ, so the save is refused locally and the screen stays open.
		change.findViewById(R.id.but_save).performClick();
		assertEquals("请规范输入格式", ShadowToast.getTextOfLatestToast());
		assertFalse(change.isFinishing());

		type(change, R.id.edt_re_newpw, "new111");
		change.findViewById(R.id.but_save).performClick();
		waitFor("the change", change::isFinishing);
		assertEquals(LoginActivity.class.getName(), shadowOf(change).getNextStartedActivity().getComponent().getClassName());
		assertFalse(UserMgr.isLogin());
		// A direct API login with the old password checks the server side, not just the app's
		// logout.
		assertEquals("40201", DataInterface.userLogin(DESUtils.encrypt(mobile, Constant.KEY, Constant.IV),
				DESUtils.encrypt("abc123", Constant.KEY, Constant.IV)).getCode());
		login(mobile, "new111");
	}

	@Test
	public void qqLoginBindsTheQqUserAndWeChatLoginSendsItsRequest() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.showProgressDialog("正在请求QQ授权登录.."); // as qqLogin does; then QQ reports an error
		// The listener is driven by hand with error 110503, so the dialog must show that message
		// and code in place of the progress text.
		new QQLogin(login, login).loginListener.onError(new UiError(110503, "获取token失败", ""));
		assertTrue(dialogText().contains("QQ登录失败！获取token失败[110503]"));
		assertFalse(dialogText().contains("正在请求QQ授权登录"));
		clickInDialog("确定");

		// The QQ button then runs the whole sign-in. The user is found in the Store by
		// QQConfig.QQ_OpenId and must match both the app's id and the session record.
		login.findViewById(R.id.qq).performClick();
		waitFor("the QQ login", login::isFinishing);
		JsonObject qq = Store.find(Store.list("users"), "OpenId", QQConfig.QQ_OpenId);
		assertEquals(qq.get("Id").getAsString(), Constant.authenUserId);
		assertEquals(qq.get("Id").getAsString(), session().get("UserId").getAsString());
		assertTrue(UserMgr.isLogin());
		// Logs out so the WeChat part starts signed out.
		logout();

		LoginActivity wx = Robolectric.buildActivity(LoginActivity.class).setup().get();
		wx.findViewById(R.id.wechat).performClick();
		// Only the SendAuth request that WXLogin passed on is checked, read back through
		// WXAPIFactory.getLastReq.
		SendAuth.Req req = (SendAuth.Req) WXAPIFactory.getLastReq();
		assertEquals("snsapi_userinfo", req.scope);
		assertEquals("login", req.state);
	}

	@Test
	public void accountEditsNameGenderAndRolesAndComesBackChanged() throws Exception {
		String mobile = newUser("abc123");
		login(mobile, "abc123");
		AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
		// A new user's name shows as the mobile number and the gender as 保密 until edited.
		waitFor("the account", () -> mobile.equals(text(account, R.id.user_name_content)));
		assertEquals("保密", text(account, R.id.sex_content));

		UserNameEditActivity name = edit(account, R.id.user_name);
		// An empty name is refused synchronously, before save() waits for anything.
		type(name, R.id.account_name_edittext, "");
		name.findViewById(R.id.but_save).performClick();
		assertEquals("请输入名称！", ShadowToast.getTextOfLatestToast());
		type(name, R.id.account_name_edittext, "王五");
		save(account, name);

		UserNameEditActivity sex = edit(account, R.id.sex);
		sex.findViewById(R.id.check_txt_woman).performClick();
		save(account, sex);

		UserNameEditActivity role = edit(account, R.id.role_option);
		// Picking roles 1 and 3 must list them joined by 、 as 设计师、品牌.
		role.findViewById(R.id.check_txt_role1).performClick();
		role.findViewById(R.id.check_txt_role3).performClick();
		save(account, role);
		assertEquals("王五", text(account, R.id.user_name_content));
		assertEquals("女", text(account, R.id.sex_content));
		assertEquals("设计师、品牌", text(account, R.id.tv_role));

		// A fresh account screen reloads from the server, which proves the edits were saved rather
		// than only handed back by result.
		AccountActivity again = Robolectric.buildActivity(AccountActivity.class).setup().get();
		waitFor("the saved account", () -> "王五".equals(text(again, R.id.user_name_content)));
		assertEquals("女", text(again, R.id.sex_content));
		assertEquals("设计师、品牌", text(again, R.id.tv_role));

		JsonObject u = user(mobile);
		String other = newMobile(); // the editor's save with new contacts
		new SaveUserInfoTask("王五", "wang@example.com", other, 2, 2, 0, 2, 0, "10001", null).execute();
		// u is the record fetched before the task ran, so this passes only if the server updates
		// that record in place.
		waitFor("the saved contacts", () -> "wang@example.com".equals(u.get("Email").getAsString()));
		assertEquals(other, u.get("Mobile").getAsString());
		assertEquals("10001", u.get("QQ").getAsString());
	}

	@Test
	public void registerFragmentSendsTheCodeAsTyped() throws Exception {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new RegisterFragment()).commitNow();
		String mobile = newMobile();
		type(host, R.id.edit_account_reg, mobile);
		host.findViewById(R.id.get_auth_code).performClick();
		waitFor("the SMS code", () -> smsCode(mobile) != null);
		Store.find(Store.list("smsCodes"), "Mobile", mobile).addProperty("Code", "012345"); // a code with a leading zero
		type(host, R.id.edt_auth_code, "012345");
		type(host, R.id.edit_pw_reg, "abc123");
		// The user appears in the Store only if the code reached the server with its leading zero,
		// matching the stored 012345.
		host.findViewById(R.id.btn_reg).performClick();
		waitFor("the new user", () -> user(mobile) != null);
	}

	@Test
	public void signInScreensRefuseEmptyUnknownMalformedAndWrongStateNumbers() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Both fields are empty, so the refusal comes at once with no request.
		login.findViewById(R.id.login_btn).performClick();
		assertEquals("请输入用户名或密码", ShadowToast.getTextOfLatestToast());
		type(login, R.id.edit_account, newMobile());
		type(login, R.id.edit_pw, "123456");
		login.findViewById(R.id.login_btn).performClick();
		waitFor("the unknown user", () -> "用户名无效".equals(ShadowToast.getTextOfLatestToast()));

		RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		// Ten digits fail the local phone check, again with no request.
		type(reg, R.id.edit_account_reg, "1380000000");
		reg.findViewById(R.id.get_auth_code).performClick();
		assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
		type(reg, R.id.edit_account_reg, "13800000001");
		reg.findViewById(R.id.get_auth_code).performClick();
		waitFor("the registered number", () -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
		// For a registered number the button must stay enabled with its original label, so no
		// resend countdown has started.
		assertTrue(reg.findViewById(R.id.get_auth_code).isEnabled());
		assertEquals("获取验证码", text(reg, R.id.get_auth_code));

		ForgetActivity forget = Robolectric.buildActivity(ForgetActivity.class).setup().get();
		type(forget, R.id.edit_account_reg, newMobile());
		forget.findViewById(R.id.get_auth_code).performClick();
		// The forgotten-password screen refuses the opposite case: a number with no account.
		waitFor("the unregistered number", () -> "该手机号未注册".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(UserMgr.isLogin());
	}

	/**
	 * Intent of the editor last opened by edit(). save() hands the result back against it, so edit
	 * and save must be paired for one row.
	 */
	private Intent editing;

	/** opens the editor the account screen starts for this row */
	private UserNameEditActivity edit(AccountActivity account, int row) {
		account.findViewById(row).performClick();
		// Taken from the account screen's startActivityForResult and reused to build the editor,
		// so it carries that row's extras.
		editing = shadowOf(account).getNextStartedActivityForResult().intent;
		return Robolectric.buildActivity(UserNameEditActivity.class, editing).setup().get();
	}

	/** saves and hands the editor's result back to the account screen */
	private void save(AccountActivity account, UserNameEditActivity editor) throws Exception {
		editor.findViewById(R.id.but_save).performClick();
		waitFor("the save", editor::isFinishing);
		assertEquals("帐户信息保存成功！", ShadowToast.getTextOfLatestToast());
		// receiveResult matches this intent to the pending request, then delivers the editor's
		// result code and data to the account screen.
		shadowOf(account).receiveResult(editing, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
	}

	/**
	 * Scans smsCodes for the mobile and returns the first matching record's Code. Before any code
	 * is sent it returns null, which registerFragmentSendsTheCodeAsTyped waits on.
	 */
	private static String smsCode(String mobile) {
		for (JsonElement e : Store.list("smsCodes")) {
			if (mobile.equals(e.getAsJsonObject().get("Mobile").getAsString())) return e.getAsJsonObject().get("Code").getAsString();
		}
		return null;
	}

	/**
	 * The Store's session for the app's current access token. Its UserId shows which user the
	 * server treats as logged in.
	 */
	private static JsonObject session() {
		return Store.find(Store.list("sessions"), "AccessToken", Constant.accessToken);
	}
}

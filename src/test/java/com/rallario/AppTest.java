package com.rallario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Looper;

import com.rallario.constant.Constant;
import com.rallario.response.LoginResponse;
import com.rallario.stub.ShopServer;
import com.rallario.utils.DESUtils;
import com.rallario.utils.DataInterface;
import com.rallario.utils.UserMgr;

import org.junit.BeforeClass;
import org.robolectric.Shadows;

/**
 * Base of the job tests: the stand-in shop API runs in-process (stubs/server), reached through the
 * stubs/hosts setting; the app's AsyncTasks run on real threads and post back to the main looper.
 */
public abstract class AppTest {

	public interface Condition {
		boolean met() throws Exception;
	}

	@BeforeClass
	public static void startServer() throws Exception {
		ShopServer.start();
	}

	/** Runs the main looper until the condition holds, or fails after ten seconds. */
	public static void waitFor(String what, Condition condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			Shadows.shadowOf(Looper.getMainLooper()).idle();
			if (condition.met()) {
				return;
			}
			Thread.sleep(50);
		}
		fail("timed out waiting for " + what);
	}

	/** Logs in as the login screen does (token, DES, Account/Login), for jobs that need a user. */
	public static void login(String name, String password) throws Exception {
		assertTrue(DataInterface.checkUpdateAppToken());
		LoginResponse response = DataInterface.userLongin(DESUtils.encrypt(name, Constant.KEY, Constant.IV),
				DESUtils.encrypt(password, Constant.KEY, Constant.IV));
		assertEquals("0", response.getCode());
		Constant.authenUserId = response.getData().getAuthenUserId();
		UserMgr.setLogin(Constant.authenUserId, response.getData().getDisplayName(), password);
	}

	/** The seeded user of stubs/server/data.json, who has orders in every state. */
	public static void loginSeededUser() throws Exception {
		login("13800000001", "123456");
	}

	public static void logout() {
		UserMgr.setLogout();
		UserMgr.setIsThreeLogined(false);
		Constant.authenUserId = null;
	}
}

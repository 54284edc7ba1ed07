package com.rallario;

import static org.junit.Assert.fail;

import android.os.Looper;

import com.rallario.stub.ShopServer;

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
}

/*
 * Checks that each of MainActivity's four tab buttons shows exactly one fragment under its title,
 * and that the product details, order confirmation and registration screens send the user back to
 * the right tab. Where a screen starts MainActivity, the test takes that screen's next started
 * intent and delivers it to an already running MainActivity through newIntent. assertTab idles the
 * main looper first, so fragment transactions that were posted have run before the title and the
 * shown fragments are read. The last test finds threads by their stack frames and reaches the
 * renewal Handler by reflection, to show that destroying the activity ends both.
 */
package com.rallario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.rallario.activity.ConfirmOrderActivity;
import com.rallario.activity.DetailGoodsActivity;
import com.rallario.activity.RegisterActivity;
import com.rallario.fragment.ClassifyFragment;
import com.rallario.fragment.FirstPageFragment2;
import com.rallario.fragment.MyCenterFragment;
import com.rallario.fragment.ShoppingCarFragment;
import com.rallario.results.CartItemResults;
import com.rallario.utils.UserMgr;
import com.rallario.ydf.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Issue 6, job 2: the four tabs, and the screens that send the user back to a tab of MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest extends AppTest {

	@Test
	public void tabButtonsShowTheirPagesWithTitles() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTab(main, "示例店铺", FirstPageFragment2.class);
		main.findViewById(R.id.btnModule2).performClick();
		assertTab(main, "产品分类", ClassifyFragment.class);
		main.findViewById(R.id.btnModule3).performClick();
		assertTab(main, "购物车", ShoppingCarFragment.class);
		main.findViewById(R.id.btnModule4).performClick();
		assertTab(main, "个人中心", MyCenterFragment.class);
		// Going back to the first tab must show its fragment again, and assertTab accepts exactly
		// one shown fragment.
		main.findViewById(R.id.btnModule1).performClick();
		assertTab(main, "示例店铺", FirstPageFragment2.class);
	}

	@Test
	public void productDetailsGoToCartLandsOnCartTab() {
		// The controller is kept so that the intent from the details screen can be delivered
		// through newIntent later.
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		Intent toDetail = new Intent(main.get(), DetailGoodsActivity.class).putExtra("productId", 2);
		DetailGoodsActivity detail = Robolectric.buildActivity(DetailGoodsActivity.class, toDetail).setup().get();
		// On the details screen, btnModule4 leads to the cart, whereas in MainActivity the same id
		// opens my centre.
		detail.findViewById(R.id.btnModule4).performClick();
		Intent back = shadowOf(detail).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
		main.newIntent(back);
		assertTab(main.get(), "购物车", ShoppingCarFragment.class);
	}

	@Test
	public void confirmOrderBackToCartLandsOnCartTab() throws Exception {
		loginSeededUser();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// CartItems is an inner class, so it is created through a CartItemResults instance.
		CartItemResults.CartItems item = new CartItemResults().new CartItems();
		item.setProductId(1);
		item.setSkuId("1_11");
		item.setQuantity(2);
		item.setAdjustedPrice(18.5);
		List<CartItemResults.CartItems> items = new ArrayList<CartItemResults.CartItems>();
		items.add(item);
		// The cast picks the Serializable overload of putExtra; ArrayList is serializable.
		Intent toConfirm = new Intent(main, ConfirmOrderActivity.class).putExtra("Order_Products", (Serializable) items);
		ConfirmOrderActivity confirm = Robolectric.buildActivity(ConfirmOrderActivity.class, toConfirm).setup().get();
		confirm.findViewById(R.id.txt_to_cart).performClick();
		assertTrue(confirm.isFinishing());
		// No intent is delivered to main here, yet it must already show the cart once the confirm
		// screen has finished.
		assertTab(main, "购物车", ShoppingCarFragment.class);
		// Logs out so the next tests start without this user.
		logout();
	}

	@Test
	public void registeringAndLoggingInLandsOnMyCentreTab() throws Exception {
		logout();
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		final RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		// Adding 10000000 to the remainder keeps eight digits after 139; a remainder of 12345
		// gives 13910012345, a new number on most runs.
		String mobile = "139" + (10000000 + System.nanoTime() % 90000000);
		type(register, R.id.edit_account_reg, mobile);
		register.findViewById(R.id.get_auth_code).performClick();
		// The code is read by reflection from the activity's field and stays null until the SMS
		// answer has been handled.
		waitFor("the SMS code", () -> smsCode(register) != null);
		type(register, R.id.edt_auth_code, smsCode(register));
		type(register, R.id.edit_pw_reg, "654321");
		register.findViewById(R.id.btn_reg).performClick();
		waitFor("the registered dialog", () -> find(ShadowDialog.getLatestDialog(), "马上登录") != null);
		find(ShadowDialog.getLatestDialog(), "马上登录").performClick();
		// peek leaves the intent queued, so the call that follows still returns it.
		waitFor("MainActivity started again", () -> shadowOf(register).peekNextStartedActivity() != null);
		Intent back = shadowOf(register).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
		main.newIntent(back);
		assertTab(main.get(), "个人中心", MyCenterFragment.class);
		assertTrue(UserMgr.isLogin());
		logout();
	}

	@Test
	public void closedMainScreenEndsItsThreadAndTokenRenewal() throws Exception {
		// The snapshot taken before setup lets removeAll keep only the threads that this
		// MainActivity started.
		Set<Thread> before = mainActivityThreads();
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		Set<Thread> started = mainActivityThreads();
		started.removeAll(before);
		assertEquals(2, started.size()); // the start image's and the token renewal's
		main.pause().stop().destroy();
		// The renewal Handler is private, so it is reached by reflection; no pending message 1000
		// means the renewal was not left queued.
		java.lang.reflect.Field renewal = MainActivity.class.getDeclaredField("checkAppToken");
		renewal.setAccessible(true);
		assertFalse(((Handler) renewal.get(main.get())).hasMessages(1000));
		for (Thread thread : started) {
			// Each thread gets up to five seconds to end before it is checked.
			thread.join(5000);
			assertFalse(thread.isAlive());
		}
	}

	/** the threads that run code of MainActivity */
	private static Set<Thread> mainActivityThreads() {
		// Collects every thread that has a frame in a nested or anonymous class of MainActivity (a
		// class name starting with the class name and "$") in a method named run; the set counts
		// each thread once.
		Set<Thread> threads = new HashSet<Thread>();
		for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
			for (StackTraceElement frame : e.getValue()) {
				if (frame.getClassName().startsWith(MainActivity.class.getName() + "$") && frame.getMethodName().equals("run")) {
					threads.add(e.getKey());
				}
			}
		}
		return threads;
	}

	/** the title and the one shown fragment of MainActivity */
	private static void assertTab(MainActivity main, String title, Class<? extends Fragment> page) {
		// Runs pending main-looper work first, so a tab switch that was only posted has taken
		// effect.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(title, text(main, R.id.title_text));
		List<Class<?>> shown = new ArrayList<Class<?>>();
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			// A fragment counts as shown when it is added and not hidden.
			if (f.isAdded() && !f.isHidden()) {
				shown.add(f.getClass());
			}
		}
		// The message names the expected page, and exactly one shown fragment is required.
		assertEquals(page.getName(), 1, shown.size());
		assertEquals(page, shown.get(0));
	}

	/** the code the app took from the SMS reply (what the user reads off the text message) */
	private static String smsCode(RegisterActivity register) throws Exception {
		// The field is private, so it is read by reflection.
		java.lang.reflect.Field f = RegisterActivity.class.getDeclaredField("decryptMessCode");
		f.setAccessible(true);
		return (String) f.get(register);
	}
}

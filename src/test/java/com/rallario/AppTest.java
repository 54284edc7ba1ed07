package com.rallario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.rallario.activity.ProducListActivity;
import com.rallario.constant.Constant;
import com.rallario.fragment.MyCenterFragment;
import com.rallario.response.LoginResponse;
import com.rallario.results.ProductListInfo;
import com.rallario.stub.ShopServer;
import com.rallario.stub.Store;
import com.rallario.utils.DESUtils;
import com.rallario.utils.DataInterface;
import com.rallario.utils.UserMgr;
import com.rallario.ydf.R;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Base of the job tests: the stand-in shop API runs in-process (stubs/server), reached through the
 * stubs/hosts setting; the app's AsyncTasks run on real threads and post back to the main looper.
 * Below the login helpers, the helpers the job tests share: screens, views, dialogs and the stand-in's data.
 */
public abstract class AppTest {

	public interface Condition {
		boolean met() throws Exception;
	}

	public interface Step {
		void run() throws Exception;
	}

	@BeforeClass
	public static void startServer() throws Exception {
		ShopServer.start();
	}

	private final List<Activity> screens = new ArrayList<Activity>();

	@Before
	public void trackScreens() {
		RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			public void onActivityCreated(Activity activity, Bundle state) { screens.add(activity); }
			public void onActivityStarted(Activity activity) {}
			public void onActivityResumed(Activity activity) {}
			public void onActivityPaused(Activity activity) {}
			public void onActivityStopped(Activity activity) {}
			public void onActivitySaveInstanceState(Activity activity, Bundle state) {}
			public void onActivityDestroyed(Activity activity) {}
		});
	}

	/**
	 * Lets the test's background work post back while its screens exist, then takes their windows and
	 * dialogs away: the app's threads (the start image, the token timer, countdowns, image loads) outlive
	 * the test, and a layout they cause must not land in the next test's main looper.
	 */
	@After
	public void closeScreens() throws Exception {
		long end = System.currentTimeMillis() + 3000;
		do {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		} while (((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() > 0 && System.currentTimeMillis() < end);
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing()) dialog.dismiss();
		}
		for (Activity activity : screens) {
			View decor = activity.getWindow().peekDecorView();
			if (decor != null && decor.isAttachedToWindow()) activity.getWindowManager().removeViewImmediate(decor);
		}
	}

	/** Runs the main looper until the condition holds, or fails after ten seconds. */
	public static void waitFor(String what, Condition condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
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
		LoginResponse response = DataInterface.userLogin(DESUtils.encrypt(name, Constant.KEY, Constant.IV),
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

	private static int seq = (int) (System.currentTimeMillis() % 90000000);

	/** a mobile number no one has registered yet */
	protected static String newMobile() {
		return String.format("139%08d", seq++ % 100000000);
	}

	/** registers a new user as the register screen does, reading the code the stand-in sends; the mobile */
	protected static String newUser(String pw) throws Exception {
		String mobile = newMobile();
		String code = DESUtils.decrypt(DataInterface.getAuthCode(mobile, 1).getData(), Constant.KEY, Constant.IV);
		assertEquals(0, DataInterface.register(mobile, pw, 2, code).getCode());
		return mobile;
	}

	/** the stand-in's user of that mobile */
	protected static JsonObject user(String mobile) {
		return Store.find(Store.list("users"), "Mobile", mobile);
	}

	/** the stand-in's number of records of that list whose field holds that value */
	protected static int count(String list, String field, Object value) {
		int n = 0;
		for (JsonElement e : Store.list(list)) {
			if (String.valueOf(value).equals(e.getAsJsonObject().get(field).getAsString())) n++;
		}
		return n;
	}

	/** runs the step while the stand-in answers that API with that handler, then puts its own back */
	protected static void whileAnswering(String api, ShopServer.Handler answer, Step step) throws Exception {
		ShopServer.Handler handler = ShopServer.route(api, answer);
		try {
			step.run();
		} finally {
			ShopServer.route(api, handler);
		}
	}

	/** the stand-in's record last added to that list */
	protected static JsonObject last(String list) {
		return Store.list(list).get(Store.list(list).size() - 1).getAsJsonObject();
	}

	/** the seeded user's cart quantity of that SKU on the stand-in server, 0 without a line */
	protected static int cartQuantity(String skuId) {
		for (JsonElement e : Store.list("cart")) {
			JsonObject l = e.getAsJsonObject();
			if ("1001".equals(l.get("UserId").getAsString()) && skuId.equals(l.get("SkuId").getAsString())) {
				return l.get("Quantity").getAsInt();
			}
		}
		return 0;
	}

	/** Opens the home page and clicks its navigation cell; the intent the app starts. */
	protected static Intent fromHomeCell(int cell) throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		GridView grid = (GridView) main.findViewById(R.id.first_gridView);
		waitFor("the home cells", () -> grid.getAdapter() != null && grid.getAdapter().getCount() > cell);
		shadowOf(grid).performItemClick(cell);
		return shadowOf(main).getNextStartedActivity();
	}

	/** the main screen on the my-centre tab */
	protected static MainActivity myCentreTab() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.btnModule4).performClick();
		waitFor("the my-centre tab", () -> main.findViewById(R.id.btn_loginout) != null);
		return main;
	}

	/** the my-centre tab alone, in a screen of its own */
	protected static FragmentActivity myCentre() {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MyCenterFragment()).commitNow();
		return host;
	}

	/** the product list started with that intent, once it shows that many products */
	protected static ProducListActivity productList(Intent intent, int count) throws Exception {
		ProducListActivity list = build(intent, ProducListActivity.class);
		GridView grid = (GridView) list.findViewById(R.id.gridView_product);
		waitFor(count + " products", () -> grid.getAdapter().getCount() == count);
		return list;
	}

	protected static ProductListInfo product(ProducListActivity list, int position) {
		GridView grid = (GridView) list.findViewById(R.id.gridView_product);
		return (ProductListInfo) grid.getAdapter().getItem(position);
	}

	/** Clicks a view and returns the intent of the activity it starts. */
	protected static Intent clickAndTakeIntent(Activity activity, int id) {
		activity.findViewById(id).performClick();
		return shadowOf(activity).getNextStartedActivity();
	}

	/** the intent the given screen starts when the view is clicked */
	protected static Intent from(Class<? extends Activity> screen, int view) {
		return clickAndTakeIntent(Robolectric.buildActivity(screen).setup().get(), view);
	}

	/** builds the activity the app started with that intent, which must be one of that type */
	protected static <T extends Activity> T build(Intent intent, Class<T> type) {
		assertNotNull("no activity started", intent);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** builds the activity the screen started last, from the intent it started */
	protected static <T extends Activity> T next(Activity from, Class<T> type) {
		return build(shadowOf(from).getNextStartedActivity(), type);
	}

	/** clicks a view of the screen and builds the activity it starts, from the intent it starts */
	protected static <T extends Activity> T open(Activity from, int viewId, Class<T> type) {
		from.findViewById(viewId).performClick();
		return next(from, type);
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	protected static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	/** the view of the list's row at that position */
	protected static View row(AbsListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	/** clicks the list's row at that position */
	protected static void click(AdapterView<?> list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
	}

	/** the first view under root showing this text, or null */
	protected static TextView find(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return (TextView) root;
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			TextView found = find(((ViewGroup) root).getChildAt(i), text);
			if (found != null) return found;
		}
		return null;
	}

	/** the view showing this text in the dialog, or null */
	protected static TextView find(Dialog dialog, String text) {
		return dialog == null ? null : find(dialog.getWindow().getDecorView(), text);
	}

	/** the dialogs on screen, newest first (another screen's dialog may come up meanwhile) */
	protected static List<Dialog> showing() {
		List<Dialog> dialogs = new ArrayList<Dialog>();
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing()) {
				dialogs.add(0, dialog);
			}
		}
		return dialogs;
	}

	/** the texts of the dialogs on screen */
	protected static String dialogText() {
		StringBuilder sb = new StringBuilder();
		for (Dialog dialog : showing()) {
			collectText(dialog.getWindow().getDecorView(), sb);
		}
		return sb.toString();
	}

	private static void collectText(View view, StringBuilder sb) {
		if (view instanceof TextView) {
			sb.append(((TextView) view).getText()).append('\n');
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			collectText(((ViewGroup) view).getChildAt(i), sb);
		}
	}

	/** clicks the button of that label in the newest dialog on screen that has one */
	protected static void clickInDialog(String button) {
		for (Dialog dialog : showing()) {
			TextView hit = find(dialog.getWindow().getDecorView(), button);
			if (hit != null) {
				hit.performClick();
				return;
			}
		}
		throw new AssertionError("no button " + button);
	}

	/** waits for a dialog on screen offering that item in its list, and picks it */
	protected static void pick(String item) throws Exception {
		ListView[] list = {null};
		int[] at = {-1};
		waitFor("a picker offering " + item, () -> {
			for (Dialog dialog : showing()) {
				list[0] = shownList(dialog.getWindow().getDecorView());
				for (int i = 0; list[0] != null && i < list[0].getAdapter().getCount(); i++) if (item.equals(list[0].getAdapter().getItem(i))) at[0] = i;
				if (at[0] >= 0) return true;
			}
			return false;
		});
		list[0].performItemClick(row(list[0], at[0]), at[0], at[0]);
	}

	/** The user drags the list up past its end: scrolled to the last row, then a long upward pull. */
	protected static void pullUp(AbsListView list) {
		list.setSelection(list.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		long t = SystemClock.uptimeMillis();
		float x = list.getWidth() / 2f, y = list.getHeight() - 10;
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y - i * 40, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x, y - 400, 0));
	}

	/** a finger drawn down from the top of the page, far enough to refresh */
	protected static void pullDown(View view) {
		long t = SystemClock.uptimeMillis();
		float[] ys = {10, 60, 1000};
		view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, ys[0], 0));
		view.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, ys[1], 0));
		view.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, ys[2], 0));
		view.onTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, ys[2], 0));
	}

	/** the first visible list under root, or null */
	private static ListView shownList(View root) {
		if (root instanceof ListView && root.getVisibility() == View.VISIBLE) return (ListView) root;
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			ListView found = shownList(((ViewGroup) root).getChildAt(i));
			if (found != null) return found;
		}
		return null;
	}
}

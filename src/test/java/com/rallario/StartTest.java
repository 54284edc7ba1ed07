/*
 * Launches the app as the home screen launcher would and checks start-up in order. The launcher
 * intent must resolve to MainActivity, and the title must show the shop name. Then the start image
 * is hidden, an access token and key arrive, and an upgrade dialog appears because Store publishes
 * verCode 2. Finally the user remembered in preferences and in the local user table is logged back
 * in.
 */
package com.rallario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;


import com.rallario.constant.Constant;
import com.rallario.sqlite.UserControl;
import com.rallario.stub.Store;
import com.rallario.utils.UserMgr;
import com.rallario.ydf.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTest {

	@Test
	public void launcherShowsHomeFetchesTokenOffersUpgradeAndLogsRememberedUserIn() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// IsLogined in the YDF preferences, together with the user row inserted next, forms the
		// remembered login that the last wait checks.
		context.getSharedPreferences("YDF", Context.MODE_PRIVATE).edit().putBoolean("IsLogined", true).commit();
		new UserControl(context).insertUser("1001", "13800000001", "123456");
		Store.obj("upgrade").addProperty("verCode", 2); // the shop publishes a newer version than the app's 1

		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
		ResolveInfo launcher = context.getPackageManager().resolveActivity(launch, 0);
		// Resolving the intent first shows that MainActivity is the declared launch screen before
		// it is built with that same intent.
		assertEquals(MainActivity.class.getName(), launcher.activityInfo.name);
		final MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();

		assertEquals("示例店铺", text(main, R.id.title_text));
		waitFor("the start image to give way", () -> main.findViewById(R.id.start_pic).getVisibility() == View.GONE);
		waitFor("the app token", () -> Constant.accessToken != null && Constant.KEY != null);
		waitFor("the upgrade offer", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
		waitFor("the remembered user", () -> "1001".equals(Constant.authenUserId) && UserMgr.isLogin());
		// Sets the published version back to 1, the app's own version, once the offer has been
		// seen.
		Store.obj("upgrade").addProperty("verCode", 1);
	}
}

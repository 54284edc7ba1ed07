/*
 * Exercises the my-centre tab of MainActivity and the screens it opens: the entries and counters,
 * logging out (also after a QQ login), changing the avatar through pick and crop results, the
 * address list and form, messages and favourites. The @Before logs out and renews the app token,
 * and most tests then register a fresh user through newUser, so records left by other tests do not
 * show up in their lists. Server state is read back through DataInterface or Store and compared
 * with what the screens show. The address helpers share the editing field: open stores the intent
 * the list started for a result, and saved hands the form's result code back to the list with that
 * same intent, so editing must be set before saved is called.
 */
package com.rallario;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.rallario.activity.AccountActivity;
import com.rallario.activity.AddAddressActivity;
import com.rallario.activity.AddressListActivity;
import com.rallario.activity.BlogManageActivity;
import com.rallario.activity.EntrustOrderListActivity;
import com.rallario.activity.LoginActivity;
import com.rallario.activity.MyFavoritesActivity;
import com.rallario.activity.MyMessagesActivity;
import com.rallario.activity.MyPurchaseApplicationActivity;
import com.rallario.activity.OrderListActivity;
import com.rallario.activity.RoleActivity;
import com.rallario.constant.CommonData;
import com.rallario.constant.Constant;
import com.rallario.response.AccountSummaryResponse;
import com.rallario.response.BaseResponse;
import com.rallario.stub.Store;
import com.rallario.utils.DataInterface;
import com.rallario.utils.HttpUtil;
import com.rallario.utils.UserMgr;
import com.rallario.widget.GridViewEx;
import com.rallario.widget.ListViewEx;
import com.rallario.ydf.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/** The my-centre tab and the screens it opens: log out, avatar, addresses, messages, favourites. */
@RunWith(RobolectricTestRunner.class)
public class MyCenterJobsTest extends AppTest {

	/** the my-centre entries, the screen each opens and the order status it asks for (0: none) */
	private static final Object[][] ENTRIES = {
			{R.id.im_edt, AccountActivity.class, 0}, {R.id.role, RoleActivity.class, 0},
			{R.id.blogging, BlogManageActivity.class, 0}, {R.id.myPurchase, MyPurchaseApplicationActivity.class, 0},
			{R.id.entrust_orders_view, EntrustOrderListActivity.class, 0}, {R.id.all_orders_view, OrderListActivity.class, 0},
			{R.id.line_WaitPayOrder, OrderListActivity.class, 1}, {R.id.line_AlreadySentOrder, OrderListActivity.class, 2},
			{R.id.line_OrderComplete, OrderListActivity.class, 5}, {R.id.line_refundCount, OrderListActivity.class, 7},
			{R.id.lin_my_messages, MyMessagesActivity.class, 0}, {R.id.lin_my_favorites, MyFavoritesActivity.class, 0}};

	/**
	 * Set by each test that opens the tab, and read by text(int).
	 */
	private MainActivity main;

	@Before
	public void token() {
		// Every test starts logged out, whatever the test before it left behind.
		logout();
		// The token renewal must succeed here, so a failure at this point is separated from the
		// screen checks that follow.
		assertTrue(DataInterface.checkUpdateAppToken());
	}

	@Test
	public void myCentreShowsTheUserAndCountersAndOpensEachEntry() throws Exception {
		loginSeededUser();
		main = myCentreTab();
		// The seeded user with Id "1001" is the one loginSeededUser logs in, and its Name must
		// appear on the tab.
		JsonObject u = Store.find(Store.list("users"), "Id", "1001");
		waitFor("the name", () -> u.get("Name").getAsString().equals(text(R.id.tv_name)));
		waitFor("the counters", () -> !text(R.id.txt_WaitPayOrder).isEmpty() && !text(R.id.tv_my_messages_hint).isEmpty());
		// The summary is fetched again at assert time, and each counter must match it.
		AccountSummaryResponse.MemberSummary sum = DataInterface.getMemberSummary().getData();
		assertEquals(String.valueOf(sum.getWaitPayOrderCount()), text(R.id.txt_WaitPayOrder));
		assertEquals(String.valueOf(sum.getAlreadySentOrderCount()), text(R.id.txt_AlreadySentOrder));
		assertEquals(String.valueOf(sum.getFinishOrderCount()), text(R.id.txt_OrderComplete));
		// Refunds and replacements share one counter; for example, one refund and two replacements
		// show "3".
		assertEquals(String.valueOf(sum.getRefundCount() + sum.getReplacementCount()), text(R.id.txt_refundCount));
		assertEquals(DataInterface.getMyMessageCount().getData().toString(), text(R.id.tv_my_messages_hint));
		ImageView head = (ImageView) main.findViewById(R.id.my_center_myhead_img);
		waitFor("the avatar", () -> head.getDrawable() instanceof BitmapDrawable);
		assertEquals(120, ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth()); // the stand-in's image

		// Each entry must start its screen; getIntExtra falls back to 0, which matches the entries
		// that pass no status.
		for (Object[] e : ENTRIES) {
			main.findViewById((Integer) e[0]).performClick();
			Intent it = shadowOf(main).getNextStartedActivity();
			assertEquals(((Class<?>) e[1]).getName(), it.getComponent().getClassName());
			assertEquals(e[2], it.getIntExtra("orderStatus", 0));
		}
	}

	@Test
	public void myCentreLoggedOutSendsEachEntryToLogin() throws Exception {
		main = myCentreTab();
		assertEquals(View.VISIBLE, main.findViewById(R.id.but_login).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.btn_loginout).getVisibility());
		main.findViewById(R.id.but_login).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// Logged out, every entry leads to LoginActivity instead of its own screen.
		for (Object[] e : ENTRIES) {
			main.findViewById((Integer) e[0]).performClick();
			assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void logOutFromMyCentre() throws Exception {
		loginSeededUser();
		main = myCentreTab();
		assertEquals(View.VISIBLE, main.findViewById(R.id.btn_loginout).getVisibility());
		main.findViewById(R.id.btn_loginout).performClick();
		waitFor("the logout", () -> "登出成功".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(UserMgr.isLogin());
		assertEquals(View.VISIBLE, main.findViewById(R.id.but_login).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.liner_loginInfo).getVisibility());
		// The session under the current access token must lose its UserId.
		assertFalse(Store.find(Store.list("sessions"), "AccessToken", Constant.accessToken).has("UserId"));
		// The default of true makes a missing IsLogined key fail the check as well.
		assertFalse(main.getSharedPreferences("YDF", 0).getBoolean("IsLogined", true));
	}

	@Test
	public void qqUserLogsOutFromMyCentre() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.qq).performClick();
		// The login screen finishes once the QQ login is through.
		waitFor("the QQ login", login::isFinishing);
		main = myCentreTab();
		main.findViewById(R.id.btn_loginout).performClick();
		waitFor("the logout", () -> "登出成功".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(UserMgr.isLogin());
		assertEquals(View.VISIBLE, main.findViewById(R.id.but_login).getVisibility());
	}

	@Test
	public void pickedPhotoIsUploadedSavedAndShownAsAvatar() throws Exception {
		String mobile = newUser();
		main = myCentreTab();
		ImageView head = (ImageView) main.findViewById(R.id.my_center_myhead_img);
		head.performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_photo_pick).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		// The picked image comes back as a content Uri, and the screen must then ask for a crop.
		shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		ShadowActivity.IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		Drawable before = head.getDrawable();
		// The crop result carries a 150-by-150 bitmap in its "data" extra, which the avatar must
		// show once it has been saved.
		shadowOf(main).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888)));

		waitFor("the saved avatar", () -> "头像保存成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertNotSame(before, head.getDrawable());
		assertEquals(150, ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth()); // the cropped photo
		// The user's Avatar URL is downloaded and compared byte for byte with the file saved on
		// external storage, showing that the uploaded image is the saved one.
		String avatar = user(mobile).get("Avatar").getAsString();
		File saved = new File(android.os.Environment.getExternalStorageDirectory(), "ydf/ydf_head.png");
		try (InputStream in = new URL(avatar).openStream()) {
			assertArrayEquals(Files.readAllBytes(saved.toPath()), in.readAllBytes());
		}

		head.performClick(); // issue 19: a second change shows its own crop
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_photo_pick).performClick();
		shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/8")));
		shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));
		// The second crop's width of 100 tells its bitmap apart from the first one's 150.
		waitFor("the second avatar", () -> ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth() == 100);

		head.performClick(); // a crop cancelled changes nothing
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_photo_pick).performClick();
		shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/9")));
		shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, new Intent());
		// The cancelled crop leaves the width at 100, from the second change.
		assertEquals(100, ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth());
	}

	@Test
	public void addressesAddWithPickersEditSetDefaultAndDelete() throws Exception {
		newUser();
		// The address list is reached through the account screen's address button.
		AddressListActivity list = build(from(AccountActivity.class, R.id.address), AddressListActivity.class);
		ListViewEx lv = (ListViewEx) list.findViewById(R.id.lv_address);

		AddAddressActivity add = open(list, R.id.but_new_address);
		// Saving with no region picked is refused; the expected toast ends in a space.
		add.findViewById(R.id.but_save).performClick();
		assertEquals("请选择地区 ", ShadowToast.getTextOfLatestToast());
		fill(add, "浙江省", "杭州市", "西湖区", "文三路 1 号", "赵六");
		// After picking, the region field shows the three names joined by commas.
		assertEquals("浙江省,杭州市,西湖区", text(add, R.id.province));
		add.findViewById(R.id.but_save).performClick();
		saved(list, add, "收货地址保存成功!", lv, 1);
		// The row joins region and street without separators.
		assertEquals("浙江省杭州市西湖区文三路 1 号", rowText(lv, 0, R.id.txt_address));
		fill(add = open(list, R.id.but_new_address), "北京市", "北京市", "朝阳区", "建国路 9 号", "孙八");
		add.findViewById(R.id.but_save).performClick();
		saved(list, add, "收货地址保存成功!", lv, 2);

		// Sets as default the row whose receiver is 孙八, found among the rows without headers.
		rowView(lv, row(lv, "孙八")).findViewById(R.id.rbut_set_default).performClick();
		// The new default moves to the first row, and its radio button alone is checked.
		waitFor("the new default first", () -> "孙八".equals(rowText(lv, 0, R.id.txt_receiver_name)));
		assertEquals("设置默认地址成功!", ShadowToast.getTextOfLatestToast());
		assertTrue(((CompoundButton) rowView(lv, 0).findViewById(R.id.rbut_set_default)).isChecked());
		assertFalse(((CompoundButton) rowView(lv, 1).findViewById(R.id.rbut_set_default)).isChecked());

		// row() counts positions without headers, and the list's item click counts its one header,
		// hence the added 1.
		lv.performItemClick(null, row(lv, "赵六") + 1, 0);
		// editing is set inline here, because saved hands the form's result back with this intent.
		AddAddressActivity edit = Robolectric.buildActivity(AddAddressActivity.class, editing = shadowOf(list).getNextStartedActivityForResult().intent).setup().get();
		// A form opened for editing shows the stored region joined by spaces, not commas.
		assertEquals("浙江省 杭州市 西湖区", text(edit, R.id.province));
		edit.findViewById(R.id.province).performClick();
		// Picking only a province and then cancelling the city dialog leaves the region
		// incomplete, so the save is refused.
		pick("北京市");
		showing().get(0).cancel(); // no city picked
		edit.findViewById(R.id.but_save).performClick();
		assertEquals("请选择地区 ", ShadowToast.getTextOfLatestToast());
		fill(edit, "浙江省", "杭州市", "西湖区", "文三路 1 号", "赵六");
		// Only the receiver changes, so the list must still hold two rows after the save.
		type(edit, R.id.et_person, "钱七");
		edit.findViewById(R.id.but_save).performClick();
		saved(list, edit, "收货地址保存成功!", lv, 2);
		assertTrue(row(lv, "钱七") >= 0);

		lv.performItemClick(null, row(lv, "钱七") + 1, 0);
		AddAddressActivity del = Robolectric.buildActivity(AddAddressActivity.class, editing = shadowOf(list).getNextStartedActivityForResult().intent).setup().get();
		del.findViewById(R.id.but_del).performClick();
		// The delete goes through only after the dialog is confirmed.
		clickInDialog("确定");
		saved(list, del, "收货地址删除成功!", lv, 1);
		assertEquals("孙八", rowText(lv, 0, R.id.txt_receiver_name));
		// The server holds just the remaining address.
		assertEquals(1, DataInterface.getAddressList(20, 1).getData().getResults().size());
	}

	@Test
	public void messagesListAndDeleteOne() throws Exception {
		newUser();
		// A message sent through DataInterface must come back as one row of the list.
		assertEquals(0, DataInterface.sendMessage("样品", "想要布样").getCode());
		MyMessagesActivity messages = open(myCentreTab(), R.id.lin_my_messages, MyMessagesActivity.class);
		ListViewEx lv = (ListViewEx) messages.findViewById(R.id.lv_my_message);
		waitFor("the messages", () -> lv.getAdapter().getCount() == 1);
		assertEquals("客服已收到您的消息：想要布样", rowText(lv, 0, R.id.txt_message_content));
		assertEquals("今天", rowText(lv, 0, R.id.txt_date));
		// Clicking a row opens a dialog that shows the message's subject.
		lv.performItemClick(null, 0, 0);
		assertTrue(find(ShadowDialog.getLatestDialog(), "已收到：样品") != null);

		row(lv, 0).findViewById(R.id.txt_del_mesg).performClick();
		waitFor("the deletion", () -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, lv.getAdapter().getCount());
		// The deletion must reach the server as well as empty the list.
		assertEquals(0, DataInterface.getMyMessage(1, 20).getData().getResults().size());
	}

	@Test
	public void favouritesListFourTabsAndCancelOneInEach() throws Exception {
		newUser();
		assertEquals("0", String.valueOf(DataInterface.addToFavorite("", "打样", 2, Constant.authenUserId).getCode()));
		assertEquals(0, DataInterface.addFavorites(2002, 3).getCode());
		assertEquals(0, DataInterface.addFavorites(2102, 1).getCode());
		// The blog collect is posted straight to its endpoint; initParams runs before the
		// parameters are added.
		HttpUtil blog = new HttpUtil("http://api.fabricshop.example/api/Blog/Collectblog?");
		blog.initParams();
		blog.addParam("BlogId", 8002).addParam("UserId", Constant.authenUserId);
		assertEquals(0, blog.post(BaseResponse.class).getCode());

		MyFavoritesActivity fav = open(myCentreTab(), R.id.lin_my_favorites, MyFavoritesActivity.class);
		GridViewEx gv = (GridViewEx) fav.findViewById(R.id.gv_favorites);
		ListViewEx lv = (ListViewEx) fav.findViewById(R.id.lv_favorites);
		// The product tab is shown first, and its count reads "1".
		waitFor("the products", () -> gv.getAdapter().getCount() == 1);
		assertEquals("1", text(fav, R.id.txt_product_num));
		assertEquals("打样", rowText(gv, 0, R.id.tv_stock));
		fav.findViewById(R.id.txt_edit).performClick();
		cancel(fav, gv);

		// Each row holds a tab button, its counter and the ending of the row's role text; blog
		// rows have no role, so null skips that check.
		Object[][] tabs = {{R.id.line_stylist, R.id.txt_stylist_num, "设计师"}, {R.id.line_buyer, R.id.txt_buyer_num, "买手"},
				{R.id.line_blogs, R.id.txt_blogs_num, null}};
		for (Object[] tab : tabs) {
			fav.findViewById((Integer) tab[0]).performClick();
			waitFor("the tab's row", () -> lv.getAdapter().getCount() == 1);
			assertEquals("1", text(fav, (Integer) tab[1]));
			if (tab[2] != null) assertTrue(rowText(lv, 0, R.id.tv_sex_role).endsWith((String) tab[2]));
			cancel(fav, lv);
			// After a cancel, the tab's counter must drop to "0".
			waitFor("the tab's count", () -> "0".equals(text(fav, (Integer) tab[1]))); // issue 19
		}
		// All four kinds of favourites must also be empty on the server.
		assertTrue(DataInterface.getFavoritesProduct(1, 20).getData().getResults().isEmpty());
		assertTrue(DataInterface.getFavoritesInfo(false, 1, 20).getData().getResults().isEmpty());
		assertTrue(DataInterface.getFavoritesInfo(true, 1, 20).getData().getResults().isEmpty());
		assertTrue(DataInterface.getFavoritesBlogInfo(1, 20).getData().getResults().isEmpty());
	}

	@Test
	public void favouriteProductsPageOnAfterAnotherTab() throws Exception {
		newUser();
		for (int i = 0; i < 21; i++) { // two pages of product favourites, of the 11 products
			JsonObject f = new JsonObject();
			f.addProperty("Id", Store.nextId());
			f.addProperty("UserId", Constant.authenUserId);
			// ProductId cycles through 1 to 11, so the 21 records fill one page of 20 and one row
			// of a second page.
			f.addProperty("ProductId", 1 + i % 11);
			f.addProperty("AddDate", Store.now());
			Store.list("favorites").add(f);
		}
		assertEquals(0, DataInterface.addFavorites(2002, 3).getCode());
		MyFavoritesActivity fav = open(myCentreTab(), R.id.lin_my_favorites, MyFavoritesActivity.class);
		GridViewEx gv = (GridViewEx) fav.findViewById(R.id.gv_favorites);
		ListViewEx lv = (ListViewEx) fav.findViewById(R.id.lv_favorites);
		waitFor("the first page", () -> gv.getAdapter().getCount() == 20);
		// Visiting another tab and coming back before paging means the pull must continue the
		// product tab's own paging.
		fav.findViewById(R.id.line_stylist).performClick();
		waitFor("the designer", () -> lv.getAdapter().getCount() == 1);
		fav.findViewById(R.id.line_product).performClick();
		pullUp(gv);
		waitFor("the second page", () -> gv.getAdapter().getCount() == 21);
	}

	@Test
	public void favouritesTabLeftWhileLoadingKeepsItsRowsApart() throws Exception {
		newUser();
		assertEquals(0, DataInterface.addFavorites(2002, 3).getCode());
		assertEquals(0, DataInterface.addFavorites(2102, 1).getCode());
		// The expected names are fetched from the server before the screen opens.
		String designer = DataInterface.getFavoritesInfo(false, 1, 20).getData().getResults().get(0).getUserName();
		String buyer = DataInterface.getFavoritesInfo(true, 1, 20).getData().getResults().get(0).getUserName();
		MyFavoritesActivity fav = open(myCentreTab(), R.id.lin_my_favorites, MyFavoritesActivity.class);
		ListViewEx lv = (ListViewEx) fav.findViewById(R.id.lv_favorites);
		fav.findViewById(R.id.line_buyer).performClick();
		waitFor("the buyer", () -> lv.getAdapter().getCount() == 1);

		// The designers' answer is built before the request is held, so the handler only has to
		// hand it back.
		JsonElement designers = new Gson().toJsonTree(DataInterface.getFavoritesInfo(false, 1, 20));
		CountDownLatch asked = new CountDownLatch(1), back = new CountDownLatch(1);
		whileAnswering("UserBuyer/GetDesignerCollectList", req -> { // the designers' answer comes once the user is back on the buyers
			asked.countDown();
			back.await(10, TimeUnit.SECONDS);
			return designers;
		}, () -> {
			fav.findViewById(R.id.line_stylist).performClick();
			// The request must have arrived before the user switches back to the buyers.
			assertTrue(asked.await(10, TimeUnit.SECONDS));
			fav.findViewById(R.id.line_buyer).performClick();
		});
		// Releasing the latch lets the held designers' answer complete.
		back.countDown();
		// Waits until no pool task is running, so the late answer has been produced, and then
		// idles the looper so it is delivered.
		waitFor("the designers' answer", () -> ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() == 0);
		shadowOf(Looper.getMainLooper()).idle();
		// The late designers' answer must not replace the buyer rows that are on screen.
		assertEquals(buyer, rowText(lv, 0, R.id.tvName));
		fav.findViewById(R.id.line_stylist).performClick();
		// Opening the designers' tab again must show the designer.
		waitFor("the designer", () -> lv.getAdapter().getCount() == 1 && designer.equals(rowText(lv, 0, R.id.tvName)));
	}

	@Test
	public void addressFormRefusesMissingStreetReceiverAndPhone() throws Exception {
		newUser();
		AddAddressActivity add = Robolectric.buildActivity(AddAddressActivity.class).setup().get();
		// An empty street is the first thing the form refuses.
		fill(add, "浙江省", "绍兴市", "柯桥区", "", "赵六");
		add.findViewById(R.id.but_save).performClick();
		assertEquals("请输入收货地址", ShadowToast.getTextOfLatestToast());
		type(add, R.id.et_addr_detail, "轻纺城 2 号");
		// The receiver is cleared only after the street is filled, so each toast tests a single
		// missing field.
		type(add, R.id.et_person, "");
		add.findViewById(R.id.but_save).performClick();
		assertEquals("请输入收件人", ShadowToast.getTextOfLatestToast());
		type(add, R.id.et_person, "赵六");
		type(add, R.id.et_phone, "");
		add.findViewById(R.id.but_save).performClick();
		assertEquals("请输入手机或电话号码", ShadowToast.getTextOfLatestToast());
		// Every refusal keeps the form open and saves nothing.
		assertFalse(add.isFinishing());
		assertEquals(0, DataInterface.getAddressList(20, 1).getData().getResults().size());
	}

	/** cancels the only row of the tab shown, as confirmed in the dialog */
	private static void cancel(MyFavoritesActivity fav, AbsListView view) throws Exception {
		row(view, 0).findViewById(R.id.txt_cancel_favorites).performClick();
		clickInDialog("确定");
		waitFor("the cancel", () -> "取消收藏成功！".equals(ShadowToast.getTextOfLatestToast()) && view.getAdapter().getCount() == 0);
		// Clearing the toasts keeps the next cancel's wait from matching this cancel's toast.
		ShadowToast.reset();
	}

	/**
	 * Set by open or assigned inline by a test, and read by saved.
	 */
	private Intent editing;

	/** the address form the list opens with this button */
	private AddAddressActivity open(AddressListActivity list, int button) throws Exception {
		list.findViewById(button).performClick();
		// The intent is kept so that saved can return the form's result with it.
		editing = shadowOf(list).getNextStartedActivityForResult().intent;
		return Robolectric.buildActivity(AddAddressActivity.class, editing).setup().get();
	}

	/** picks the region through the three dialogs and fills the form */
	private static void fill(AddAddressActivity add, String province, String city, String district, String street, String receiver) throws Exception {
		// The region list must be loaded before the picker opens.
		waitFor("the regions", () -> !CommonData.regionList.isEmpty());
		add.findViewById(R.id.province).performClick();
		// Province, city and district are each picked in a separate dialog.
		pick(province);
		pick(city);
		pick(district);
		type(add, R.id.et_addr_detail, street);
		type(add, R.id.et_person, receiver);
		// The phone is always the same valid number; tests that need it empty clear it afterwards.
		type(add, R.id.et_phone, "13900000000");
	}

	/** after a save or delete on the form, hands its result to the list and waits for the reloaded rows */
	private void saved(AddressListActivity list, AddAddressActivity form, String toast, ListViewEx lv, int rows) throws Exception {
		// Waits until the form has closed, then hands its result code to the list without data.
		waitFor("the form to close", form::isFinishing);
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
		shadowOf(list).receiveResult(editing, shadowOf(form).getResultCode(), null);
		// The adapter count includes the list's headers, so they are added to the expected rows.
		waitFor("the reloaded list", () -> lv.getAdapter().getCount() == rows + lv.getHeaderViewsCount());
	}

	/** the adapter position (headers left out) of the address with this receiver, or -1 */
	private static int row(ListViewEx lv, String receiver) {
		// The loop stops before the header count, since rowText adds the headers back.
		for (int i = 0; i < lv.getAdapter().getCount() - lv.getHeaderViewsCount(); i++) {
			if (receiver.equals(rowText(lv, i, R.id.txt_receiver_name))) return i;
		}
		return -1;
	}

	/** a text of the row at this position, headers left out */
	private static String rowText(AdapterView<?> view, int position, int id) {
		return text(rowView(view, position), id);
	}

	private static View rowView(AdapterView<?> view, int position) {
		// Only a ListView has header rows; a grid view has none.
		int headers = view instanceof ListView ? ((ListView) view).getHeaderViewsCount() : 0;
		return view.getAdapter().getView(position + headers, null, view);
	}

	/** registers and logs in a new user */
	private static String newUser() throws Exception {
		// Registers with this password and logs in with the same one.
		String mobile = newUser("abc123");
		login(mobile, "abc123");
		return mobile;
	}

	/**
	 * Relies on main having been set by the test.
	 */
	private String text(int id) {
		return text(main, id);
	}
}

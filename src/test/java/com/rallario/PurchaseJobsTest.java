/*
 * Exercises the purchase-request screens: the public list and its paging, the supply-offer form,
 * publishing a request with area, date and photo, and the user's own list with deletion. Tests
 * seed or read the Store's "purchases" and "supplyOffers" lists directly, act through the screens,
 * then compare what the screens show with what the Store kept. Each paging check runs a pull-up
 * under a failing answer first, through failedPullUp, then a normal one, so the page that failed
 * must be asked for again. The purchase helper builds records with the fields the screens read,
 * each with a fresh id from Store.nextId.
 */
package com.rallario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.google.gson.JsonObject;
import com.rallario.activity.LoginActivity;
import com.rallario.activity.MyPurchaseApplicationActivity;
import com.rallario.activity.MyPurchasePublicActivity;
import com.rallario.activity.PurchaseListActivity;
import com.rallario.activity.PurchaseSupplyRequest;
import com.rallario.constant.CommonData;
import com.rallario.results.ProcurementInfo;
import com.rallario.results.PurchaseListInfo;
import com.rallario.stub.ShopServer;
import com.rallario.stub.Store;
import com.rallario.ydf.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PurchaseJobsTest extends AppTest {

	@Test
	public void purchaseCellListsRequestsPageByPage() throws Exception {
		// The public list is checked logged out.
		logout();
		// Tops the store up to 13 requests, so with ten per page a second page exists; each added
		// row gets a later day, 10 + i.
		for (int i = Store.list("purchases").size(); i < 13; i++) {
			Store.list("purchases").add(purchase("2101", "2024-01-" + (10 + i) + " 08:00:00"));
		}
		int total = Store.list("purchases").size();
		// Opened from the third home cell.
		PurchaseListActivity purchases = build(fromHomeCell(2), PurchaseListActivity.class);
		final GridView grid = (GridView) purchases.findViewById(R.id.gridView);
		waitFor("the first page", () -> grid.getAdapter().getCount() == 10);
		PurchaseListInfo first = (PurchaseListInfo) grid.getAdapter().getItem(0);
		View row = row(grid, 0);
		// The first row's product name comes from the first adapter item.
		assertEquals(first.getProductName(), text(row, R.id.productName));

		failedPullUp(grid, "Purchase/GetPurchaseList");
		// The failed pull-up added no rows.
		assertEquals(10, grid.getAdapter().getCount());
		pullUp(grid);
		// Page two adds up to ten more rows, so the count is capped at 20; with 13 requests it is
		// 13.
		waitFor("the second page", () -> grid.getAdapter().getCount() == Math.min(total, 20));
	}

	@Test
	public void offerOfSupplyGoesOverHttpsAndIsKept() throws Exception {
		// This account's user id is 1002, as the kept offer checks below.
		login("13800000002", "123456");
		PurchaseListActivity purchases = Robolectric.buildActivity(PurchaseListActivity.class).setup().get();
		final GridView grid = (GridView) purchases.findViewById(R.id.gridView);
		// More than one row is enough here; the wanted request is found by id, not by place.
		waitFor("the purchase requests", () -> grid.getAdapter().getCount() > 1);
		int position = position(grid, 7001);
		row(grid, position).findViewById(R.id.btn_gonghuo).performClick();
		PurchaseSupplyRequest offer = next(purchases, PurchaseSupplyRequest.class);
		type(offer, R.id.edit_companyName, "李四贸易行");
		type(offer, R.id.edit_contanctPerson, "李四");
		// Submitting without a contact shows a toast and stays open.
		offer.findViewById(R.id.btn_submit).performClick();
		assertEquals("请输入联系方式", ShadowToast.getTextOfLatestToast());
		type(offer, R.id.edit_contactWay, "13800000002-8");
		offer.findViewById(R.id.btn_submit).performClick();
		// A sent offer closes the form.
		waitFor("the offer", () -> offer.isFinishing());
		assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
		// The newest offer in the store carries the request id, the logged-in user and the typed
		// contact.
		JsonObject kept = last("supplyOffers");
		assertEquals(7001, kept.get("ProcurementId").getAsInt());
		assertEquals("1002", kept.get("UserId").getAsString());
		assertEquals("13800000002-8", kept.get("ContactWay").getAsString());
	}

	@Test
	public void supplyOfferNeedsALoginAndIsRefusedOnOnesOwnRequest() throws Exception {
		logout();
		PurchaseListActivity purchases = Robolectric.buildActivity(PurchaseListActivity.class).setup().get();
		final GridView grid = (GridView) purchases.findViewById(R.id.gridView);
		waitFor("the purchase requests", () -> grid.getAdapter().getCount() > 1);
		// Offering while logged out starts LoginActivity.
		row(grid, position(grid, 7001)).findViewById(R.id.btn_gonghuo).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(purchases).getNextStartedActivity().getComponent().getClassName());

		loginSeededUser();
		// The offer count is taken before submitting, to prove that nothing is added.
		int offers = Store.list("supplyOffers").size();
		row(grid, position(grid, 7001)).findViewById(R.id.btn_gonghuo).performClick();
		PurchaseSupplyRequest offer = next(purchases, PurchaseSupplyRequest.class);
		type(offer, R.id.edit_companyName, "张三服饰工作室");
		type(offer, R.id.edit_contanctPerson, "张三");
		type(offer, R.id.edit_contactWay, "13800000001");
		offer.findViewById(R.id.btn_submit).performClick();
		// The refusal expected here means request 7001 belongs to the seeded user.
		waitFor("the refusal", () -> "不能给自己的求购供货".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(offers, Store.list("supplyOffers").size());
	}

	@Test
	public void publishedRequestWithAreaDateAndPhotoIsKeptAndShownAmongMine() throws Exception {
		loginSeededUser();
		ActivityController<MyPurchaseApplicationActivity> mine = openMine();
		final GridView grid = (GridView) mine.get().findViewById(R.id.gridView);
		final int before = grid.getAdapter().getCount();
		// The right-hand title button opens the publish form.
		mine.get().findViewById(R.id.txt_right).performClick();
		final MyPurchasePublicActivity publish = next(mine.get(), MyPurchasePublicActivity.class);
		type(publish, R.id.edit_CompanyName, "张三服饰工作室");
		type(publish, R.id.edit_Linkman, "张三");
		type(publish, R.id.edit_Contact, "13800000001");
		type(publish, R.id.edit_Content, "求购真丝双绉 200 米");

		// The area picker needs the region list, which loads in the background.
		waitFor("the regions", () -> !CommonData.regionList.isEmpty());
		publish.findViewById(R.id.ly_Area).performClick();
		// The three picks go from province to city to district; the area text joins them with
		// commas.
		pick("浙江省");
		pick("绍兴市");
		pick("柯桥区");
		assertEquals("浙江省,绍兴市,柯桥区", text(publish.findViewById(R.id.main), R.id.txt_Area));

		publish.findViewById(R.id.ly_RequiredDate).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// The month is zero-based, so 5 is June; the shown text has no zero padding, giving
		// 2026-6-30.
		date.updateDate(2026, 5, 30);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor("the date", () -> "2026-6-30".equals(text(publish.findViewById(R.id.main), R.id.txt_RequiredDate)));

		publish.findViewById(R.id.img_add).performClick();
		// The photo menu is a popup window; its pick button starts an ACTION_PICK request for a
		// result.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_photo_pick).performClick();
		Intent picker = shadowOf(publish).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, picker.getAction());
		// The picked image's uri is handed on in a crop request.
		shadowOf(publish).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/42")));
		Intent crop = shadowOf(publish).getNextStartedActivityForResult().intent;
		assertEquals("content://media/external/images/media/42", crop.getData().toString());
		shadowOf(publish).receiveResult(crop, Activity.RESULT_CANCELED, new Intent()); // cancelled first: nothing happens
		// The cropped 150 × 150 bitmap comes back in the "data" extra and is uploaded; one
		// thumbnail then appears.
		shadowOf(publish).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888)));
		final ViewGroup photos = (ViewGroup) publish.findViewById(R.id.ly_imgs);
		waitFor("the uploaded photo", () -> photos.getChildCount() == 1);

		publish.findViewById(R.id.btn_submint).performClick();
		// A published request closes the form.
		waitFor("the request", () -> publish.isFinishing());
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
		JsonObject kept = last("purchases");
		assertEquals("1001", kept.get("UserId").getAsString());
		assertEquals("求购真丝双绉 200 米", kept.get("Content").getAsString());
		assertEquals("浙江省,绍兴市,柯桥区", kept.get("AreaName").getAsString());
		assertEquals("2026-6-30", kept.get("RequiredDate").getAsString());
		// The uploaded photo is kept as a .png file name.
		assertTrue(kept.get("Imageurl").getAsString().endsWith(".png"));

		// Pausing and resuming the list screen reloads it; the new request shows first, at index
		// 0.
		mine.pause().resume();
		waitFor("the request among mine", () -> grid.getAdapter().getCount() == before + 1);
		assertEquals("求购真丝双绉 200 米", ((ProcurementInfo) grid.getAdapter().getItem(0)).getProcurementInfo());
	}

	@Test
	public void publishingChecksTheCompanyAndTheArea() throws Exception {
		loginSeededUser();
		MyPurchasePublicActivity publish = Robolectric.buildActivity(MyPurchasePublicActivity.class).setup().get();
		int kept = Store.list("purchases").size();
		// With every field empty, the company name is checked first.
		publish.findViewById(R.id.btn_submint).performClick();
		assertEquals("请输入公司名称", ShadowToast.getTextOfLatestToast());
		type(publish, R.id.edit_CompanyName, "张三服饰工作室");
		type(publish, R.id.edit_Linkman, "张三");
		type(publish, R.id.edit_Contact, "13800000001");
		type(publish, R.id.edit_Content, "求购府绸");
		publish.findViewById(R.id.btn_submint).performClick();
		// With all text fields filled but no area chosen, the area check stops the submit and
		// nothing is kept.
		assertEquals("请选择地区", ShadowToast.getTextOfLatestToast());
		assertEquals(kept, Store.list("purchases").size());
	}

	@Test
	public void myPurchaseApplicationsListOverHttpsAndOneIsDeleted() throws Exception {
		login("13800000002", "123456");
		// Newer than the filler rows added next.
		JsonObject doomed = purchase("1002", "2025-01-01 08:00:00");
		Store.list("purchases").add(doomed);
		while (count("purchases", "UserId", "1002") < 12) Store.list("purchases").add(purchase("1002", "2020-01-01 08:00:00")); // issue 19: two pages
		int procurementId = doomed.get("ProcurementId").getAsInt();
		ActivityController<MyPurchaseApplicationActivity> mine = openMine();
		final GridView grid = (GridView) mine.get().findViewById(R.id.gridView);
		// The failed page leaves the first page in place; the next pull-up loads the rest.
		failedPullUp(grid, "Purchase/MyPurchaseApplication");
		pullUp(grid);
		waitFor("the second page", () -> grid.getAdapter().getCount() == count("purchases", "UserId", "1002"));
		final int count = grid.getAdapter().getCount();
		assertEquals(count("purchases", "UserId", "1002"), count);
		int position = -1;
		for (int i = 0; i < count; i++) {
			// Searches the whole list for the request's id, since its row position depends on the
			// list order.
			if (((ProcurementInfo) grid.getAdapter().getItem(i)).getProcurementId() == procurementId) position = i;
		}
		View row = row(grid, position);
		assertEquals("测试纺织", text(row, R.id.companyName));
		assertEquals("求购测试布", text(row, R.id.procurementInfo));

		row.findViewById(R.id.btn_delete).performClick();
		// Deleting asks for confirmation in a dialog.
		clickInDialog("确定");
		// The row leaves the list, and the store no longer holds any request with that id.
		waitFor("the deletion", () -> grid.getAdapter().getCount() == count - 1);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertEquals(0, count("purchases", "ProcurementId", procurementId));
	}

	/** From the my-centre tab of the home screen, as a logged-in user opens it. */
	private static ActivityController<MyPurchaseApplicationActivity> openMine() throws Exception {
		// Checks that the tab's button targets this activity, then builds the activity from that
		// same intent.
		Intent intent = clickAndTakeIntent(myCentreTab(), R.id.myPurchase);
		assertEquals(MyPurchaseApplicationActivity.class.getName(), intent.getComponent().getClassName());
		ActivityController<MyPurchaseApplicationActivity> mine = Robolectric.buildActivity(MyPurchaseApplicationActivity.class, intent).setup();
		final GridView grid = (GridView) mine.get().findViewById(R.id.gridView);
		// Waits for at least one row, so the user must already own a request or the wait is never
		// met.
		waitFor("my purchase applications", () -> grid.getAdapter().getCount() > 0);
		return mine;
	}

	/** pulls up for the next page while the stand-in fails that API; the next pull-up asks for the same page again */
	private static void failedPullUp(GridView grid, String api) throws Exception {
		// The bottom padding grows while a page loads, so it shows whether the pull-up request is
		// still running.
		int padding = grid.getPaddingBottom();
		whileAnswering(api, req -> ShopServer.fail(500, "服务器错误"), () -> {
			pullUp(grid);
			// Right after the pull-up the padding is larger, so the request has started.
			assertTrue(grid.getPaddingBottom() > padding);
			// Once the failed answer is handled, the padding returns to its earlier value.
			waitFor("the failed page", () -> grid.getPaddingBottom() == padding);
		});
	}

	private static int position(GridView grid, int procurementId) {
		// Returns the first row with that request id; with none, the test fails with an
		// AssertionError.
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (((PurchaseListInfo) grid.getAdapter().getItem(i)).getProcurementId() == procurementId) return i;
		}
		throw new AssertionError("no purchase request " + procurementId);
	}

	private static JsonObject purchase(String userId, String createTime) {
		JsonObject p = new JsonObject();
		// A fresh id per record, so tests can find and delete just this one.
		p.addProperty("ProcurementId", Store.nextId());
		p.addProperty("UserId", userId);
		p.addProperty("CompanyName", "测试纺织");
		p.addProperty("Linkman", "王五");
		p.addProperty("Contact", "13900000000");
		p.addProperty("Content", "求购测试布");
		p.addProperty("ProductName", "测试布");
		p.addProperty("ProductQuantity", "100米");
		p.addProperty("Total", 100.0);
		p.addProperty("AreaName", "浙江省,绍兴市,柯桥区");
		p.addProperty("RequiredDate", "2025-6-1");
		p.addProperty("CreateTime", createTime);
		p.addProperty("TradeState", 0);
		// Every field the list rows read is set, so a seeded record renders like a server one.
		p.addProperty("DelegateState", "待供货");
		return p;
	}
}

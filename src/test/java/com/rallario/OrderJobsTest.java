/*
 * Drives the order screens of the app under Robolectric against the in-process ShopServer, whose
 * Store holds orders, entrusts and staff messages as JSON. Each test logs in the seeded user 1001
 * and adds copies of seeded orders in the states it needs through order(status). It then opens a
 * screen from the my-centre tab and waits until the UI matches counts recomputed from Store at
 * that moment, so nothing depends on how many seeded orders there are. Orders added this way are
 * listed in made and removed after the test, which also discards any edits a test made to them.
 */
package com.rallario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.rallario.activity.EntrustOrderListActivity;
import com.rallario.activity.OrderCommentActivity;
import com.rallario.activity.OrderDetailActivity;
import com.rallario.activity.OrderListActivity;
import com.rallario.activity.OrderShipperActivity;
import com.rallario.response.GetGoodsCommentListRespone;
import com.rallario.results.EntrustOrderInfo;
import com.rallario.results.OrderInfo;
import com.rallario.stub.ShopServer;
import com.rallario.stub.Store;
import com.rallario.utils.DataInterface;
import com.rallario.ydf.R;
import com.rallario.ydf.pay.PayActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Issue 9: my orders, order actions, order detail, logistics, order comments and entrusted orders. */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest extends AppTest {

	/** a seeded order of user 1001 in each state, the pattern of the orders a test makes */
	private static final String[] SEED = {null, "20250316000101", "20250314000102", "20250310000103", null, "20241220000105"};
	/**
	 * Ids of the orders order() added during the current test, so that dropMadeOrders can take
	 * them out of Store and they do not show up in later tests' counts.
	 */
	private final List<String> made = new ArrayList<>();

	/**
	 * Runs after every test, passing or failing.
	 */
	@After
	public void dropMadeOrders() {
		// Takes the same ShopServer class lock that order() holds while adding, so removals never
		// overlap an addition made under that lock.
		synchronized (ShopServer.class) {
			// made is never cleared; JUnit 4 creates a new instance for each test method, so the
			// list starts empty each time.
			for (String id : made) Store.list("orders").remove(Store.find(Store.list("orders"), "OrderId", id));
		}
	}

	@Test
	public void myCentreCountersOpenTheirOrderListsAndAllOrdersPageOnScroll() throws Exception {
		loginSeededUser();
		// The ten completed orders count toward every total read below, including count(5) and the
		// final count over statuses 1 to 10.
		for (int i = 0; i < 10; i++) order(5); // more than the 20 orders of a page
		FragmentActivity centre = myCentre();
		TextView waitPay = centre.findViewById(R.id.txt_WaitPayOrder);
		// The counters fill in asynchronously, so the unpaid counter is polled until it equals
		// Store's count of status-1 orders, and the other counters are then read once.
		waitFor("the counters", () -> waitPay.getText().toString().equals(String.valueOf(count(1))));
		// The shipped counter covers statuses 2 and 3 together, e.g. two status-2 orders and one
		// status-3 order show 3.
		assertEquals(String.valueOf(count(2, 3)), text(centre, R.id.txt_AlreadySentOrder));
		assertEquals(String.valueOf(count(5)), text(centre, R.id.txt_OrderComplete));

		assertList(open(centre, R.id.line_WaitPayOrder, OrderListActivity.class), "待付款", 1);
		OrderListActivity receiving = open(centre, R.id.line_AlreadySentOrder, OrderListActivity.class);
		assertList(receiving, "待收货", 2);
		// line_already_sent switches the same receiving screen from status 2 to status 3, and the
		// title stays the same.
		receiving.findViewById(R.id.line_already_sent).performClick();
		assertList(receiving, "待收货", 3);
		assertList(open(centre, R.id.line_OrderComplete, OrderListActivity.class), "已完成", 5);
		// The refund list may hold only orders in statuses 6 to 10, exactly as many as Store has.
		assertList(open(centre, R.id.line_refundCount, OrderListActivity.class), "退换货", 6, 7, 8, 9, 10);

		OrderListActivity all = open(centre, R.id.all_orders_view, OrderListActivity.class);
		ListView list = all.findViewById(R.id.listView_orders);
		waitFor("the first page", () -> list.getAdapter().getCount() == 20);
		// Each drag scrolls the list down; the loop stops as soon as the adapter grows past 20, or
		// after 40 drags.
		for (int i = 0; i < 40 && list.getAdapter().getCount() == 20; i++) drag(list);
		// Statuses 1 to 10 cover every state that count() is asked about, so after the second page
		// the list holds all of user 1001's orders in those states.
		waitFor("the second page", () -> list.getAdapter().getCount() == count(1, 2, 3, 4, 5, 6, 7, 8, 9, 10));
	}

	@Test
	public void listCancelsPaysConfirmsRemindsAndAsksAfterSales() throws Exception {
		loginSeededUser();
		String unpaid = order(1), toPay = order(1), paid = order(2), shipped = order(3), done = order(5);
		OrderListActivity list = allOrders();

		// Cancelling goes through a confirm dialog; afterwards Store holds status 4 and the row's
		// pay button is INVISIBLE, exactly, and not GONE.
		assertEquals("取消订单", click(list, unpaid, R.id.but_cancel_order));
		clickInDialog("确定");
		waitFor("the cancel", () -> "订单已取消".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(4, status(unpaid));
		assertEquals(View.INVISIBLE, row(list, unpaid).findViewById(R.id.but_pay_order).getVisibility());

		assertEquals("立即付款", click(list, toPay, R.id.but_pay_order));
		// The pay button of an unpaid order starts PayActivity for the same order number.
		PayActivity pay = next(list, PayActivity.class);
		assertEquals(toPay, text(pay, R.id.tv_orderNo));

		// On a status-3 order the pay_order button confirms receipt, which moves the order to
		// status 5.
		assertEquals("确认收货", click(list, shipped, R.id.but_pay_order));
		clickInDialog("确定");
		waitFor("the receipt", () -> "确认收货成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(5, status(shipped));

		// On a paid order that is not yet shipped, the button sends a shipping reminder; the
		// result is checked in the dialog and as a staff message in Store naming the order id.
		assertEquals("提醒发货", click(list, paid, R.id.but_pay_order));
		waitFor("the reminder", () -> dialogShows("发送提醒发货成功，商家将尽快安排发货！"));
		assertTrue(staffMessage("订单[" + paid + "]提醒发货"));
		// On a completed order the cancel button becomes the after-sales request, which is checked
		// the same two ways.
		assertEquals("售后申请", click(list, done, R.id.but_cancel_order));
		waitFor("the after-sales request", () -> dialogShows("售后申请已发送，客服将尽快和您联系!"));
		assertTrue(staffMessage("订单[" + done + "]申请售后服务"));
	}

	@Test
	public void detailFromTheListShowsTheOrderAndConfirmsReceiptBackToTheList() throws Exception {
		loginSeededUser();
		String shipped = order(3);
		OrderListActivity list = allOrders();
		ListView orders = list.findViewById(R.id.listView_orders);
		// Clicks the list item itself, not one of its buttons; the started intent is kept so the
		// detail's result can be handed back to the list at the end.
		shadowOf((AdapterView<?>) orders).performItemClick(position(list, shipped));
		Intent toDetail = shadowOf(list).getNextStartedActivity();
		OrderDetailActivity detail = build(toDetail, OrderDetailActivity.class);
		TextView state = detail.findViewById(R.id.txt_order_status);
		// The status text is the sign that the detail has loaded; the other fields are read after
		// it.
		waitFor("the detail", () -> "已发货".equals(state.getText().toString()));
		assertEquals(shipped, text(detail, R.id.txt_order_sn));
		// The paid price is the order's Total with two decimals after a yuan sign, e.g. a Total of
		// 123.4 shows as ￥123.40.
		assertEquals("￥" + String.format("%.2f", Store.find(Store.list("orders"), "OrderId", shipped).get("Total").getAsDouble()), text(detail, R.id.order_payPrice));
		assertEquals(2, ((AdapterView<?>) detail.findViewById(R.id.gv_order_products)).getAdapter().getCount());
		assertEquals("查看物流", text(detail, R.id.but_order_cancel));

		// Confirms receipt from the detail; after the dialog the status reads completed, the same
		// button turns into the comment action and the result is set to RESULT_OK for the list.
		detail.findViewById(R.id.but_order_operate).performClick();
		clickInDialog("确定");
		waitFor("the receipt", () -> "已完成".equals(state.getText().toString()));
		assertEquals("评价订单", text(detail, R.id.but_order_operate));
		assertEquals(5, status(shipped));
		assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
		// A second click on the same button opens OrderCommentActivity, with the order passed as
		// the OrderProducts extra.
		detail.findViewById(R.id.but_order_operate).performClick();
		Intent toComment = shadowOf(detail).getNextStartedActivity();
		assertEquals(OrderCommentActivity.class.getName(), toComment.getComponent().getClassName());
		assertEquals(shipped, ((OrderInfo) toComment.getSerializableExtra("OrderProducts")).getOrderId());

		// Delivers RESULT_OK to the list as the system does when the detail finishes; the list
		// must then reload and show the order with status 5.
		shadowOf(list).receiveResult(toDetail, Activity.RESULT_OK, null);
		waitFor("the list to reload", () -> ((OrderInfo) orders.getAdapter().getItem(position(list, shipped))).getOrderStatus() == 5);
	}

	@Test
	public void shippedOrderShowsItsLogistics() throws Exception {
		loginSeededUser();
		String shipped = order(3);
		OrderListActivity list = allOrders();
		// On a shipped order the cancel button opens the logistics screen.
		assertEquals("查看物流", click(list, shipped, R.id.but_cancel_order));
		OrderShipperActivity logistics = next(list, OrderShipperActivity.class);
		LinearLayout track = logistics.findViewById(R.id.wuliu_list);
		// wuliu_list gets one child view for each tracking step, and the copied order's Logistics
		// data must give four.
		waitFor("the tracking", () -> track.getChildCount() == 4);
		assertEquals("顺丰速运", text(logistics, R.id.txt_wuliuName));
		assertEquals("SF1234567890", text(logistics, R.id.txt_wuliuNum));
		assertEquals("快件正在派送中，派送员：王师傅 13900000000", text(track.getChildAt(3), R.id.txt_content));
		// customGridView1 lists the order's products, two, the same number the detail test
		// expects.
		assertEquals(2, ((AdapterView<?>) logistics.findViewById(R.id.customGridView1)).getAdapter().getCount());
	}

	@Test
	public void orderWithoutTrackingSaysSo() throws Exception {
		loginSeededUser();
		String shipped = order(3);
		// Only this copy loses its Logistics, and the seeded order keeps its own; the copy is
		// dropped after the test.
		Store.find(Store.list("orders"), "OrderId", shipped).remove("Logistics");
		OrderListActivity list = allOrders();
		click(list, shipped, R.id.but_cancel_order);
		OrderShipperActivity logistics = next(list, OrderShipperActivity.class);
		// Without tracking the screen shows a toast and adds no rows.
		waitFor("the answer", () -> "订单当前无物流信息!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, ((LinearLayout) logistics.findViewById(R.id.wuliu_list)).getChildCount());
	}

	@Test
	public void commentOnAChosenProductOfACompletedOrderShowsAmongItsComments() throws Exception {
		loginSeededUser();
		String done = order(5);
		JsonObject gift = new JsonObject();
		gift.addProperty("GiftId", 1);
		gift.addProperty("GiftName", "色卡");
		// The gift goes into the order's giftItems; the product list below still has to count
		// exactly two rows.
		Store.find(Store.list("orders"), "OrderId", done).getAsJsonArray("giftItems").add(gift);
		OrderListActivity list = allOrders();
		assertEquals("评价订单", click(list, done, R.id.but_pay_order));
		Intent toComment = shadowOf(list).getNextStartedActivity();
		// Writing the intent into a Parcel serializes its extras, so an extra that cannot be
		// serialized fails the test here and not later.
		toComment.writeToParcel(Parcel.obtain(), 0); // as the system does on the way to the screen
		OrderCommentActivity comment = build(toComment, OrderCommentActivity.class);
		ListView products = comment.findViewById(R.id.comment_lv);
		assertEquals(2, products.getAdapter().getCount());

		// With no product chosen and no text, committing only shows the prompt toast.
		comment.findViewById(R.id.btn_commit).performClick();
		assertEquals("请输入内容！", ShadowToast.getTextOfLatestToast());
		// The radio button of the first row picks the product the comment is for.
		products.getChildAt(0).findViewById(R.id.radio_btn).performClick();
		// The order id makes the text unique to this test, so the search at the end cannot match a
		// comment left by another test.
		String words = "面料厚实，颜色正 " + done;
		type(comment, R.id.ed_ordrename, words);
		comment.findViewById(R.id.btn_commit).performClick();
		// The screen finishes itself on success; the toast is read only after that.
		waitFor("the comment", () -> comment.isFinishing());
		assertEquals("评论成功!", ShadowToast.getTextOfLatestToast());

		boolean shown = false; // among the comments of the first product, the one picked
		// Reads the comments back through DataInterface.getGoodsComment with these fixed arguments
		// and ORs a match over every result returned.
		for (GetGoodsCommentListRespone.CommentResult c : DataInterface.getGoodsComment(1, 100, 1, 0).getData().getResults())
			shown |= words.equals(c.getContent());
		assertTrue(shown);
	}

	@Test
	public void entrustedOrdersShowMineAndThoseEntrustedToMe() throws Exception {
		loginSeededUser();
		EntrustOrderListActivity entrusts = open(myCentre(), R.id.entrust_orders_view, EntrustOrderListActivity.class);
		ListView list = entrusts.findViewById(R.id.listView_orders);
		// The screen opens on user 1001's own entrusts, and the row count must equal the Store
		// entrusts whose UserId is 1001.
		waitFor("my entrusted orders", () -> list.getAdapter().getCount() == entrusts("UserId"));
		View row = row(list, position(list, "WT2025030500001"));
		assertEquals("买手:刘建国", text(row, R.id.tv_entrust_operater));

		// txt_entrust_my switches to the entrusts whose BuyerId is 1001; the wait also checks the
		// first row's id, because the count alone could equal that of the previous tab.
		entrusts.findViewById(R.id.txt_entrust_my).performClick();
		waitFor("the orders entrusted to me", () -> list.getAdapter().getCount() == entrusts("BuyerId")
				&& list.getAdapter().getCount() > 0 && "WT2025031200003".equals(((EntrustOrderInfo) list.getAdapter().getItem(0)).getOrderId()));
		row = row(list, 0);
		// On this tab the row names the client, not the buyer.
		assertEquals("委托人:李四", text(row, R.id.tv_entrust_operater));
		assertEquals("共1件商品", text(row, R.id.tv_countDesc));
	}

	@Test
	public void orderWithoutItemsShowsNoneAndAnAnswerWithoutOrdersEmptiesTheList() throws Exception {
		loginSeededUser();
		String empty = order(2);
		// An empty Items array on a made status-2 order; its row must show a count of zero goods.
		Store.find(Store.list("orders"), "OrderId", empty).add("Items", new JsonArray());
		OrderListActivity receiving = open(myCentre(), R.id.line_AlreadySentOrder, OrderListActivity.class);
		ListView list = receiving.findViewById(R.id.listView_orders);
		assertEquals("共0件商品", text(row(receiving, empty), R.id.tv_countDesc));

		// While Member/MyOrders is answered with ShopServer.ok() in place of order data, selecting
		// the tab again must empty the list and leave no old rows on screen.
		whileAnswering("Member/MyOrders", req -> ShopServer.ok(), () -> {
			receiving.findViewById(R.id.line_already_sent).performClick();
			assertShowsNoRows(list);
		});
	}

	@Test
	public void entrustedOrderWithoutItemsShowsNoneAndAnAnswerWithoutOrdersEmptiesTheList() throws Exception {
		loginSeededUser();
		// Copies seeded entrust 6001 with a new id and date, an order id built from that id and no
		// items, e.g. EntrustId 7042 gives order WT7042.
		JsonObject empty = Store.find(Store.list("entrusts"), "EntrustId", "6001").deepCopy();
		empty.addProperty("EntrustId", Store.nextId());
		empty.addProperty("CreateDate", Store.now());
		empty.getAsJsonObject("Order").addProperty("OrderId", "WT" + empty.get("EntrustId"));
		empty.getAsJsonObject("Order").add("Items", new JsonArray());
		// The copy is not recorded in made, so it is added under the ShopServer lock here and
		// removed again in the finally block.
		synchronized (ShopServer.class) {
			Store.list("entrusts").add(empty);
		}
		try {
			EntrustOrderListActivity entrusts = open(myCentre(), R.id.entrust_orders_view, EntrustOrderListActivity.class);
			ListView list = entrusts.findViewById(R.id.listView_orders);
			assertEquals("共0件商品", text(row(list, position(list, "WT" + empty.get("EntrustId"))), R.id.tv_countDesc));

			// Same empty-answer check as for orders, on the endpoint that the switch to the other
			// tab calls.
			whileAnswering("UserBuyer/GetEntrustedOrders", req -> ShopServer.ok(), () -> {
				entrusts.findViewById(R.id.txt_entrust_my).performClick();
				assertShowsNoRows(list);
			});
		} finally {
			synchronized (ShopServer.class) {
				Store.list("entrusts").remove(empty);
			}
		}
	}

	// ---- helpers ----

	/** all my orders, from the my-centre tab */
	private static OrderListActivity allOrders() {
		// Each call builds a new my-centre screen and opens a new list from it.
		return open(myCentre(), R.id.all_orders_view, OrderListActivity.class);
	}

	/** a new order of user 1001 in that state, like the seeded one, listed first */
	private String order(int status) {
		// The copy, the new id and the add all run under the ShopServer class lock, so the list
		// does not change while another holder of that lock uses it.
		synchronized (ShopServer.class) {
			// Only indexes 1, 2, 3 and 5 of SEED hold an id, so status must be one of those four;
			// 0 and 4 are null, and 6 or more is outside the array.
			JsonObject o = Store.find(Store.list("orders"), "OrderId", SEED[status]).deepCopy();
			// Ids are T plus Store's next number, e.g. T7042, so they cannot equal the all-digit
			// ids in SEED.
			String id = "T" + Store.nextId();
			o.addProperty("OrderId", id);
			o.addProperty("OrderStatus", status);
			o.addProperty("OrderDate", Store.now());
			// Only a completed copy may be reviewed, and the Reviewed marks of its copied items
			// are dropped so that all its items start unreviewed.
			o.addProperty("IsCanReview", status == 5);
			for (JsonElement i : o.getAsJsonArray("Items")) i.getAsJsonObject().remove("Reviewed");
			Store.list("orders").add(o);
			made.add(id);
			return id;
		}
	}

	/**
	 * Counts user 1001's orders whose OrderStatus is one of statuses, read from Store on each
	 * call, so orders made during the test are included; e.g. three status-2 orders and one
	 * status-3 order give count(2, 3) = 4, and no statuses give 0.
	 */
	private static int count(Integer... statuses) {
		int n = 0;
		for (JsonElement e : Store.list("orders")) {
			JsonObject o = e.getAsJsonObject();
			n += "1001".equals(o.get("UserId").getAsString()) && Arrays.asList(statuses).contains(o.get("OrderStatus").getAsInt()) ? 1 : 0;
		}
		return n;
	}

	private static int entrusts(String by) {
		// by names the field that must hold 1001: UserId for the user's own entrusts, BuyerId for
		// those entrusted to the user.
		return count("entrusts", by, "1001");
	}

	private static int status(String orderId) {
		// Reads the status saved in Store, so a check sees what the server stored and not what the
		// screen shows.
		return Store.find(Store.list("orders"), "OrderId", orderId).get("OrderStatus").getAsInt();
	}

	private static boolean staffMessage(String content) {
		// A substring match, so the stored message may carry more text around the part that is
		// searched for.
		for (JsonElement e : Store.list("staffMessages")) if (e.getAsJsonObject().get("Content").getAsString().contains(content)) return true;
		return false;
	}

	/** waits for the list to hold exactly the user's orders in those states */
	private static void assertList(OrderListActivity list, String title, Integer... statuses) throws Exception {
		// The title is checked at once; the rows are then polled until both their number and every
		// status match, so a list still showing the previous state's orders keeps the wait going.
		assertEquals(title, text(list, R.id.txt_title));
		ListView orders = list.findViewById(R.id.listView_orders);
		waitFor("the orders " + Arrays.toString(statuses), () -> {
			if (orders.getAdapter().getCount() != count(statuses)) return false;
			for (int i = 0; i < orders.getAdapter().getCount(); i++)
				if (!Arrays.asList(statuses).contains(((OrderInfo) orders.getAdapter().getItem(i)).getOrderStatus())) return false;
			return true;
		});
	}

	private static int position(Activity activity, String orderId) throws Exception {
		return position((ListView) activity.findViewById(R.id.listView_orders), orderId);
	}

	/** the row of that order, once listed */
	private static int position(ListView list, String orderId) throws Exception {
		// A one-element array lets the lambda record the index; the scan reads the id from
		// OrderInfo and EntrustOrderInfo items alike, and the last match wins.
		int[] at = {-1};
		waitFor("order " + orderId, () -> {
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				Object o = list.getAdapter().getItem(i);
				if (orderId.equals(o instanceof OrderInfo ? ((OrderInfo) o).getOrderId() : ((EntrustOrderInfo) o).getOrderId())) at[0] = i;
			}
			return at[0] >= 0;
		});
		return at[0];
	}

	private static View row(Activity list, String orderId) throws Exception {
		ListView orders = list.findViewById(R.id.listView_orders);
		return row(orders, position(orders, orderId));
	}

	/** clicks a button of that order's row; gives the button's label */
	private static String click(Activity list, String orderId, int buttonId) throws Exception {
		// The label is read after the click, so a button that renames itself on click reports its
		// new text.
		TextView button = row(list, orderId).findViewById(buttonId);
		button.performClick();
		return button.getText().toString();
	}

	private static boolean dialogShows(String text) {
		// The text must be found in the latest dialog, and that dialog must still be showing.
		return find(ShadowDialog.getLatestDialog(), text) != null && ShadowDialog.getLatestDialog().isShowing();
	}

	/** waits for the answer that empties the list: no row of it may stay on screen */
	private static void assertShowsNoRows(ListView list) throws Exception {
		// An empty adapter can leave old child views until layout runs, so the main looper is
		// idled to let the ListView lay out again before its children are counted.
		waitFor("the empty answer", () -> list.getAdapter().getCount() == 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, list.getChildCount());
	}

	/** a finger drag up the list, as when scrolling down it */
	private static void drag(View list) {
		// The finger goes down 10 px above the bottom, makes ten moves 30 px up at 100 ms apart,
		// and lifts 300 px higher at 1100 ms, so the content scrolls down.
		long t = SystemClock.uptimeMillis();
		float x = list.getWidth() / 2f, y = list.getHeight() - 10;
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE, x, y - i * 30, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1100, MotionEvent.ACTION_UP, x, y - 300, 0));
		// Runs the queued main-thread work, such as the list's scroll handling, before the caller
		// checks the adapter.
		shadowOf(Looper.getMainLooper()).idle();
	}
}

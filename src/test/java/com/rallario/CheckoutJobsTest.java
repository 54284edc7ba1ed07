/*
 * Drives the cart, checkout and payment screens end to end under Robolectric and checks each
 * outcome both on screen and in the shop's Store lists. Most tests log in the seeded user, seed
 * cart lines through DataInterface, open a screen, click through it, and then wait for the view or
 * the Store to show the result. Tests that change shared Store data (cart lines, shipping times,
 * payment modes) undo it in finally blocks so later tests see the seeded state. The payment tests
 * share payScreen, which places a quick-buy order for product 1 and opens the PayActivity that the
 * order dialog starts, and confirmsThePayment, which checks the paid outcome.
 */
package com.rallario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.rallario.activity.AddressListActivity;
import com.rallario.activity.ConfirmOrderActivity;
import com.rallario.activity.DetailGoodsActivity;
import com.rallario.activity.LoginActivity;
import com.rallario.results.AddressInfo;
import com.rallario.results.CartItemResults;
import com.rallario.results.OrderInfo;
import com.rallario.results.OrderProductInfo;
import com.rallario.stub.ShopServer;
import com.rallario.stub.Store;
import com.rallario.utils.DataInterface;
import com.rallario.ydf.R;
import com.rallario.ydf.pay.PayActivity;
import com.rallario.ydf.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class CheckoutJobsTest extends AppTest {

	@Test
	public void cartTabListsTheLinesChangesAQuantityAndRemovesTheSelectedLine() throws Exception {
		loginSeededUser();
		// Two lines so the cart has more than one row, which openCart asserts; 6_601 starts at
		// quantity 2 so the add button below should make it 3.
		putInCart("6_601", 6, 2);
		putInCart("7_701", 7, 1);
		final ListView list = openCart();
		View row = row(list, "6_601");
		row.findViewById(R.id.img_car_add).performClick();
		assertEquals("3", text(row, R.id.car_count));
		// The row text changes at once, but the Store quantity only changes once the shop has been
		// asked, so that check has to wait.
		waitFor("the new quantity", () -> cartQuantity("6_601") == 3);

		int lines = list.getAdapter().getCount();
		((CheckBox) row(list, "7_701").findViewById(R.id.car_cbox)).performClick();
		MainActivity.mainActivity.findViewById(R.id.tv_delshop).performClick();
		waitFor("the removal", () -> cartQuantity("7_701") == 0 && ShadowToast.showedToast("删除成功"));
		assertEquals(lines - 1, list.getAdapter().getCount());
		// The total counts only ticked lines, and after the ticked 7_701 is gone none are ticked,
		// so it reads 0.00.
		assertEquals("0.00", text(MainActivity.mainActivity, R.id.tv_CarPrice));
		assertEquals(3, cartQuantity("6_601"));

		// The row's own delete button removes its line without it being ticked.
		row(list, "6_601").findViewById(R.id.delshop).performClick();
		waitFor("the line's removal", () -> cartQuantity("6_601") == 0);
	}

	@Test
	public void selectAllTakesTheLinesBelowTheScreenToo() throws Exception {
		loginSeededUser();
		// Nine lines, enough that the list cannot lay out every row at once.
		String[] skus = {"1_103", "2_202", "2_203", "4_402", "4_403", "5_501", "5_502", "10_1001", "11_1101"};
		for (String sku : skus) putInCart(sku, Integer.parseInt(sku.split("_")[0]), 1);
		try {
			ListView list = openCart();
			// Fewer child views than adapter items proves some lines have no row on screen, so
			// select-all must reach lines that were never drawn.
			assertTrue(list.getChildCount() < list.getAdapter().getCount());
			// Ticks each drawn row first, so select-all below must still select the off-screen
			// rest.
			for (int i = 0; i < list.getChildCount(); i++) ((CheckBox) list.getChildAt(i).findViewById(R.id.car_cbox)).performClick();
			MainActivity.mainActivity.findViewById(R.id.tv_alll).performClick();
			ConfirmOrderActivity confirm = open(MainActivity.mainActivity, R.id.btn_submit, ConfirmOrderActivity.class);
			// The confirm screen must list every cart line, drawn or not.
			assertEquals(cartLines(), ((ListView) confirm.findViewById(R.id.lv_order_products)).getAdapter().getCount());
		} finally {
			// Holds the same lock the shop answers under, so the server never reads the cart list
			// in the middle of these removals.
			synchronized (ShopServer.class) {
				for (String sku : skus) Store.list("cart").remove(Store.find(Store.list("cart"), "SkuId", sku));
			}
		}
	}

	@Test
	public void checkoutFromTheCartTakesTheSelectedLinesAddressPaymentTimeInvoiceAndRemark() throws Exception {
		loginSeededUser();
		putInCart("9_901", 9, 50);
		putInCart("3_301", 3, 1);
		ListView list = openCart();
		((CheckBox) row(list, "9_901").findViewById(R.id.car_cbox)).performClick();
		((CheckBox) row(list, "3_301").findViewById(R.id.car_cbox)).performClick();
		// The total covers both ticked lines: 50 of 9_901 and 1 of 3_301 come to 93.50.
		assertEquals("93.50", text(MainActivity.mainActivity, R.id.tv_CarPrice));
		final ConfirmOrderActivity confirm = open(MainActivity.mainActivity, R.id.btn_submit, ConfirmOrderActivity.class);
		assertEquals(2, ((ListView) confirm.findViewById(R.id.lv_order_products)).getAdapter().getCount());
		assertEquals("93.50", text(confirm, R.id.txt_order_total_price));
		// The default address is fetched after the screen opens, so its text is waited for.
		waitFor("the default address", () -> text(confirm, R.id.txt_order_rAddress).equals("浙江省 绍兴市 柯桥区 轻纺城大道 1 号 3 楼"));
		assertEquals("微信支付", text(confirm, R.id.txt_paytype));

		Intent toAddresses = clickAndTakeIntent(confirm, R.id.line_select_address);
		// The extra puts the address list in selection mode, so a row click returns its address
		// instead of opening it for editing.
		assertTrue(toAddresses.getBooleanExtra("Select_Address", false));
		final AddressListActivity addresses = Robolectric.buildActivity(AddressListActivity.class, toAddresses).setup().get();
		final ListView addressList = (ListView) addresses.findViewById(R.id.lv_address);
		waitFor("the addresses", () -> addressList.getAdapter().getCount() > 2);
		int pos = 0;
		// Skips adapter items that are not AddressInfo and stops at the address with id 502.
		while (!(addressList.getAdapter().getItem(pos) instanceof AddressInfo)
				|| ((AddressInfo) addressList.getAdapter().getItem(pos)).getId() != 502) {
			pos++;
		}
		addressList.performItemClick(row(addressList, pos), pos, pos);
		// Robolectric does not pass results between separately built activities, so the address
		// screen's result is handed to the confirm screen by hand.
		shadowOf(confirm).receiveResult(toAddresses, shadowOf(addresses).getResultCode(), shadowOf(addresses).getResultIntent());
		assertEquals("广东省 广州市 海珠区 中大布匹市场 B 区 12 号", text(confirm, R.id.txt_order_rAddress));

		choose(confirm, R.id.line_order_paytype, "支付宝");
		choose(confirm, R.id.line_order_shipping, "工作日");
		choose(confirm, R.id.line_order_invoice, "普通发票");
		type(confirm, R.id.edt_remark, "请用纸箱包装");
		// The new order is expected at this index of the orders list once it is submitted.
		int orders = Store.list("orders").size();
		confirm.findViewById(R.id.but_order_confirm).performClick();
		waitFor("the order", () -> dialogText().contains("订单提交成功"));
		clickInDialog("去支付");
		// 去支付 in the success dialog starts the payment screen.
		assertEquals(PayActivity.class.getName(), shadowOf(confirm).getNextStartedActivity().getComponent().getClassName());

		JsonObject order = Store.list("orders").get(orders).getAsJsonObject();
		assertEquals(2, order.getAsJsonArray("Items").size());
		assertTrue(order.get("Address").getAsString().contains("中大布匹市场"));
		assertEquals(2, order.get("PaymentTypeId").getAsInt());
		assertEquals("工作日", order.get("ShippingDate").getAsString());
		assertTrue(order.get("IsNeedInvoice").getAsBoolean());
		assertEquals("请用纸箱包装", order.get("Comments").getAsString());
		// Submitted lines leave the cart, so both quantities read 0.
		assertEquals(0, cartQuantity("9_901") + cartQuantity("3_301"));
	}

	@Test
	public void buyNowFromTheDetailChecksOutTheProductAsAQuickBuy() throws Exception {
		loginSeededUser();
		final DetailGoodsActivity detail = detail(8);
		// Two units of product 8 make the 798.00 total below, which is 399.00 each.
		type(detail, R.id.car_count, "2");
		final ConfirmOrderActivity confirm = open(detail, R.id.btnModule3, ConfirmOrderActivity.class);
		assertEquals("798.00", text(confirm, R.id.txt_order_total_price));
		waitFor("the default address", () -> text(confirm, R.id.txt_order_rName).equals("张三"));
		int orders = Store.list("orders").size(), cart = cartLines();
		confirm.findViewById(R.id.but_order_confirm).performClick();
		// The dialog prints the double total, so 798.00 reads as 798.0 here.
		waitFor("the order", () -> dialogText().contains("订单还需支付 ￥798.0元"));
		JsonObject line = Store.list("orders").get(orders).getAsJsonObject().getAsJsonArray("Items").get(0).getAsJsonObject();
		assertEquals("8_801", line.get("SkuId").getAsString());
		assertEquals(2, line.get("Quantity").getAsInt());
		// A quick buy bypasses the cart, so the number of cart lines stays the same.
		assertEquals(cart, cartLines());
	}

	@Test
	public void checkoutShowsTheShippingTimeItSends() throws Exception {
		loginSeededUser();
		JsonArray times = Store.list("shippingDateModes");
		// Swaps elements 0 and 1: set(1, old0) returns old1, which set(0, …) then stores, so [A,
		// B] becomes [B, A].
		times.set(0, times.set(1, times.get(0))); // the shop offers 工作日 first
		try {
			final ConfirmOrderActivity confirm = open(detail(1), R.id.btnModule3, ConfirmOrderActivity.class);
			waitFor("the default address", () -> !text(confirm, R.id.txt_order_rName).isEmpty());
			int orders = Store.list("orders").size();
			confirm.findViewById(R.id.but_order_confirm).performClick();
			waitFor("the order", () -> dialogText().contains("订单提交成功"));
			// The time shown on the confirm screen must be the one sent, not a fixed first entry.
			assertEquals(text(confirm, R.id.txt_shipping), Store.list("orders").get(orders).getAsJsonObject().get("ShippingDate").getAsString());
		} finally {
			// The same swap again brings back the seeded order.
			times.set(0, times.set(1, times.get(0)));
		}
	}

	@Test
	public void buyNowRefusesMoreThanTheStockAndALoggedOutUser() throws Exception {
		loginSeededUser();
		final DetailGoodsActivity detail = detail(6);
		// The stock text looks like "37 )", so removing " )" leaves the number, as the regex in
		// detail requires.
		int stock = Integer.parseInt(text(detail, R.id.stock).replace(" )", ""));
		type(detail, R.id.car_count, String.valueOf(stock + 1));
		detail.findViewById(R.id.btnModule3).performClick();
		// One unit over stock is refused on the detail screen itself, with the requested amount in
		// the toast.
		assertEquals("不能超过最大库存量：" + (stock + 1), ShadowToast.getTextOfLatestToast());

		// One under stock passes the screen's check, so the refusal below comes from the shop,
		// with code 40803 in the dialog.
		type(detail, R.id.car_count, String.valueOf(stock - 1));
		final ConfirmOrderActivity confirm = open(detail, R.id.btnModule3, ConfirmOrderActivity.class);
		waitFor("the default address", () -> !text(confirm, R.id.txt_order_rName).isEmpty());
		confirm.findViewById(R.id.but_order_confirm).performClick();
		waitFor("the refusal", () -> dialogText().contains("订单提交失败"));
		assertTrue(dialogText().contains("库存不足【 40803 】"));

		logout();
		// Once logged out, buy now leads to the login screen instead of checkout.
		assertEquals(LoginActivity.class.getName(), clickAndTakeIntent(detail, R.id.btnModule3).getComponent().getClassName());
	}

	@Test
	public void alipayRunsThroughPayTaskWhichAnswersUnpaidAndTheScreenSaysSo() throws Exception {
		final PayActivity pay = payScreen("支付宝");
		assertTrue(((CheckedTextView) pay.findViewById(R.id.ctv_alixpay)).isChecked());
		assertEquals(View.VISIBLE, pay.findViewById(R.id.ctv_wxpay).getVisibility());
		// Product 1 bought once, which payScreen does, costs 18.50.
		assertEquals("￥18.50", text(pay, R.id.tv_price));
		pay.findViewById(R.id.but_pay).performClick();
		// Without the shadow that alipayPaidReportsThePaymentToTheShop uses, PayTask's answer is
		// not a paid one, so the order keeps status 1.
		waitFor("the answer", () -> dialogText().contains("操作已经取消。"));
		assertEquals(1, order(text(pay, R.id.tv_orderNo)).get("OrderStatus").getAsInt());

		// Clicking the checked Alipay option unchecks it, leaving no mode chosen, so paying is
		// refused with a toast.
		pay.findViewById(R.id.ctv_alixpay).performClick();
		pay.findViewById(R.id.but_pay).performClick();
		assertEquals("请选择支付方式！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void payScreenWithoutAPaymentModeSaysSoAndCancels() throws Exception {
		loginSeededUser();
		OrderInfo order = new OrderInfo();
		order.setOrderId("20250316000101");
		order.setTotal(18.5);
		order.setItems(new ArrayList<OrderProductInfo>());
		// The list is emptied in place because the payment screen reads this same array; the deep
		// copy is kept to refill it afterwards.
		JsonArray modes = Store.list("paymentModes"), all = modes.deepCopy();
		while (modes.size() > 0) modes.remove(0);
		try {
			final PayActivity pay = Robolectric.buildActivity(PayActivity.class, new Intent().putExtra("OrderProducts", order)).setup().get();
			waitFor("the answer", () -> dialogText().contains("当前暂无支持的支付方式!"));
			clickInDialog("取消支付");
			// Cancelling from the no-mode dialog ends the screen with RESULT_CANCELED.
			assertEquals(Activity.RESULT_CANCELED, shadowOf(pay).getResultCode());
			assertTrue(pay.isFinishing());
		} finally {
			modes.addAll(all);
		}
	}

	@Test
	@Config(shadows = PaidPayTask.class)
	public void alipayPaidReportsThePaymentToTheShop() throws Exception {
		final PayActivity pay = payScreen("支付宝");
		pay.findViewById(R.id.but_pay).performClick();
		confirmsThePayment(pay);
	}

	@Test
	public void weChatPayUpdatesTheOrderSendsThePrepayAndConfirmsOnlyAPaidAnswer() throws Exception {
		final PayActivity pay = payScreen("支付宝");
		final String orderId = text(pay, R.id.tv_orderNo);
		pay.findViewById(R.id.ctv_wxpay).performClick();
		// The two options act as a pair: checking WeChat unchecks Alipay.
		assertFalse(((CheckedTextView) pay.findViewById(R.id.ctv_alixpay)).isChecked());
		pay.findViewById(R.id.but_pay).performClick();
		// Waits until the last request sent to WeChat is a PayReq carrying the prepay id the shop
		// stored for this order; prepayOf gives "" until one exists.
		waitFor("the request to WeChat", () -> WXAPIFactory.getLastReq() instanceof PayReq
				&& prepayOf(orderId).equals(((PayReq) WXAPIFactory.getLastReq()).prepayId));
		// Choosing WeChat on the pay screen rewrites the order's payment type in the Store before
		// paying.
		assertEquals(1, order(orderId).get("PaymentTypeId").getAsInt());
		assertEquals("微信支付", order(orderId).get("PaymentTypeName").getAsString());

		Intent answer = shadowOf(pay).getNextStartedActivity();
		// An answer with no errCode still makes WXPayEntryActivity finish.
		assertTrue(build(answer, WXPayEntryActivity.class).isFinishing());
		// The pay screen checks for WeChat's answer when it resumes; here no dialog appears and
		// the order stays unpaid.
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(pay);
		assertEquals("", dialogText());
		assertEquals(1, order(orderId).get("OrderStatus").getAsInt());

		// The same answer with errCode 0 counts as paid, and the next resume must confirm it.
		build(answer.putExtra("errCode", 0), WXPayEntryActivity.class);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(pay);
		confirmsThePayment(pay);
	}

	@Test
	public void paymentModeScreenHasItsFields() {
		ApyActivity apy = Robolectric.buildActivity(ApyActivity.class).setup().get();
		// Each of these ids must resolve to a TextView on the screen's layout.
		for (int id : new int[] {R.id.orderid, R.id.amount, R.id.spend, R.id.gpfd, R.id.payment}) {
			assertTrue(apy.findViewById(id) instanceof TextView);
		}
	}

	/** The payment screen says the order is paid, the shop has it paid, and 确定 closes the screen with RESULT_OK. */
	private static void confirmsThePayment(PayActivity pay) throws Exception {
		waitFor("the answer", () -> dialogText().contains("支付成功，我们会尽快处理您的订单！"));
		final JsonObject order = order(text(pay, R.id.tv_orderNo));
		// The order object is fetched once and read again while waiting, so this relies on the
		// Store giving back the live object that the shop updates to status 2.
		waitFor("Order/Pay", () -> order.get("OrderStatus").getAsInt() == 2);
		clickInDialog("确定");
		// 确定 ends the screen with RESULT_OK, in contrast to the RESULT_CANCELED of a cancelled
		// payment.
		assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
		assertTrue(pay.isFinishing());
	}

	/** Answers every Alipay payment as paid, in place of the SDK stand-in. */
	@Implements(PayTask.class)
	public static class PaidPayTask {
		@Implementation
		public String pay(String orderInfo) {
			// Echoes the order string inside the result: pay("a=1") gives
			// resultStatus={9000};memo={};result={a=1&success="true"}.
			return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
		}
	}

	/** Buys product 1 at once with that payment mode and opens the payment screen as the checkout's 去支付 does. */
	private static PayActivity payScreen(String mode) throws Exception {
		loginSeededUser();
		// Buy now on product 1 at quantity 1 gives the 18.50 order the Alipay tests check.
		final ConfirmOrderActivity confirm = open(detail(1), R.id.btnModule3, ConfirmOrderActivity.class);
		waitFor("the default address", () -> !text(confirm, R.id.txt_order_rName).isEmpty());
		choose(confirm, R.id.line_order_paytype, mode);
		confirm.findViewById(R.id.but_order_confirm).performClick();
		waitFor("the order", () -> dialogText().contains("订单提交成功"));
		clickInDialog("去支付");
		final PayActivity pay = next(confirm, PayActivity.class);
		// The payment options appear only after the modes load, so the screen is returned once
		// Alipay is visible.
		waitFor("the payment modes", () -> pay.findViewById(R.id.ctv_alixpay).getVisibility() == View.VISIBLE);
		return pay;
	}

	/** the product's detail, opened as the product list does, once its stock is shown */
	private static DetailGoodsActivity detail(int productId) throws Exception {
		// The product id goes in the same extra that the detail screen reads.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailGoodsActivity.class).putExtra("productId", productId);
		final DetailGoodsActivity detail = Robolectric.buildActivity(DetailGoodsActivity.class, intent).setup().get();
		// Stock text such as "37 )" appears only after the product loads, so callers can parse it
		// as soon as this returns.
		waitFor("the product", () -> text(detail, R.id.stock).matches("\\d+ \\)"));
		return detail;
	}

	private static JsonObject order(String orderId) {
		// Finds the order by its OrderId in the Store's orders list.
		return Store.find(Store.list("orders"), "OrderId", orderId);
	}

	private static String prepayOf(String orderId) {
		JsonObject prepay = Store.find(Store.list("prepays"), "order_id", orderId);
		// A null from Store.find means no prepay has been recorded yet, which comes back as "".
		return prepay == null ? "" : prepay.get("prepay_id").getAsString();
	}

	/** Adds a line to the seeded user's cart as the detail's add to cart does. */
	private static void putInCart(String skuId, int productId, int quantity) {
		// A code of 0 from the add-to-cart call is taken as success; any other code fails the test
		// at once.
		assertEquals(0, DataInterface.addToCart(skuId, productId, quantity).getCode());
	}

	/** Starts the app, opens the cart tab and waits for the seeded user's lines. */
	private static ListView openCart() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// btnModule3 on the main screen is the cart tab.
		main.findViewById(R.id.btnModule3).performClick();
		// The cart fragment's views are added after the click, so the list is null at first.
		waitFor("the cart list", () -> main.findViewById(R.id.lv_car1) != null);
		final ListView list = (ListView) main.findViewById(R.id.lv_car1);
		// The list is ready once it shows as many lines as the Store holds for the user.
		waitFor("the cart lines", () -> list.getAdapter().getCount() == cartLines());
		// Callers need two lines or more, so one line can be changed while another is kept.
		assertTrue(list.getAdapter().getCount() > 1);
		return list;
	}

	/** the row of the cart line of that SKU */
	private static View row(ListView list, String skuId) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each adapter item is a CartItems whose SkuId is compared, and the row at that index
			// comes from the index overload of row.
			if (skuId.equals(((CartItemResults.CartItems) list.getAdapter().getItem(i)).getSkuId())) {
				return row(list, i);
			}
		}
		// No line with that SKU fails the test instead of returning null.
		throw new AssertionError("no cart line " + skuId);
	}

	private static int cartLines() {
		// Cart entries in the Store whose UserId is "1001", the count the cart tab must match.
		return count("cart", "UserId", "1001");
	}

	/** Opens a choice line's dialog and picks that item. */
	private static void choose(Activity activity, int line, String item) throws Exception {
		activity.findViewById(line).performClick();
		// pick chooses the named entry in the dialog that the click has just opened.
		pick(item);
	}
}

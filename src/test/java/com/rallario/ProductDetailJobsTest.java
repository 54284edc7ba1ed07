/*
 * Tests the product detail screen and the screens opened from it (the SKU picker, order
 * confirmation, comments and expert blog posts) under Robolectric against the ShopServer Store.
 * openDetail reaches a product as a user does, by clicking it in the product list and building the
 * detail from the intent that click starts. Expected stock, comment counts and favourites are
 * recomputed from Store, and the cart is checked through cartQuantity by SkuId, before and after
 * each action. Tests that add products, comments or blog posts to Store, or change a product's
 * SKUs, undo this afterwards, most of them in a finally block.
 */
package com.rallario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.rallario.activity.ConfirmOrderActivity;
import com.rallario.activity.DetailGoodsActivity;
import com.rallario.activity.ExpertActivity;
import com.rallario.activity.GoodsCommentActivity;
import com.rallario.activity.LoginActivity;
import com.rallario.activity.GoodsSkuActivity;
import com.rallario.activity.ProducListActivity;
import com.rallario.response.ExpertEvaluateResponse;
import com.rallario.results.ProductListInfo;
import com.rallario.stub.ShopServer;
import com.rallario.stub.Store;
import com.rallario.ydf.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ProductDetailJobsTest extends AppTest {

	@Test
	public void productListOpensDetailWithTitlePricesLadderStockImagesAndDescription() throws Exception {
		final DetailGoodsActivity detail = openDetail(1).get();
		// title_text is the sign that the product has loaded; tv_title shows the same name with a
		// suffix in parentheses.
		waitFor("the product", () -> text(detail, R.id.title_text).equals("精梳纯棉平纹府绸 40S"));
		assertEquals("精梳纯棉平纹府绸 40S (春季特惠)", text(detail, R.id.tv_title));
		assertEquals("18.5", text(detail, R.id.low_price));
		assertEquals("17.02", text(detail, R.id.mid_price));
		assertEquals("15.72", text(detail, R.id.hight_price));
		assertEquals("20-99(M)", text(detail, R.id.mid_start));
		assertEquals("3种", text(detail, R.id.product_sku_count));
		JsonObject product = Store.find(Store.list("products"), "ProductId", "1");
		// The stock shown is the sum of Stock over all the product's Skus followed by " )", e.g.
		// SKU stocks of 100, 50 and 30 show as "180 )".
		int stock = 0;
		for (JsonElement sku : product.getAsJsonArray("Skus")) {
			stock += sku.getAsJsonObject().get("Stock").getAsInt();
		}
		assertEquals(stock + " )", text(detail, R.id.stock));
		final ViewPager pager = (ViewPager) detail.findViewById(R.id.vp);
		// The pager has no adapter until the images load, so the wait checks for null first.
		waitFor("three images", () -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3);
		final WebView web = (WebView) detail.findViewById(R.id.wb);
		waitFor("the description", () -> shadowOf(web).getLastLoadData() != null);
		// The Description from Store is loaded into the WebView as data, unchanged.
		assertEquals(product.get("Description").getAsString(), shadowOf(web).getLastLoadData().data);
	}

	@Test
	public void detailShowsAProductWithoutSkus() throws Exception {
		// A copy of product 5 with a new id and an empty Skus array; it is removed in the finally
		// block.
		JsonObject product = Store.find(Store.list("products"), "ProductId", "5").deepCopy();
		int id = Store.nextId();
		product.addProperty("ProductId", id);
		product.add("Skus", new JsonArray());
		Store.list("products").add(product);
		try {
			// The copy is opened with a direct intent carrying the productId extra, not through
			// the product list.
			final DetailGoodsActivity detail = Robolectric.buildActivity(DetailGoodsActivity.class, new Intent(RuntimeEnvironment.getApplication(),
					DetailGoodsActivity.class).putExtra("productId", id)).setup().get();
			waitFor("the product", () -> text(detail, R.id.title_text).equals(product.get("ProductName").getAsString()));
			// With no SKUs the summed stock is 0.
			assertEquals("0 )", text(detail, R.id.stock));
		} finally {
			Store.list("products").remove(product);
		}
	}

	@Test
	public void skuPickerSendsTheChosenSkuBackToTheDetailAndAddsItToTheCart() throws Exception {
		loginSeededUser();
		ActivityController<DetailGoodsActivity> controller = openDetail(2);
		final DetailGoodsActivity detail = controller.get();
		waitFor("the sku area", () -> text(detail, R.id.product_sku_count).equals("3种"));
		// The picker's intent is kept so that its result can be delivered back to this detail
		// later.
		Intent toSku = clickAndTakeIntent(detail, R.id.area_sku);
		GoodsSkuActivity sku = build(toSku, GoodsSkuActivity.class);
		GridView grid = (GridView) sku.findViewById(R.id.sku_gridView);
		assertEquals(3, grid.getAdapter().getCount());
		// Chooses the second row, which the cart checks below expect to be SKU 2_202.
		grid.performItemClick(row(grid, 1), 1, 1);
		// The quantity before the adds is recorded, so the checks do not assume an empty cart.
		int before = cartQuantity("2_202");
		type(sku, R.id.car_count, "2");
		sku.findViewById(R.id.add_to_car).performClick();
		waitFor("the sku screen's cart line", () -> cartQuantity("2_202") == before + 2);

		sku.findViewById(R.id.btn_back).performClick();
		assertTrue(sku.isFinishing());
		// The detail is paused before the picker's result is delivered and resumed after, as when
		// a user returns from another screen.
		controller.pause();
		shadowOf(detail).receiveResult(toSku, Activity.RESULT_OK, shadowOf(sku).getResultIntent());
		controller.resume();
		// The detail now adds the SKU it got back, one more piece, which brings the total to
		// before + 2 + 1.
		detail.findViewById(R.id.btnModule2).performClick();
		waitFor("the detail's cart line of the chosen sku", () -> cartQuantity("2_202") == before + 3);
	}

	@Test
	public void skuPickerBuysTwentyAtOnceAsAQuickBuyOfTheChosenSku() throws Exception {
		loginSeededUser();
		// Row 2 of product 2's picker is the SKU that the new order must carry as 2_203.
		GoodsSkuActivity sku = skuPicker(2, "3种", 2);
		type(sku, R.id.car_count, "20");
		final ConfirmOrderActivity confirm = open(sku, R.id.buy_now, ConfirmOrderActivity.class);
		assertEquals(1, ((ListView) confirm.findViewById(R.id.lv_order_products)).getAdapter().getCount());
		// The same 588.80 must come back as the order line's SubTotal, i.e. 29.44 a piece for 20
		// pieces.
		assertEquals("588.80", text(confirm, R.id.txt_order_total_price));
		// The order is submitted only after the delivery address has filled in.
		waitFor("the delivery address", () -> !text(confirm, R.id.txt_order_rName).isEmpty());
		// The current size is the index the new order should take when Store appends it.
		int orders = Store.list("orders").size();
		confirm.findViewById(R.id.but_order_confirm).performClick();
		waitFor("the order", () -> dialogText().contains("订单提交成功"));
		JsonObject order = Store.list("orders").get(orders).getAsJsonObject();
		JsonObject line = order.getAsJsonArray("Items").get(0).getAsJsonObject();
		assertEquals("2_203", line.get("SkuId").getAsString());
		assertEquals(20, line.get("Quantity").getAsInt());
		assertEquals(588.8, line.get("SubTotal").getAsDouble(), 0.001);
	}

	@Test
	public void skuPickerBuyNowRefusesNoneAnEmptyQuantityAndMoreThanTheStock() throws Exception {
		loginSeededUser();
		GoodsSkuActivity sku = skuPicker(2, "3种", 0);
		// The stock is parsed from the picker's label by dropping the trailing " )".
		int stock = Integer.parseInt(text(sku, R.id.stock).replace(" )", ""));
		// Zero, an empty field and one more than the stock all give the same stock toast and start
		// no activity.
		for (String count : new String[] {"0", "", String.valueOf(stock + 1)}) {
			type(sku, R.id.car_count, count);
			sku.findViewById(R.id.buy_now).performClick();
			assertEquals("超过最大库存量", ShadowToast.getTextOfLatestToast());
			assertNull(shadowOf(sku).getNextStartedActivity());
		}
	}

	@Test
	public void skuPickerBuysTwentyOfASkuWithoutLadderPrices() throws Exception {
		loginSeededUser();
		JsonObject product = Store.find(Store.list("products"), "ProductId", "7");
		// Product 7's own SKUs lose their ladder prices; a deep copy of the array is kept and put
		// back in the finally block.
		JsonArray skus = product.getAsJsonArray("Skus").deepCopy();
		for (JsonElement e : product.getAsJsonArray("Skus")) {
			e.getAsJsonObject().add("LadderPriceItems", new JsonArray());
		}
		try {
			GoodsSkuActivity sku = skuPicker(7, "2种", 1);
			type(sku, R.id.car_count, "20");
			ConfirmOrderActivity confirm = open(sku, R.id.buy_now, ConfirmOrderActivity.class);
			// Without ladder prices, buying 20 still reaches the confirmation with one line.
			assertEquals(1, ((ListView) confirm.findViewById(R.id.lv_order_products)).getAdapter().getCount());
		} finally {
			product.add("Skus", skus);
		}
	}

	@Test
	public void favouriteSendsALoggedOutUserToLoginThenAddsAndRemovesTheProduct() throws Exception {
		logout();
		final DetailGoodsActivity guest = openDetail(4).get();
		waitFor("the product", () -> !text(guest, R.id.title_text).isEmpty());
		// Logged out, the favourite button starts the login screen.
		assertEquals(LoginActivity.class.getName(), clickAndTakeIntent(guest, R.id.btnModule1).getComponent().getClassName());

		loginSeededUser();
		// A new detail is opened after login, because the guest screen was built while logged out.
		final DetailGoodsActivity detail = openDetail(4).get();
		waitFor("the product", () -> !text(detail, R.id.title_text).isEmpty());
		final View favourite = detail.findViewById(R.id.btnModule1);
		assertFalse(favourite.isSelected());
		favourite.performClick();
		// Both the button's selected state and a Store favourite for user 1001 must appear.
		waitFor("the favourite", () -> favourite.isSelected() && favourite(4));
		assertTrue(ShadowToast.showedToast("收藏商品成功"));
		// A second click removes the favourite again, both from Store and from the button.
		favourite.performClick();
		waitFor("the removal", () -> ShadowToast.showedToast("取消收藏"));
		assertFalse(favourite(4));
		assertFalse(favourite.isSelected());
	}

	@Test
	public void addToCartFromTheDetailAddsTheQuantityToTheFirstSku() throws Exception {
		loginSeededUser();
		final DetailGoodsActivity detail = openDetail(5).get();
		// A stock label of digits followed by " )" shows that the SKUs have loaded.
		waitFor("the stock", () -> text(detail, R.id.stock).matches("\\d+ \\)"));
		final int before = cartQuantity("5_501");
		// With no SKU picked, the detail adds to 5_501, expected to be the first SKU of product 5.
		type(detail, R.id.car_count, "3");
		detail.findViewById(R.id.btnModule2).performClick();
		waitFor("the cart line", () -> cartQuantity("5_501") == before + 3);
		waitFor("the toast", () -> ShadowToast.showedToast("加入成功"));
	}

	@Test
	public void addToCartRefusesNoneAndMoreThanTheStockAndSendsALoggedOutUserToLogin() throws Exception {
		loginSeededUser();
		final DetailGoodsActivity detail = openDetail(5).get();
		waitFor("the stock", () -> text(detail, R.id.stock).matches("\\d+ \\)"));
		int stock = Integer.parseInt(text(detail, R.id.stock).replace(" )", ""));
		int before = cartQuantity("5_501");
		// Zero, an empty field and one more than the stock are all refused with the same toast.
		for (String count : new String[] {"0", "", String.valueOf(stock + 1)}) {
			type(detail, R.id.car_count, count);
			detail.findViewById(R.id.btnModule2).performClick();
			assertEquals("超过最大库存量", ShadowToast.getTextOfLatestToast());
		}
		logout();
		// After logout even a valid quantity sends the user to login, and the cart keeps its
		// earlier quantity.
		type(detail, R.id.car_count, "1");
		assertEquals(LoginActivity.class.getName(), clickAndTakeIntent(detail, R.id.btnModule2).getComponent().getClassName());
		assertEquals(before, cartQuantity("5_501"));
	}

	@Test
	public void commentsShowTheCountsAndTheFourTabs() throws Exception {
		final DetailGoodsActivity detail = openDetail(1).get();
		waitFor("the comment count", () -> !text(detail, R.id.comment_count).isEmpty());
		final GoodsCommentActivity comments = open(detail, R.id.aread_three, GoodsCommentActivity.class);
		// Expected counts from Store for the tabs all (scores 0 to 5), good (4 to 5), middle (2 to
		// 3) and low (0 to 1); e.g. scores 5, 4, 3 and 1 give 4, 2, 1 and 1.
		final int[] count = {comments(1, 0, 5), comments(1, 4, 5), comments(1, 2, 3), comments(1, 0, 1)};
		assertEquals(String.valueOf(count[0]), text(detail, R.id.comment_count));
		// Good and middle must be non-empty so that those tabs show rows and not just an empty
		// list.
		assertTrue(count[1] > 0 && count[2] > 0);
		waitFor("the counts", () -> text(comments, R.id.tv_all_content).equals(String.valueOf(count[0])));
		assertEquals(String.valueOf(count[1]), text(comments, R.id.tv_good_content));
		assertEquals(String.valueOf(count[2]), text(comments, R.id.tv_mid_content));
		assertEquals(String.valueOf(count[3]), text(comments, R.id.tv_low_content));
		int[] tabs = {R.id.line_all, R.id.line_good, R.id.line_mid, R.id.line_low};
		int[] lists = {R.id.all_list, R.id.good_list, R.id.mid_list, R.id.low_list};
		for (int i = 0; i < 4; i++) {
			comments.findViewById(tabs[i]).performClick();
			final int list = lists[i], n = count[i];
			// rows gives -1 while the tab is hidden, so this wait also waits for the tab switch.
			waitFor("tab " + i, () -> rows((ListView) comments.findViewById(list)) == n);
		}
	}

	@Test
	public void commentTabsLoadTheirNextPageBelowTheFirst() throws Exception {
		// The seeded size marks where the added comments begin; everything past it is removed at
		// the end.
		int seeded = Store.list("comments").size();
		for (int score : new int[] {5, 3, 1}) {
			for (int i = 0; i < 50; i++) { // 150 reviews of product 6: two pages of all, three of each score
				// Each comment is a copy of the first seeded one, given a new id and score for
				// product 6.
				JsonObject c = Store.list("comments").get(0).getAsJsonObject().deepCopy();
				c.addProperty("Id", Store.nextId());
				c.addProperty("ProductId", 6);
				c.addProperty("Score", score);
				Store.list("comments").add(c);
			}
		}
		try {
			final DetailGoodsActivity detail = openDetail(6).get();
			waitFor("the comment count", () -> text(detail, R.id.comment_count).equals("150"));
			final GoodsCommentActivity comments = open(detail, R.id.aread_three, GoodsCommentActivity.class);
			int[] tabs = {R.id.line_all, R.id.line_good, R.id.line_mid, R.id.line_low};
			int[] lists = {R.id.all_list, R.id.good_list, R.id.mid_list, R.id.low_list};
			// For each tab, the row count before and after one pull, as the screen is expected to
			// show them.
			int[][] pages = {{149, 150}, {20, 40}, {20, 40}, {20, 40}};
			for (int i = 0; i < 4; i++) {
				comments.findViewById(tabs[i]).performClick();
				final int list = lists[i], first = pages[i][0], two = pages[i][1];
				waitFor("tab " + i, () -> rows((ListView) comments.findViewById(list)) == first);
				if (i > 0) { // a next page answered with an error is asked for again on the next pull
					// The latch shows that the failing answer was actually served before the block
					// ends.
					CountDownLatch answered = new CountDownLatch(1);
					whileAnswering("Product/Comments", req -> {
						answered.countDown();
						return ShopServer.fail(1, "服务器错误");
					}, () -> {
						pullUp((ListView) comments.findViewById(list));
						assertTrue(answered.await(10, TimeUnit.SECONDS));
					});
					// Waits until the AsyncTask pool is idle, so the failed page has been handled
					// before the rows are counted.
					waitFor("the error answer", () -> ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() == 0);
					assertEquals(first, rows((ListView) comments.findViewById(list)));
				}
				// The first pull after the failure must fetch the page again.
				pullUp((ListView) comments.findViewById(list));
				waitFor("tab " + i + "'s next page", () -> rows((ListView) comments.findViewById(list)) == two);
			}
		} finally {
			while (Store.list("comments").size() > seeded) Store.list("comments").remove(seeded);
		}
	}

	@Test
	public void expertViewsListTheBlogsAboutTheProduct() throws Exception {
		int seeded = Store.list("blogs").size();
		for (int i = 0; i < 20; i++) { // issue 19: 20 newer posts about product 3 ahead of the seeded 8001
			JsonObject post = Store.list("blogs").get(0).getAsJsonObject().deepCopy();
			post.addProperty("BlogId", Store.nextId());
			// A late fixed date, so these posts sort ahead of seeded post 8001, which the test
			// expects in the last row.
			post.addProperty("CreateDate", "2030-01-01 08:00:00");
			Store.list("blogs").add(post);
		}
		final DetailGoodsActivity detail = openDetail(3).get();
		waitFor("the blog count", () -> !text(detail, R.id.blog_count).isEmpty());
		final int blogs = Integer.parseInt(text(detail, R.id.blog_count));
		// More than 20 posts means the list needs a second page.
		assertTrue(blogs > 20);
		ExpertActivity experts = open(detail, R.id.aread_four, ExpertActivity.class);
		final ListView list = (ListView) experts.findViewById(R.id.expert_list);
		waitFor("the experts", () -> list.getAdapter() != null && list.getAdapter().getCount() == 20);
		assertFalse(text(row(list, 0), R.id.title).isEmpty());
		pullUp(list);
		waitFor("the second page", () -> list.getAdapter().getCount() == blogs);
		// After the second page the last row must be the seeded post.
		assertEquals(8001, ((ExpertEvaluateResponse.ExpertResult) list.getAdapter().getItem(blogs - 1)).getBlogId());
		while (Store.list("blogs").size() > seeded) Store.list("blogs").remove(seeded);
	}

	private static boolean favourite(int productId) {
		for (JsonElement e : Store.list("favorites")) {
			JsonObject f = e.getAsJsonObject();
			// The UserId is compared as a string and the ProductId as an int.
			if ("1001".equals(f.get("UserId").getAsString()) && f.get("ProductId").getAsInt() == productId) {
				return true;
			}
		}
		return false;
	}

	/** the stand-in's number of reviews of the product scored from low to high */
	private static int comments(int productId, int low, int high) {
		int n = 0;
		for (JsonElement e : Store.list("comments")) {
			JsonObject c = e.getAsJsonObject();
			int score = c.get("Score").getAsInt();
			// Both bounds are inclusive.
			if (c.get("ProductId").getAsInt() == productId && score >= low && score <= high) {
				n++;
			}
		}
		return n;
	}

	/** the rows of a list on the shown tab (an empty list hides itself), -1 while its tab is not shown */
	private static int rows(ListView list) {
		// A null list gives -1 before its parent is read; a shown list with no adapter yet gives
		// 0.
		return list == null || !((View) list.getParent()).isShown() ? -1 : list.getAdapter() == null ? 0 : list.getAdapter().getCount();
	}

	/** Opens a product from the product list as a user taps it, and builds the detail with that intent. */
	/** the SKU picker of that product's detail, once the detail shows its kinds of SKU, with that row chosen */
	private GoodsSkuActivity skuPicker(int productId, String kinds, int row) throws Exception {
		final DetailGoodsActivity detail = openDetail(productId).get();
		// The SKU kinds label is the sign that the detail has loaded before the picker is opened.
		waitFor("the sku area", () -> text(detail, R.id.product_sku_count).equals(kinds));
		GoodsSkuActivity sku = open(detail, R.id.area_sku, GoodsSkuActivity.class);
		GridView grid = (GridView) sku.findViewById(R.id.sku_gridView);
		// The row index serves as both the position and the id of the click.
		grid.performItemClick(row(grid, row), row, row);
		return sku;
	}

	private ActivityController<DetailGoodsActivity> openDetail(int productId) throws Exception {
		ProducListActivity list = Robolectric.buildActivity(ProducListActivity.class).setup().get();
		final GridView grid = (GridView) list.findViewById(R.id.gridView_product);
		// Waits for more than one product, then scans from position 0 until it finds the id, so
		// the product must be on the loaded page.
		waitFor("the product list", () -> grid.getAdapter().getCount() > 1);
		int pos = 0;
		while (((ProductListInfo) grid.getAdapter().getItem(pos)).getProductId() != productId) {
			pos++;
		}
		shadowOf(grid).performItemClick(pos);
		Intent intent = shadowOf(list).getNextStartedActivity();
		// The detail is built from the intent the click started and returned as a set-up
		// controller, so tests can pause and resume it.
		return Robolectric.buildActivity(DetailGoodsActivity.class, intent).setup();
	}
}

/*
 * Drives the product-list, group-buy and search screens under Robolectric against the ShopServer
 * answers and the Store data, checking what each screen shows after clicks, typed keys and drags.
 * Each test builds its activity through AppTest helpers, acts on views found by id, then waits on
 * a condition, because several answers are handled on AsyncTask's thread pool and reach the views
 * later. Some tests swap one API's answer only for the span of a block through whileAnswering, or
 * add a Store row and remove it in a finally block. Tests that depend on login state set it at
 * their start.
 */
package com.rallario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.rallario.activity.ConfirmOrderActivity;
import com.rallario.activity.DetailGoodsActivity;
import com.rallario.activity.GoodsSkuActivity;
import com.rallario.activity.HuntActivity;
import com.rallario.activity.LoginActivity;
import com.rallario.activity.ProducListActivity;
import com.rallario.activity.WeiPinHuiActivity;
import com.rallario.constant.CommonData;
import com.rallario.results.SearchResult;
import com.rallario.sqlite.LatelySearch;
import com.rallario.sqlite.MySqlHelper;
import com.rallario.stub.ShopServer;
import com.rallario.stub.Store;
import com.rallario.ydf.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/** Issue 7, jobs 5-7: the product list (sort, pages, filter drawer, add to cart), group buy and the search screen. */
@RunWith(RobolectricTestRunner.class)
public class ProductJobsTest extends AppTest {

	@Test
	public void findFabricListSortsByPriceBothWaysAndLoadsTheNextPage() throws Exception {
		// Opened from the first home cell; the 10 matches the page size seen below, where the
		// second page adds only an eleventh row.
		final ProducListActivity list = productList(fromHomeCell(0), 10);
		assertEquals("找布", text(list, R.id.txt_title));
		// In the unsorted order, product 1 comes first.
		assertEquals(1, product(list, 0).getProductId());

		// The first click on the price header sorts ascending, so the cheapest product, 9, rises
		// to the top; the second click on the same header flips to descending, bringing 8 up.
		list.findViewById(R.id.txt_filter_price).performClick();
		waitFor("cheapest first", () -> product(list, 0).getProductId() == 9);
		list.findViewById(R.id.txt_filter_price).performClick();
		waitFor("dearest first", () -> product(list, 0).getProductId() == 8);
		// Re-sorting keeps the page at 10 rows; it reorders the rows already loaded instead of
		// adding more.
		assertEquals(10, grid(list).getAdapter().getCount());

		// Pulling past the end fetches page two, which here holds one product, giving 11 rows.
		pullUpAtTheEnd(grid(list));
		waitFor("the second page", () -> grid(list).getAdapter().getCount() == 11);
		// The new page keeps the descending order: 8 stays first and 9, the cheapest, is last at
		// index 10.
		assertEquals(8, product(list, 0).getProductId());
		assertEquals(9, product(list, 10).getProductId());
	}

	@Test
	public void filterDrawerNarrowsTheListByStructureGramWeightAndProcess() throws Exception {
		final ProducListActivity list = productList(findFabric(), 10);
		// Opens the filter drawer, whose left list holds the groups and whose right list holds the
		// values of the chosen group.
		list.findViewById(R.id.txt_filter_pop).performClick();
		final ListView groups = (ListView) list.findViewById(R.id.lv_filter_main);
		waitFor("the filter groups", () -> groups.getAdapter().getCount() == 6);
		// Group 0 holds the four structures; choosing the fourth writes its name into the group's
		// row.
		click(groups, 0);
		final ListView values = (ListView) list.findViewById(R.id.lv_filter_node);
		waitFor("the structures", () -> values.getAdapter().getCount() == 4);
		click(values, 3);
		assertEquals("针织", text(row(groups, 0), R.id.txt_filter_node));
		// Sends the down and up events of each character of "20.0" as the virtual keyboard would,
		// rather than setting the text, so the field's own input handling applies.
		for (KeyEvent key : KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents("20.0".toCharArray())) {
			list.findViewById(R.id.edt_gramweightbegin).dispatchKeyEvent(key);
		}
		// The expected 200 shows that the field did not accept the dot key.
		assertEquals("200", text(list, R.id.edt_gramweightbegin));
		type(list, R.id.edt_gramweightend, "250");
		// Confirming applies structure and both weight bounds together; only product 5 passes, and
		// the drawer closes.
		list.findViewById(R.id.txt_filter_confirm).performClick();
		waitFor("the knit of 200-250 g", () -> grid(list).getAdapter().getCount() == 1);
		assertEquals(5, product(list, 0).getProductId());
		assertFalse(((DrawerLayout) list.findViewById(R.id.drawer)).isDrawerOpen(list.findViewById(R.id.linear)));

		// The second round keeps the earlier choices and adds two values from the process group
		// (index 2); no product passes all of them, so the grid empties.
		list.findViewById(R.id.txt_filter_pop).performClick();
		click(groups, 2);
		waitFor("the processes", () -> values.getAdapter().getCount() == 5);
		click(values, 2);
		click(values, 4);
		list.findViewById(R.id.txt_filter_confirm).performClick();
		waitFor("no printed or coated knit", () -> grid(list).getAdapter().getCount() == 0);
	}

	@Test
	public void filterDrawerMadeAgainKeepsItsGroupsAndLeavingWhileTheyFailToLoadIsQuiet() throws Exception {
		ProducListActivity list = productList(findFabric(), 10);
		// Waits until the six filter groups have arrived before the fragment is detached.
		waitFor("the filter groups", () -> ((ListView) list.findViewById(R.id.lv_filter_main)).getAdapter().getCount() == 6);
		Fragment filter = list.getSupportFragmentManager().findFragmentById(R.id.frame_content);
		// commitNow runs the detach and attach at once; the fragment's view is made again, yet the
		// group list still holds six rows without a new wait.
		list.getSupportFragmentManager().beginTransaction().detach(filter).commitNow();
		list.getSupportFragmentManager().beginTransaction().attach(filter).commitNow();
		assertEquals(6, ((ListView) list.findViewById(R.id.lv_filter_main)).getAdapter().getCount());

		// The shared filter list is emptied so that the next screen starts with no groups already
		// loaded.
		CommonData.mainProductFilterList.clear();
		CountDownLatch left = new CountDownLatch(1); // the failed answer comes once the user has left
		whileAnswering("Common/Dictionary", req -> {
			// Blocks the answering thread for up to ten seconds; the countDown below releases it
			// right after the screen is destroyed.
			left.await(10, TimeUnit.SECONDS);
			return ShopServer.fail(500, "服务器错误");
		}, () -> {
			// The second screen goes through its whole lifecycle, to destroy, while its dictionary
			// request is still held back.
			Robolectric.buildActivity(ProducListActivity.class, findFabric()).setup().pause().stop().destroy();
			left.countDown();
			// No active thread in AsyncTask's pool means the failed answer has been fully handled
			// in the background.
			waitFor("the filter answer", () -> ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() == 0);
			// Running the main looper delivers any callbacks the answer posted to the destroyed
			// screen; the test passes only if none of them throws.
			shadowOf(Looper.getMainLooper()).idle();
		});
	}

	@Test
	public void addingARowsProductPutsItInTheCart() throws Exception {
		// Adding to the cart needs a logged-in user.
		loginSeededUser();
		final ProducListActivity list = productList(findFabric(), 10);
		// The quantity is read before the click, so the check holds whatever quantity earlier
		// tests left under this key.
		int before = cartQuantity("10_1001");
		addButton(list, 9).performClick();
		waitFor("the cart answer", () -> "加入购物车成功！".equals(ShadowToast.getTextOfLatestToast()));
		// Row 9's product goes into the cart directly, raising the quantity by exactly one, with
		// no colour choice opened.
		assertEquals(before + 1, cartQuantity("10_1001"));
		// Logs out so later tests do not inherit this login.
		logout();
	}

	@Test
	public void addingNeedsALoginAndAProductOfSeveralColoursOpensTheColourChoice() throws Exception {
		logout();
		ProducListActivity list = productList(findFabric(), 10);
		// Without a login the add button shows a toast and starts LoginActivity instead of
		// touching the cart.
		addButton(list, 0).performClick();
		assertEquals("您还未登录，请先登录！", ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());

		loginSeededUser();
		// After login, the same row's product, which has three colours, opens the colour choice
		// instead of adding at once.
		addButton(list, 0).performClick();
		GoodsSkuActivity sku = next(list, GoodsSkuActivity.class);
		assertEquals("精梳纯棉平纹府绸 40S", text(sku, R.id.title));
		GridView colours = (GridView) sku.findViewById(R.id.sku_gridView);
		assertEquals(3, colours.getAdapter().getCount());
		colours.performItemClick(row(colours, 0), 0, 0);
		type(sku, R.id.car_count, "25");
		// Buying 25 of the first colour opens the order confirmation with 425.50, which is 25 ×
		// 17.02.
		assertEquals("425.50", text(open(sku, R.id.buy_now, ConfirmOrderActivity.class), R.id.txt_order_total_price));
		logout();
	}

	@Test
	public void groupBuyShowsTimeLeftOpensProductsAndItsZones() throws Exception {
		final WeiPinHuiActivity groupBuy = Robolectric.buildActivity(WeiPinHuiActivity.class).setup().get();
		final ListView products = (ListView) groupBuy.findViewById(R.id.lv_groupbuy);
		// The four seeded group-buy products.
		waitFor("the group-buy products", () -> products.getAdapter().getCount() == 4);
		final View first = row(products, 0);
		assertEquals("精梳纯棉平纹府绸 40S", text(first, R.id.tvName));
		assertEquals("15.80", text(first, R.id.tv_product_price));
		// Row 0 shows the first title and row 3 the other one, so the two rows differ in how their
		// sale times stand.
		assertEquals("最后", text(first, R.id.tv_start_title));
		// The hour text is filled after the row is first drawn, so the test waits for it; the day
		// count is checked once the hours are there.
		waitFor("the time left", () -> "23".equals(text(first, R.id.tv_hour)));
		assertEquals("1", text(first, R.id.tv_day));
		assertEquals("开始", text(row(products, 3), R.id.tv_start_title));

		// Tapping a row opens that product's detail page.
		click(products, 1);
		final DetailGoodsActivity detail = next(groupBuy, DetailGoodsActivity.class);
		waitFor("the product", () -> "桑蚕丝双绉 16 姆米".equals(text(detail, R.id.title_text)));

		// Both zone images open a product list; the sale zone holds four products and the
		// free-shipping zone six, the sixth of which is product 9.
		groupBuy.findViewById(R.id.image_sale).performClick();
		assertEquals("促销专区", text(productList(shadowOf(groupBuy).getNextStartedActivity(), 4), R.id.txt_title));
		groupBuy.findViewById(R.id.image_free).performClick();
		ProducListActivity free = productList(shadowOf(groupBuy).getNextStartedActivity(), 6);
		assertEquals("包邮专区", text(free, R.id.txt_title));
		assertEquals(9, product(free, 5).getProductId());
	}

	@Test
	public void groupBuyRowOfAnEndedSaleAndAReloadWithoutData() throws Exception {
		// The two hour fields are offsets in hours.
		JsonObject sale = new JsonObject(); // a sale that ends a second after it is listed
		sale.addProperty("ProductId", 2);
		sale.addProperty("Price", 30.0);
		// Started one hour before it is listed.
		sale.addProperty("StartHours", -1);
		// 1 / 3600.0 of an hour is one second.
		sale.addProperty("EndHours", 1 / 3600.0);
		// Appended after the four seeded rows, so it becomes row 4.
		Store.list("groupBuys").add(sale);
		// The finally block removes the extra sale even when an assertion fails, so other tests
		// see four products again.
		try {
			WeiPinHuiActivity groupBuy = Robolectric.buildActivity(WeiPinHuiActivity.class).setup().get();
			ListView products = (ListView) groupBuy.findViewById(R.id.lv_groupbuy);
			waitFor("the group-buy products", () -> products.getAdapter().getCount() == 5);
			waitFor("the sale's end", () -> "已结束".equals(text(row(products, 4), R.id.tv_start_title)));
			// Row 0's view has a running countdown once its hour shows 23.
			View recycled = row(products, 0);
			waitFor("the time left", () -> "23".equals(text(recycled, R.id.tv_hour)));
			// Binding the ended sale into that reused view must overwrite the countdown: the title
			// turns to the ended text and the hours to 0.
			products.getAdapter().getView(4, recycled, products);
			assertEquals("已结束", text(recycled, R.id.tv_start_title));
			assertEquals("0", text(recycled, R.id.tv_hour));

			// An answer that succeeds yet carries no data.
			whileAnswering("Product/GetGroupBuyProducts", req -> ShopServer.ok(), () -> {
				// A pull-down reload with that answer must show the empty view rather than keep
				// the old rows.
				pullDown(products);
				waitFor("the emptied list", () -> groupBuy.findViewById(R.id.line_emty_view).getVisibility() == View.VISIBLE);
			});
		} finally {
			Store.list("groupBuys").remove(sale);
		}
	}

	@Test
	public void searchScreenShowsRecommendedKeywordsAndSearches() throws Exception {
		// Built with an explicit intent to this activity.
		final HuntActivity hunt = Robolectric.buildActivity(HuntActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), HuntActivity.class)).setup().get();
		final ViewGroup recommended = (ViewGroup) hunt.findViewById(R.id.recommend);
		// The recommended keywords are added as five child views once their answer arrives.
		waitFor("the recommended keywords", () -> recommended.getChildCount() == 5);
		assertEquals("纯棉", ((TextView) recommended.getChildAt(0)).getText().toString());

		// Searching with the box empty only shows a toast asking for input.
		hunt.findViewById(R.id.editseek_iv).performClick();
		assertEquals("请输入", ShadowToast.getTextOfLatestToast());
		type(hunt, R.id.editseek, "防水");
		hunt.findViewById(R.id.editseek_iv).performClick();
		// resultK is set when the search answer arrives; the first keyword matches one product.
		waitFor("the search answer", () -> hunt.resultK != null);
		assertEquals(1, hunt.resultK.getData().getResults().size());
		SearchResult hit = hunt.resultK.getData().getResults().get(0);
		assertEquals("涂层防水牛津布 600D", hit.getTitle());

		// Reset so the next wait sees the new answer, not the one already held.
		hunt.resultK = null;
		// Two space-separated words still match the same single product.
		type(hunt, R.id.editseek, "牛津布 600D");
		hunt.findViewById(R.id.editseek_iv).performClick();
		waitFor("the answer for two words", () -> hunt.resultK != null);
		assertEquals(1, hunt.resultK.getData().getResults().size());

		SQLiteDatabase db = MySqlHelper.getInstance(hunt).getWritableDatabase();
		// Adds a record straight into the table, with bound arguments, before the history is read.
		db.execSQL("INSERT INTO search_record (keyWord, recordTime) VALUES (?, ?)", new Object[] {"防水", "2024-03-01 10:00:00"});
		new LatelySearch(MySqlHelper.getInstance(hunt)).selectSearchRecords(); // the search history is read to its end
	}

	@Test
	public void searchScreenTakesErrorAnswersWithoutData() throws Exception {
		// Both the keyword and the search APIs fail with 500 for the whole block.
		whileAnswering("Product/Keywords", req -> ShopServer.fail(500, "服务器错误"), () -> whileAnswering("Product/Search", req -> ShopServer.fail(500, "服务器错误"), () -> {
			final HuntActivity hunt = Robolectric.buildActivity(HuntActivity.class,
					new Intent(RuntimeEnvironment.getApplication(), HuntActivity.class)).setup().get();
			type(hunt, R.id.editseek, "防水");
			hunt.findViewById(R.id.editseek_iv).performClick();
			// resultK is set even for the failed answer; the wait also needs the pool to go idle
			// so the failure is fully handled.
			waitFor("the search answer", () -> hunt.resultK != null && ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() == 0);
			shadowOf(Looper.getMainLooper()).idle();
			// A failed keyword answer adds no keyword views.
			assertEquals(0, ((ViewGroup) hunt.findViewById(R.id.recommend)).getChildCount());
		}));
	}

	/** the intent of the home page's "find fabric" cell: every product, with the search box */
	private static Intent findFabric() {
		// An empty keyword gives the full list; showSearch turns on the search box.
		return new Intent(RuntimeEnvironment.getApplication(), ProducListActivity.class)
				.putExtra("title", "找布").putExtra("showSearch", true).putExtra("keyword", "");
	}

	private static GridView grid(ProducListActivity list) {
		return (GridView) list.findViewById(R.id.gridView_product);
	}

	private static View addButton(ProducListActivity list, int position) {
		// Each grid row holds its own add-to-cart button; the row is taken from the adapter at
		// that position.
		return row(grid(list), position).findViewById(R.id.img_add_shop_cart);
	}

	/** scrolls to the last row and drags the list up past its end */
	private static void pullUpAtTheEnd(GridView grid) {
		// The grid must not be empty: with no rows the position would be -1.
		grid.setSelection(grid.getCount() - 1);
		// Lets the selection scroll and the layout settle before the drag starts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		long t = SystemClock.uptimeMillis();
		// All events share one uptime base; the drag goes from y 200 to 150, then far past the top
		// to -800, and is released there, 50 ms apart each.
		grid.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 200, 0));
		grid.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 150, 0));
		grid.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, -800, 0));
		grid.onTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, -800, 0));
	}
}

/*
 * Runs the home tab, its banner, entries and search, and the category tab, under Robolectric
 * against the shop data in Store. Helpers let MainActivity fill its tabs, wait for the home data
 * or its second load, and move the main looper clock either in one step or 16 ms frame by frame so
 * the ViewPager scroller runs. Timing tests hold the ShopServer.class lock to keep the shop from
 * answering until a chosen moment. Tests that change Store data or CommonData.classifyList restore
 * it in finally blocks so the next test sees the seeded data.
 */
package com.rallario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.rallario.activity.BehalfListActivity;
import com.rallario.activity.BlogListMainActivity;
import com.rallario.activity.BuyerListActivity;
import com.rallario.activity.DesignerListActivity;
import com.rallario.activity.DetailGoodsActivity;
import com.rallario.activity.IndustryActivity;
import com.rallario.activity.IndustryDetailsActivity;
import com.rallario.activity.ProducListActivity;
import com.rallario.activity.PurchaseListActivity;
import com.rallario.activity.WeiPinHuiActivity;
import com.rallario.constant.CommonData;
import com.rallario.fragment.ClassifyFragment;
import com.rallario.fragment.FirstPageFragment2;
import com.rallario.stub.ShopServer;
import com.rallario.stub.Store;
import com.rallario.widget.ScrollViewEx;
import com.rallario.ydf.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;


/** Issue 7, jobs 1-4: the home page, its entries, the keyword search and the category tab. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest extends AppTest {

	@Test
	public void homePageFillsFromAllInOneAndPullingDownReloadsIt() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		View home = homePage(main);
		GridView nav = (GridView) home.findViewById(R.id.first_gridView);
		// The eight navigation cells follow the order of the Navigation array, first 找布 and last
		// 买手.
		assertEquals("找布", text(row(nav, 0), R.id.tv));
		assertEquals("买手", text(row(nav, 7), R.id.tv));
		GridView topics = (GridView) home.findViewById(R.id.topic_lista);
		assertEquals(3, topics.getAdapter().getCount());
		assertEquals("新品", text(row(topics, 1), R.id.topic_name));
		// Three banner pages come from the home data.
		assertEquals(3, ((ViewPager) home.findViewById(R.id.vp)).getAdapter().getCount());
		LinearLayout floors = (LinearLayout) home.findViewById(R.id.line_floor);
		// The floor layout holds the fabric floor's header at child 0 and its product grid at
		// child 1, and the news floor's header at 6 with an article grid at 9.
		assertEquals("面料", text(floors.getChildAt(0), R.id.category_name));
		GridView fabrics = (GridView) floors.getChildAt(1).findViewById(R.id.index_gv_item);
		assertEquals(6, fabrics.getAdapter().getCount());
		assertEquals("涂层防水牛津布 600D", text(row(fabrics, 0), R.id.tvName));
		assertEquals("行业资讯", text(floors.getChildAt(6), R.id.category_name));
		assertEquals("二季度面料价格展望", text(row((GridView) floors.getChildAt(9).findViewById(R.id.index_gv_item), 0), R.id.tvName));

		final ScrollViewEx scroll = (ScrollViewEx) home.findViewById(R.id.first_pager);
		pullDown(scroll);
		// A pull that is refreshing shows as a top padding above 0, which drops back to 0 once the
		// reload ends.
		assertTrue("refreshing", scroll.getPaddingTop() > 0);
		waitFor("the reloaded home page", () -> scroll.getPaddingTop() == 0);
		// Still ten floor children after the reload, so the floors are replaced, not appended.
		assertEquals(10, floors.getChildCount());
	}

	@Test
	public void entriesWithoutTitleIconOrNameStillShow() throws Exception {
		JsonObject nav = Store.obj("home").getAsJsonArray("Navigation").get(7).getAsJsonObject();
		JsonObject iconless = Store.obj("home").getAsJsonArray("Topic").get(1).getAsJsonObject();
		JsonObject nameless = Store.obj("home").getAsJsonArray("Topic").get(2).getAsJsonObject();
		// JsonObject.remove returns each removed element, and those are added back in finally.
		JsonElement title = nav.remove("Title"), icon = iconless.remove("Icon"), name = nameless.remove("TopicName");
		try {
			View home = reloadedHomePage(Robolectric.buildActivity(MainActivity.class).setup().get());
			// A navigation entry with no Title shows an empty label instead of failing.
			assertEquals("", text(row((GridView) home.findViewById(R.id.first_gridView), 7), R.id.tv));
			GridView topics = (GridView) home.findViewById(R.id.topic_lista);
			// A topic with no Icon still shows its name.
			assertEquals("新品", text(row(topics, 1), R.id.topic_name));
			assertEquals("", text(row(topics, 2), R.id.topic_name));
		} finally {
			nav.add("Title", title);
			iconless.add("Icon", icon);
			nameless.add("TopicName", name);
		}
	}

	@Test
	public void bannerStartsTurningWhenTheHomeDataComesAfterItsFirstTick() throws Exception {
		MainActivity main;
		// Holding this lock keeps the home data from arriving until three seconds have passed on
		// the looper, after the banner's first timer tick.
		synchronized (ShopServer.class) { // the stand-in answers under this lock: the data comes after three seconds
			main = Robolectric.buildActivity(MainActivity.class).setup().get();
			idle(3000);
		}
		ViewPager banner = (ViewPager) reloadedHomePage(main).findViewById(R.id.vp);
		idle(3500);
		// The banner has moved exactly one page, so the timer started when the late data came.
		assertEquals(1, banner.getCurrentItem());
	}

	@Test
	public void swipingTheBannerDoesNotSpeedUpItsTurning() throws Exception {
		ViewPager banner = (ViewPager) reloadedHomePage(Robolectric.buildActivity(MainActivity.class).setup().get()).findViewById(R.id.vp);
		// Frames instead of a single idle let the scroller actually move the pager between ticks.
		frames(banner, 3500);
		assertEquals(1, banner.getCurrentItem());
		swipe(banner);
		// The swipe moves from page 1 to page 2 by hand.
		assertEquals(2, banner.getCurrentItem());
		frames(banner, 3000);
		// With three banners the next turn wraps from page 2 to page 0.
		assertEquals(0, banner.getCurrentItem());
		frames(banner, 3500);
		assertEquals(1, banner.getCurrentItem());
	}

	@Test
	public void refreshingToFewerBannersWhileALaterOneShows() throws Exception {
		View home = reloadedHomePage(Robolectric.buildActivity(MainActivity.class).setup().get());
		ViewPager banner = (ViewPager) home.findViewById(R.id.vp);
		// Page 2 is showing when the banner list shrinks to one.
		banner.setCurrentItem(2);
		JsonArray banners = Store.obj("home").getAsJsonArray("Banner");
		JsonElement second = banners.get(1), third = banners.get(2);
		// Removes index 2 before index 1, since removing 1 first would shift the third banner to
		// index 1.
		banners.remove(2);
		banners.remove(1);
		try {
			final ScrollViewEx scroll = (ScrollViewEx) home.findViewById(R.id.first_pager);
			pullDown(scroll);
			waitFor("the reloaded home page", () -> scroll.getPaddingTop() == 0);
		} finally {
			banners.add(second);
			banners.add(third);
		}
		// The adapter shows the single banner from the reload, not the three it had.
		assertEquals(1, banner.getAdapter().getCount());
	}

	@Test
	public void leavingTheHomeScreenWhileItLoadsDropsTheLateReply() throws Exception {
		View home;
		// The reply is held until the screen has been destroyed.
		synchronized (ShopServer.class) { // the stand-in answers under this lock: the data comes after the screen is gone
			ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
			home = fragment(main.get(), FirstPageFragment2.class).getView();
			main.pause().stop().destroy();
		}
		// Waits for the AsyncTask pool to go idle so the late reply has been handled on its
		// thread.
		waitFor("the home data", () -> ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() == 0);
		// Runs any result that was posted to the main looper, which must not fill the destroyed
		// screen.
		idle(0);
		// No floors were added, so the late reply was dropped.
		assertEquals(0, ((LinearLayout) home.findViewById(R.id.line_floor)).getChildCount());
	}

	@Test
	public void homeEntriesOpenTheirScreens() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		View home = homePage(main);
		GridView nav = (GridView) home.findViewById(R.id.first_gridView);
		// One screen per navigation cell, in cell order 0 to 7.
		Class<?>[] screens = {ProducListActivity.class, BehalfListActivity.class, PurchaseListActivity.class, IndustryActivity.class,
				BlogListMainActivity.class, WeiPinHuiActivity.class, DesignerListActivity.class, BuyerListActivity.class};
		for (int i = 0; i < screens.length; i++) {
			click(nav, i);
			assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}

		click((GridView) home.findViewById(R.id.topic_lista), 1);
		// Topic 1 is 新品; its list starts with product 1.
		ProducListActivity topic = productList(shadowOf(main).getNextStartedActivity(), 4);
		assertEquals("新品", text(topic, R.id.txt_title));
		assertEquals(1, product(topic, 0).getProductId());

		LinearLayout floors = (LinearLayout) home.findViewById(R.id.line_floor);
		// Clicking a floor header, here the second floor's, opens that category's product list.
		floors.getChildAt(2).performClick();
		ProducListActivity garments = productList(shadowOf(main).getNextStartedActivity(), 2);
		assertEquals("服装", text(garments, R.id.txt_title));

		// The first cell of the fabric floor's grid opens that product's detail.
		click((GridView) floors.getChildAt(1).findViewById(R.id.index_gv_item), 0);
		final DetailGoodsActivity detail = next(main, DetailGoodsActivity.class);
		waitFor("the product", () -> "涂层防水牛津布 600D".equals(text(detail, R.id.title_text)));

		// The first cell of the grid at child 7 opens an article.
		click((GridView) floors.getChildAt(7).findViewById(R.id.index_gv_item), 0);
		final IndustryDetailsActivity article = next(main, IndustryDetailsActivity.class);
		waitFor("the article", () -> "春季棉纱市场回暖".equals(text(article, R.id.tv_title)));
	}

	@Test
	public void keywordFromHomeOrCategoryTabOpensTheListOfMatchingProducts() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		View home = homePage(main);
		TextView search = (TextView) home.findViewById(R.id.edt_search);
		search.setText("纯棉");
		// The search button shows once the field has text.
		assertEquals(View.VISIBLE, home.findViewById(R.id.txt_to_search).getVisibility());
		home.findViewById(R.id.txt_to_search).performClick();
		// Starting the search clears the home field and passes the keyword on to the list.
		assertEquals("", search.getText().toString());
		ProducListActivity list = productList(shadowOf(main).getNextStartedActivity(), 2);
		assertEquals("纯棉", text(list, R.id.edt_search));
		final ProducListActivity searched = list;
		type(searched, R.id.edt_search, "羊绒大衣呢");
		searched.findViewById(R.id.txt_to_search).performClick();
		// A keyword with no matches shows the empty view.
		waitFor("暂无商品", () -> searched.findViewById(R.id.line_emty_view).getVisibility() == View.VISIBLE);

		main.findViewById(R.id.btnModule2).performClick();
		View classify = fragment(main, ClassifyFragment.class).getView();
		TextView classifySearch = (TextView) classify.findViewById(R.id.edt_search);
		classifySearch.setText("衬衫");
		// The keyboard's search action starts the search from the category tab without a button.
		classifySearch.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		list = productList(shadowOf(main).getNextStartedActivity(), 3);
		// The third match for 衬衫 is product 9.
		assertEquals(9, product(list, 2).getProductId());
	}

	@Test
	public void categoryTabShowsTheTreeAndChoosingACategoryOpensItsProducts() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.btnModule2).performClick();
		final View classify = fragment(main, ClassifyFragment.class).getView();
		final ListView top = (ListView) classify.findViewById(R.id.listview_classify);
		// Three top-level categories; the right pane shows the first one's three groups at first.
		waitFor("the category tree", () -> top.getAdapter().getCount() == 3);
		assertEquals("服装", text(row(top, 1), R.id.txt_clalssify_name));
		ExpandableListView right = (ExpandableListView) classify.findViewById(R.id.expLV_classify);
		assertEquals(3, right.getExpandableListAdapter().getGroupCount());

		click(top, 1);
		// Choosing 服装 shows its two groups, and clicking group 0 below opens 男装.
		assertEquals(2, right.getExpandableListAdapter().getGroupCount());
		assertEquals("女装", text(right.getExpandableListAdapter().getGroupView(1, true, null, right), R.id.right_grid_item));
		right.performItemClick(right.getExpandableListAdapter().getGroupView(0, true, null, right), 0, 0);
		ProducListActivity men = productList(shadowOf(main).getNextStartedActivity(), 1);
		assertEquals("男装", text(men, R.id.txt_title));

		click(top, 0);
		// Each child of a group holds a grid of that group's categories; the first group's grid
		// has three.
		GridView woven = (GridView) right.getExpandableListAdapter().getChildView(0, 0, true, null, right).findViewById(R.id.right_item_gv);
		assertEquals(3, woven.getAdapter().getCount());
		click(woven, 1);
		ProducListActivity linen = productList(shadowOf(main).getNextStartedActivity(), 1);
		assertEquals("亚麻布", text(linen, R.id.txt_title));
		// The 亚麻布 list starts with product 2.
		assertEquals(2, product(linen, 0).getProductId());
	}

	@Test
	public void aCategoryWithoutChildrenEmptiesTheRightPane() throws Exception {
		JsonObject samples = new JsonObject(); // a top-level category with no children yet
		samples.addProperty("CategoryId", 4);
		samples.addProperty("CategoryName", "样品");
		Store.list("categories").add(samples);
		// Clears the cached tree so the tab loads it again and gets the fourth category.
		CommonData.classifyList.clear();
		try {
			MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
			main.findViewById(R.id.btnModule2).performClick();
			ListView top = (ListView) fragment(main, ClassifyFragment.class).getView().findViewById(R.id.listview_classify);
			waitFor("the category tree", () -> top.getAdapter().getCount() == 4);
			click(top, 3);
			// Choosing the category with no children leaves the right pane with no rows.
			assertEquals(0, ((ExpandableListView) main.findViewById(R.id.expLV_classify)).getCount());
		} finally {
			Store.list("categories").remove(samples);
			// Cleared again so later tests do not keep the four-category tree.
			CommonData.classifyList.clear();
		}
	}

	@Test
	public void classifyRightPaneShowsItsRowsOfCells() throws Exception {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// ClassifyRight is tested alone in a plain FragmentActivity; commitNow attaches it before
		// the checks.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ClassifyRight()).commitNow();
		ListView rows = (ListView) host.findViewById(R.id.classify_right_lv);
		// Five rows, and row 2 holds a grid of six cells.
		assertEquals(5, rows.getAdapter().getCount());
		GridView cells = (GridView) row(rows, 2).findViewById(R.id.right_item_gv);
		assertEquals(6, cells.getAdapter().getCount());
		assertEquals("item-1---i-2", text(row(cells, 1), R.id.txt_clalssify_name));
	}

	/** the home tab once Site/AllInOne has filled it */
	private static View homePage(MainActivity main) throws Exception {
		final View home = fragment(main, FirstPageFragment2.class).getView();
		// Ready once the navigation grid has its eight cells and the floor layout its ten
		// children.
		waitFor("the home page", () -> ((GridView) home.findViewById(R.id.first_gridView)).getAdapter() != null
				&& ((GridView) home.findViewById(R.id.first_gridView)).getAdapter().getCount() == 8
				&& ((LinearLayout) home.findViewById(R.id.line_floor)).getChildCount() == 10);
		return home;
	}

	/** the home tab once it has loaded a second time, as MainActivity has it do when the app token comes */
	private static View reloadedHomePage(MainActivity main) throws Exception {
		View home = homePage(main);
		// Two Site/AllInOne requests in the HttpUtil log mean the second load was sent, and an
		// idle AsyncTask pool means its reply is done.
		waitFor("the reload", () -> ShadowLog.getLogsForTag("HttpUtil").stream().filter(l -> l.msg.contains("Site/AllInOne")).count() == 2
				&& ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() == 0);
		// Runs the reply's posted work on the main looper so the views show the second load.
		idle(0);
		return home;
	}

	/** lets that much time pass on the main looper */
	private static void idle(long ms) {
		// idleFor moves the main looper clock on and runs every task that falls due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** lets that much time pass, a frame at a time, the pager scrolling on each frame as it does on screen */
	private static void frames(ViewPager pager, long ms) {
		// Steps of 16 ms, so 3500 ms takes 219 frames and ends at 3504 ms.
		for (long t = 0; t < ms; t += 16) {
			idle(16);
			// Nothing draws, so computeScroll is called by hand to move the pager's scroller.
			pager.computeScroll();
		}
	}

	/** a finger drawn from right to left across the pager, then the page left to settle */
	private static void swipe(ViewPager pager) {
		long t = SystemClock.uptimeMillis();
		// The finger starts at 80% of the width, halfway down.
		float y = pager.getHeight() / 2f, x = pager.getWidth() * 0.8f;
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 5; i++) {
			// Five moves 20 ms apart, each 12% of the width further left, ending at 20%.
			pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x - i * pager.getWidth() * 0.12f, y, 0));
		}
		// Lifting at 20% of the width after 120 ms makes a fast leftward fling, which turns to the
		// next page.
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x - pager.getWidth() * 0.6f, y, 0));
		// One second of frames lets the scroll settle on the new page.
		frames(pager, 1000);
	}

	private static Fragment fragment(MainActivity main, Class<? extends Fragment> type) {
		// Runs pending fragment transactions so the tab's fragment is attached before the search.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return f;
			}
		}
		// No fragment of that type fails the test with its name.
		throw new AssertionError("no " + type.getSimpleName());
	}
}

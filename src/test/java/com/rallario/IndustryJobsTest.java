/*
 * Drives the industry-news and price-dynamic screens against the data held in Store. Each test
 * opens a screen, waits until its background load has set an adapter, then checks rows, the detail
 * screen it opens, toasts and Store records. Counts shown on a detail screen are recounted from
 * Store when the assertion runs, so they follow whatever the seed holds. openArticle and
 * openPrices hold the navigation that several tests share, articleGrid finds the loaded article
 * floor on the home screen, and collects counts collect records in Store.
 */
package com.rallario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineDataSet;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.rallario.activity.IndustryActivity;
import com.rallario.data.ArticleFloor;
import com.rallario.activity.IndustryDetailsActivity;
import com.rallario.activity.LoginActivity;
import com.rallario.activity.PriceDynamicActivity;
import com.rallario.activity.PriceDynamicDetailActivty;
import com.rallario.response.IndustryRespone;
import com.rallario.response.PriceDynamicResponse;
import com.rallario.stub.Store;
import com.rallario.ydf.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class IndustryJobsTest extends AppTest {

	@Test
	public void industryCellListsArticlesAndOneOpensWithItsContentCountsAndComments() throws Exception {
		// Starts logged out, so what the screen shows does not depend on a login left behind by an
		// earlier test.
		logout();
		// Reaches IndustryActivity through home cell 3 rather than building it directly, so the
		// home screen's navigation is exercised as well.
		final IndustryActivity industry = build(fromHomeCell(3), IndustryActivity.class);
		final ListView list = (ListView) industry.findViewById(R.id.industry_list);
		waitFor("the articles", () -> list.getAdapter() != null);
		// The seed holds four articles, and the one at position 1 is the one opened below by
		// clicking its row.
		assertEquals(4, list.getAdapter().getCount());
		IndustryRespone.IndustryData.IndustryResult second = (IndustryRespone.IndustryData.IndustryResult) list.getAdapter().getItem(1);
		assertEquals("春季棉纱市场回暖", second.getTitle());

		row(list, 1).performClick();
		final IndustryDetailsActivity detail = next(industry, IndustryDetailsActivity.class);
		assertEquals("春季棉纱市场回暖", text(detail, R.id.tv_title));
		// The body is handed to the WebView through loadDataWithBaseURL, so the test reads the
		// shadow's record of that last call; it stays null until the article's answer has been
		// handled.
		waitFor("the article", () -> shadowOf((WebView) detail.findViewById(R.id.wb)).getLastLoadDataWithBaseURL() != null);
		assertTrue(shadowOf((WebView) detail.findViewById(R.id.wb)).getLastLoadDataWithBaseURL().data.contains("32 支纯棉纱成交明显转好"));
		// The counter must equal the number of Store comments for article 9001, which is counted
		// here at assert time rather than fixed.
		assertEquals(String.valueOf(count("industryComments", "ArticleId", 9001)), text(detail, R.id.comments));
		// The comment list logs a line under tag "ot" that ends in its size, and it shows at most
		// three comments; with five seeded comments the expected line is "0---评论id---3----size",
		// and with two it ends in 2.
		final String comments = "0---评论id---" + Math.min(3, count("industryComments", "ArticleId", 9001)) + "----size";
		waitFor("the comments", () -> ShadowLog.getLogsForTag("ot").stream().anyMatch(l -> l.msg.equals(comments)));
	}

	@Test
	public void industryListPullsUpItsSecondPageUnderTheFirst() throws Exception {
		// seeded is the Store count before padding, and the loop copies the first article under
		// new ids until 150 articles exist.
		int seeded = Store.list("industryArticles").size();
		for (int i = seeded; i < 150; i++) { // issue 26: 150 articles, one more than a page of 149
			JsonObject article = Store.list("industryArticles").get(0).getAsJsonObject().deepCopy();
			// A fresh id from Store.nextId() keeps each copy a distinct article rather than a
			// duplicate of the one it was copied from.
			article.addProperty("ArticleId", Store.nextId());
			article.addProperty("AddedDate", "2020-01-01 08:00:00");
			Store.list("industryArticles").add(article);
		}
		// Built directly, since only paging is under test here.
		final IndustryActivity industry = Robolectric.buildActivity(IndustryActivity.class).setup().get();
		final ListView list = (ListView) industry.findViewById(R.id.industry_list);
		// Waiting for exactly 149 rows rather than just a non-null adapter makes sure the first
		// page is fully in before the pull.
		waitFor("the first page", () -> list.getAdapter() != null && list.getAdapter().getCount() == 149);
		pullUp(list);
		// The pull must append only the single remaining article, giving 150; once that passes,
		// the copies past the seeded count are removed so later tests see the original list.
		waitFor("the second page", () -> list.getAdapter().getCount() == 150);
		while (Store.list("industryArticles").size() > seeded) Store.list("industryArticles").remove(seeded);
	}

	@Test
	public void anArticleNoLongerThereOpensWithoutComments() throws Exception {
		// issue 26: the comments' answer for an article taken down has no data
		Intent gone = new Intent(RuntimeEnvironment.getApplication(), IndustryDetailsActivity.class).putExtra("articleId", Store.nextId()).putExtra("title", "已撤下的资讯");
		// The id comes from Store.nextId(), so no stored article has it.
		IndustryDetailsActivity detail = Robolectric.buildActivity(IndustryDetailsActivity.class, gone).setup().get();
		// A one-element array lets the lambda set the flag from the executor's thread.
		boolean[] answered = {false};
		AsyncTask.SERIAL_EXECUTOR.execute(() -> answered[0] = true); // runs after the screen's two tasks
		waitFor("the answers", () -> answered[0]);
		// Idling the main looper delivers the results that those tasks posted, so the title is
		// read only after the empty comments answer has been handled.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("已撤下的资讯", text(detail, R.id.tv_title));
	}

	@Test
	public void homeArticleFloorOpensTheArticle() throws Exception {
		logout();
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		final ViewGroup floors = (ViewGroup) main.findViewById(R.id.line_floor);
		// Floors load in the background and only some of them hold articles, so articleGrid
		// returns null until the article grid has rows.
		waitFor("the article floors", () -> articleGrid(floors) != null);
		GridView grid = articleGrid(floors);
		// At least two items are needed, because position 1 is the one clicked.
		assertTrue(grid.getAdapter().getCount() > 1);
		ArticleFloor.ArticleFloorResult.ArticleListItemEntity item = (ArticleFloor.ArticleFloorResult.ArticleListItemEntity) grid.getAdapter().getItem(1);
		// The click passes the row view built for position 1, together with position 1 and id 1.
		grid.performItemClick(row(grid, 1), 1, 1);
		final IndustryDetailsActivity detail = next(main, IndustryDetailsActivity.class);
		waitFor("the article", () -> item.getTitle().equals(text(detail, R.id.tv_title)));
		// The collect counter must match the Store's collect records for that article, counted
		// when the assertion runs.
		assertEquals(String.valueOf(count("industryCollects", "ArticleId", item.getArticleId())), text(detail, R.id.collection));
	}

	@Test
	public void loggedInUserCommentsCollectsAndUncollectsAnArticle() throws Exception {
		// This seeded user is the one whose UserId "1002" is counted by collects below.
		login("13800000002", "123456");
		IndustryDetailsActivity detail = openArticle(2);
		// The article starts uncollected, so the first click must collect and the second must
		// uncollect.
		assertFalse(detail.findViewById(R.id.industry_collection).isSelected());

		detail.findViewById(R.id.comment_linear).performClick();
		assertEquals(View.VISIBLE, detail.findViewById(R.id.comment_area).getVisibility());
		// With the text field empty, the comment is refused by the toast alone and nothing reaches
		// Store.
		detail.findViewById(R.id.comment_btn).performClick();
		assertEquals("评论内容为空！", ShadowToast.getTextOfLatestToast());
		// Counted before posting, so the check after the comment is relative to whatever is
		// already stored.
		int comments = count("industryComments", "ArticleId", 9002);
		type(detail, R.id.comment_context, "涤纶我也在看");
		detail.findViewById(R.id.comment_btn).performClick();
		waitFor("the comment", () -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(comments + 1, count("industryComments", "ArticleId", 9002));
		assertEquals("涤纶我也在看", last("industryComments").get("Context").getAsString());

		detail.findViewById(R.id.industry_collection).performClick();
		waitFor("the collect", () -> "收藏成功！".equals(ShadowToast.getTextOfLatestToast()));
		// Exactly one record after collecting: a second click removes it rather than adding a
		// duplicate.
		assertEquals(1, collects("1002", 9002));
		detail.findViewById(R.id.industry_collection).performClick();
		waitFor("the uncollect", () -> "取消收藏成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, collects("1002", 9002));
	}

	@Test
	public void loggedOutCommentAndCollectSendToLogin() throws Exception {
		logout();
		IndustryDetailsActivity detail = openArticle(2);
		type(detail, R.id.comment_context, "看看");
		detail.findViewById(R.id.comment_btn).performClick();
		// A logged-out comment opens LoginActivity instead of posting.
		assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
		detail.findViewById(R.id.industry_collection).performClick();
		assertEquals("请先登录后收藏", ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
		// Nothing was stored for the text typed while logged out.
		assertEquals(0, count("industryComments", "Context", "看看"));
	}

	@Test
	public void priceDynamicsTabsListRawMaterialAndFinishedClothSeries() throws Exception {
		PriceDynamicActivity prices = openPrices();
		final ListView list = (ListView) prices.findViewById(R.id.price_dynamic_list);
		assertEquals("涤纶短纤 1.4D", ((PriceDynamicResponse.DataEntity.ResultsEntity) list.getAdapter().getItem(0)).getName());
		View row = row(list, 0);
		// The price is shown as a double's text and the date as month-day.
		assertEquals("7340.0", text(row, R.id.raw_price));
		assertEquals("03-21", text(row, R.id.date_time));

		prices.findViewById(R.id.finished_product).performClick();
		waitFor("the finished cloth", () -> "全棉府绸 40S".equals(((PriceDynamicResponse.DataEntity.ResultsEntity) list.getAdapter().getItem(0)).getName()));
		assertEquals(3, list.getAdapter().getCount());
		// The adapter instance is kept because the reload brings back the same rows; only a newly
		// set adapter shows that the reload happened.
		ListAdapter shown = list.getAdapter();
		pullDown(list); // issue 19: the pull reloads the tab shown
		waitFor("the reload", () -> list.getAdapter() != shown);
		assertEquals("全棉府绸 40S", ((PriceDynamicResponse.DataEntity.ResultsEntity) list.getAdapter().getItem(0)).getName());
		prices.findViewById(R.id.raw_material).performClick();
		waitFor("the raw material", () -> "涤纶短纤 1.4D".equals(((PriceDynamicResponse.DataEntity.ResultsEntity) list.getAdapter().getItem(0)).getName()));
	}

	@Test
	public void priceSeriesShowsItsHistoryInTheListAndTheChart() throws Exception {
		PriceDynamicActivity prices = openPrices();
		ListView rows = (ListView) prices.findViewById(R.id.price_dynamic_list);
		// Asks for the view at position 1 while passing the row built for position 0 as
		// convertView, so the click must open series 1 and not the series the reused row was first
		// built for.
		rows.getAdapter().getView(1, row(rows, 0), rows).performClick(); // issue 19: a reused row opens its own series
		final PriceDynamicDetailActivty detail = next(prices, PriceDynamicDetailActivty.class);
		assertEquals("原材料价格动态详情", text(detail, R.id.title_text));
		final ListView list = (ListView) detail.findViewById(R.id.price_dynamic_list);
		waitFor("the history", () -> list.getAdapter() != null);
		// The history has six points, the same count the chart checks below.
		assertEquals(6, list.getAdapter().getCount());
		View row = row(list, 1);
		assertEquals("￥15750.0", text(row, R.id.price));
		assertEquals("-50.0", text(row, R.id.diff_price));

		LineChart chart = (LineChart) detail.findViewById(R.id.line_chart);
		// The chart holds one data set, labelled with the series name; its point at x index 1
		// carries the same 15750 that list row 1 shows, under the label "03-12".
		LineDataSet points = chart.getData().getDataSetByIndex(0);
		assertEquals("棉花 328 级", points.getLabel());
		assertEquals(6, points.getYVals().size());
		assertEquals(15750f, points.getYVals().get(1).getVal(), 0.01);
		assertEquals(1, points.getYVals().get(1).getXIndex());
		assertEquals("03-12", chart.getData().getXVals().get(1));
		assertEquals(6, chart.getData().getXVals().size());
	}

	/**
	 * Opens the row at this position and waits until the collect counter has text, which shows
	 * that the detail answer has been handled.
	 */
	private static IndustryDetailsActivity openArticle(int position) throws Exception {
		final IndustryActivity industry = Robolectric.buildActivity(IndustryActivity.class).setup().get();
		final ListView list = (ListView) industry.findViewById(R.id.industry_list);
		waitFor("the articles", () -> list.getAdapter() != null);
		row(list, position).performClick();
		final IndustryDetailsActivity detail = next(industry, IndustryDetailsActivity.class);
		waitFor("the article", () -> !text(detail, R.id.collection).isEmpty());
		return detail;
	}

	private static PriceDynamicActivity openPrices() throws Exception {
		// Prices are reached through the industry screen's button, and the raw-material tab is the
		// one shown first, with three rows.
		IndustryActivity industry = Robolectric.buildActivity(IndustryActivity.class).setup().get();
		industry.findViewById(R.id.price_dynamic).performClick();
		PriceDynamicActivity prices = next(industry, PriceDynamicActivity.class);
		final ListView list = (ListView) prices.findViewById(R.id.price_dynamic_list);
		waitFor("the raw material", () -> list.getAdapter() != null);
		assertEquals(3, list.getAdapter().getCount());
		return prices;
	}

	/**
	 * Floors reuse the same grid id, so the type of the first item tells the article floor apart;
	 * returns null while no article grid has loaded.
	 */
	private static GridView articleGrid(ViewGroup floors) {
		for (int i = 0; i < floors.getChildCount(); i++) {
			View grid = floors.getChildAt(i).findViewById(R.id.index_gv_item);
			if (grid instanceof GridView && ((GridView) grid).getAdapter() != null && ((GridView) grid).getAdapter().getCount() > 0
					&& ((GridView) grid).getAdapter().getItem(0) instanceof ArticleFloor.ArticleFloorResult.ArticleListItemEntity) {
				return (GridView) grid;
			}
		}
		return null;
	}

	/**
	 * Counts the collect records in Store for this user and article, comparing UserId as a string
	 * and ArticleId as an int.
	 */
	private static int collects(String userId, int articleId) {
		int n = 0;
		for (JsonElement e : Store.list("industryCollects")) {
			JsonObject c = e.getAsJsonObject();
			if (c.get("UserId").getAsString().equals(userId) && c.get("ArticleId").getAsInt() == articleId) n++;
		}
		return n;
	}
}

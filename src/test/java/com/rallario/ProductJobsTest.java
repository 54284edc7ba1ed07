package com.rallario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.DrawerLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.rallario.activity.DetailGoodsActivity;
import com.rallario.activity.GoodsSkuActivity;
import com.rallario.activity.HuntActivity;
import com.rallario.activity.LoginActivity;
import com.rallario.activity.ProducListActivity;
import com.rallario.activity.WeiPinHuiActivity;
import com.rallario.results.CartItemResults;
import com.rallario.results.ProductListInfo;
import com.rallario.results.SearchResult;
import com.rallario.utils.DataInterface;
import com.rallario.ydf.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Issue 7, jobs 5-7: the product list (sort, pages, filter drawer, add to cart), group buy and the search screen. */
@RunWith(RobolectricTestRunner.class)
public class ProductJobsTest extends AppTest {

	@Test
	public void findFabricListSortsByPriceBothWaysAndLoadsTheNextPage() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		final GridView nav = (GridView) main.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.first_gridView);
		waitFor("the home page", () -> nav.getAdapter() != null && nav.getAdapter().getCount() == 8);
		click(nav, 0);
		final ProducListActivity list = productList(shadowOf(main).getNextStartedActivity(), 10);
		assertEquals("找布", text(list, R.id.txt_title));
		assertEquals(1, product(list, 0).getProductId());

		list.findViewById(R.id.txt_filter_price).performClick();
		waitFor("cheapest first", () -> product(list, 0).getProductId() == 9);
		list.findViewById(R.id.txt_filter_price).performClick();
		waitFor("dearest first", () -> product(list, 0).getProductId() == 8);
		assertEquals(10, grid(list).getAdapter().getCount());

		pullUpAtTheEnd(grid(list));
		waitFor("the second page", () -> grid(list).getAdapter().getCount() == 11);
		assertEquals(8, product(list, 0).getProductId());
		assertEquals(9, product(list, 10).getProductId());
	}

	@Test
	public void filterDrawerNarrowsTheListByStructureAndGramWeight() throws Exception {
		final ProducListActivity list = productList(findFabric(), 10);
		list.findViewById(R.id.txt_filter_pop).performClick();
		final ListView groups = (ListView) list.findViewById(R.id.lv_filter_main);
		waitFor("the filter groups", () -> groups.getAdapter().getCount() == 6);
		click(groups, 0);
		final ListView values = (ListView) list.findViewById(R.id.lv_filter_node);
		waitFor("the structures", () -> values.getAdapter().getCount() == 4);
		click(values, 3);
		assertEquals("针织", ((TextView) item(groups, 0).findViewById(R.id.txt_filter_node)).getText().toString());
		((TextView) list.findViewById(R.id.edt_gramweightbegin)).setText("200");
		((TextView) list.findViewById(R.id.edt_gramweightend)).setText("250");
		list.findViewById(R.id.txt_filter_confirm).performClick();
		waitFor("the knit of 200-250 g", () -> grid(list).getAdapter().getCount() == 1);
		assertEquals(5, product(list, 0).getProductId());
		assertFalse(((DrawerLayout) list.findViewById(R.id.drawer)).isDrawerOpen(list.findViewById(R.id.linear)));
	}

	@Test
	public void addingARowsProductPutsItInTheCart() throws Exception {
		loginSeededUser();
		final ProducListActivity list = productList(findFabric(), 10);
		int before = cartQuantity("10_1001");
		addButton(list, 9).performClick();
		waitFor("the cart answer", () -> "加入购物车成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(before + 1, cartQuantity("10_1001"));
		logout();
	}

	@Test
	public void addingNeedsALoginAndAProductOfSeveralColoursOpensTheColourChoice() throws Exception {
		logout();
		ProducListActivity list = productList(findFabric(), 10);
		addButton(list, 0).performClick();
		assertEquals("您还未登录，请先登录！", ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());

		loginSeededUser();
		addButton(list, 0).performClick();
		Intent toSku = shadowOf(list).getNextStartedActivity();
		GoodsSkuActivity sku = Robolectric.buildActivity(GoodsSkuActivity.class, toSku).setup().get();
		assertEquals("精梳纯棉平纹府绸 40S", ((TextView) sku.findViewById(R.id.title)).getText().toString());
		assertEquals(3, ((GridView) sku.findViewById(R.id.sku_gridView)).getAdapter().getCount());
		logout();
	}

	@Test
	public void groupBuyShowsTimeLeftOpensProductsAndItsZones() throws Exception {
		final WeiPinHuiActivity groupBuy = Robolectric.buildActivity(WeiPinHuiActivity.class).setup().get();
		final ListView products = (ListView) groupBuy.findViewById(R.id.lv_groupbuy);
		waitFor("the group-buy products", () -> products.getAdapter().getCount() == 4);
		final View first = item(products, 0);
		assertEquals("精梳纯棉平纹府绸 40S", ((TextView) first.findViewById(R.id.tvName)).getText().toString());
		assertEquals("15.80", ((TextView) first.findViewById(R.id.tv_product_price)).getText().toString());
		assertEquals("最后", ((TextView) first.findViewById(R.id.tv_start_title)).getText().toString());
		waitFor("the time left", () -> "23".equals(((TextView) first.findViewById(R.id.tv_hour)).getText().toString()));
		assertEquals("1", ((TextView) first.findViewById(R.id.tv_day)).getText().toString());
		assertEquals("开始", ((TextView) item(products, 3).findViewById(R.id.tv_start_title)).getText().toString());

		click(products, 1);
		final DetailGoodsActivity detail = Robolectric.buildActivity(DetailGoodsActivity.class, shadowOf(groupBuy).getNextStartedActivity()).setup().get();
		waitFor("the product", () -> "桑蚕丝双绉 16 姆米".equals(text(detail, R.id.title_text)));

		groupBuy.findViewById(R.id.image_sale).performClick();
		assertEquals("促销专区", text(productList(shadowOf(groupBuy).getNextStartedActivity(), 4), R.id.txt_title));
		groupBuy.findViewById(R.id.image_free).performClick();
		ProducListActivity free = productList(shadowOf(groupBuy).getNextStartedActivity(), 6);
		assertEquals("包邮专区", text(free, R.id.txt_title));
		assertEquals(9, product(free, 5).getProductId());
	}

	@Test
	public void searchScreenShowsRecommendedKeywordsAndSearches() throws Exception {
		final HuntActivity hunt = Robolectric.buildActivity(HuntActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), HuntActivity.class)).setup().get();
		final ViewGroup recommended = (ViewGroup) hunt.findViewById(R.id.recommend);
		waitFor("the recommended keywords", () -> recommended.getChildCount() == 5);
		assertEquals("纯棉", ((TextView) recommended.getChildAt(0)).getText().toString());

		hunt.findViewById(R.id.editseek_iv).performClick();
		assertEquals("请输入", ShadowToast.getTextOfLatestToast());
		((TextView) hunt.findViewById(R.id.editseek)).setText("防水");
		hunt.findViewById(R.id.editseek_iv).performClick();
		waitFor("the search answer", () -> hunt.resultK != null);
		assertEquals(1, hunt.resultK.getData().getResults().size());
		SearchResult hit = hunt.resultK.getData().getResults().get(0);
		assertEquals("涂层防水牛津布 600D", hit.getTitle());
	}

	/** the intent of the home page's "find fabric" cell: every product, with the search box */
	private static Intent findFabric() {
		return new Intent(RuntimeEnvironment.getApplication(), ProducListActivity.class)
				.putExtra("title", "找布").putExtra("showSearch", true).putExtra("keyword", "");
	}

	private static ProducListActivity productList(Intent intent, final int count) throws Exception {
		assertEquals(ProducListActivity.class.getName(), intent.getComponent().getClassName());
		final ProducListActivity list = Robolectric.buildActivity(ProducListActivity.class, intent).setup().visible().get();
		waitFor(count + " products", () -> grid(list).getAdapter().getCount() == count);
		return list;
	}

	private static GridView grid(ProducListActivity list) {
		return (GridView) list.findViewById(R.id.gridView_product);
	}

	private static ProductListInfo product(ProducListActivity list, int position) {
		return (ProductListInfo) grid(list).getAdapter().getItem(position);
	}

	private static View addButton(ProducListActivity list, int position) {
		return item(grid(list), position).findViewById(R.id.img_add_shop_cart);
	}

	private static int cartQuantity(String skuId) {
		for (CartItemResults.CartItems line : DataInterface.getShopingCarts().getData().getCartItems()) {
			if (skuId.equals(line.getSkuId())) {
				return line.getQuantity();
			}
		}
		return 0;
	}

	private static View item(AbsListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	private static void click(AdapterView<?> list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
	}

	private static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** scrolls to the last row and drags the list up past its end */
	private static void pullUpAtTheEnd(GridView grid) {
		grid.setSelection(grid.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		long t = SystemClock.uptimeMillis();
		grid.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 200, 0));
		grid.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 150, 0));
		grid.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, -800, 0));
		grid.onTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, -800, 0));
	}
}

package com.rallario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.rallario.activity.BehalfListActivity;
import com.rallario.activity.BuyerInviteActivity;
import com.rallario.activity.BuyerListActivity;
import com.rallario.activity.BuyerRankingActivity;
import com.rallario.activity.DesignerListActivity;
import com.rallario.activity.LoginActivity;
import com.rallario.data.BuyerListInfo;
import com.rallario.data.BuyerRanking;
import com.rallario.data.DesignerListInfo;
import com.rallario.data.FavoriteInfo;
import com.rallario.stub.Store;
import com.rallario.utils.DataInterface;
import com.rallario.ydf.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BuyerJobsTest extends AppTest {

	@Test
	public void buyerAreaListsSearchesAndFavouritesABuyer() throws Exception {
		login("13800000002", "123456");
		unfavourite(true, "赵敏");
		Intent intent = fromHomeCell(7);
		BuyerListActivity buyers = Robolectric.buildActivity(BuyerListActivity.class, intent).setup().get();
		AbsListView list = (AbsListView) buyers.findViewById(R.id.lv_buyer);
		waitFor("the buyers", () -> list.getAdapter().getCount() >= 3);

		search(buyers, "赵");
		waitFor("the search", () -> list.getAdapter().getCount() == 1);
		assertEquals("赵敏", ((BuyerListInfo) list.getAdapter().getItem(0)).getUserName());
		assertEquals("赵敏", text(row(list, 0), R.id.tvName));

		row(list, 0).findViewById(R.id.txt_favorites).performClick();
		waitFor("the favourite", () -> "收藏成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(favourites(true).contains("赵敏"));
	}

	@Test
	public void designerAreaListsSearchesAndFavouritesADesigner() throws Exception {
		login("13800000002", "123456");
		unfavourite(false, "陈雨桐");
		Intent intent = fromHomeCell(6);
		DesignerListActivity designers = Robolectric.buildActivity(DesignerListActivity.class, intent).setup().get();
		AbsListView list = (AbsListView) designers.findViewById(R.id.lv_buyer);
		waitFor("the designers", () -> list.getAdapter().getCount() >= 3);

		search(designers, "陈");
		waitFor("the search", () -> list.getAdapter().getCount() == 1);
		assertEquals("陈雨桐", ((DesignerListInfo) list.getAdapter().getItem(0)).getUserName());

		row(list, 0).findViewById(R.id.txt_favorites).performClick();
		waitFor("the favourite", () -> "收藏成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(favourites(false).contains("陈雨桐"));
	}

	@Test
	public void buyersOnBehalfSearchFavouriteAndOpenInviteAndRanking() throws Exception {
		login("13800000002", "123456");
		unfavourite(true, "刘建国");
		BehalfListActivity behalf = Robolectric.buildActivity(BehalfListActivity.class, fromHomeCell(1)).setup().get();
		AbsListView list = (AbsListView) behalf.findViewById(R.id.lv_buyer);
		waitFor("the buyers", () -> list.getAdapter().getCount() >= 3);

		search(behalf, "刘");
		waitFor("the search", () -> list.getAdapter().getCount() == 1);
		assertEquals("刘建国", ((BuyerListInfo) list.getAdapter().getItem(0)).getUserName());

		row(list, 0).findViewById(R.id.txt_favorites).performClick();
		waitFor("the favourite", () -> "收藏成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(favourites(true).contains("刘建国"));

		row(list, 0).findViewById(R.id.txt_invite).performClick();
		Intent invite = shadowOf(behalf).getNextStartedActivity();
		assertEquals(BuyerInviteActivity.class.getName(), invite.getComponent().getClassName());
		assertEquals("刘建国", invite.getStringExtra("BuyerUserName"));
		assertEquals(2101, invite.getIntExtra("BuyerId", 0));

		behalf.findViewById(R.id.txt_to_ranking).performClick();
		Intent ranking = shadowOf(behalf).getNextStartedActivity();
		assertEquals(BuyerRankingActivity.class.getName(), ranking.getComponent().getClassName());
	}

	@Test
	public void buyerRankingListsBuyersByVolume() throws Exception {
		BehalfListActivity behalf = Robolectric.buildActivity(BehalfListActivity.class).setup().get();
		behalf.findViewById(R.id.txt_to_ranking).performClick();
		BuyerRankingActivity ranking = Robolectric.buildActivity(BuyerRankingActivity.class,
				shadowOf(behalf).getNextStartedActivity()).setup().get();
		AbsListView list = (AbsListView) ranking.findViewById(R.id.lv_buyer_ranking);
		waitFor("the ranking", () -> list.getAdapter().getCount() >= 3);
		assertEquals("赵敏", ((BuyerRanking) list.getAdapter().getItem(0)).getUserName());
		assertEquals("Top1", text(row(list, 0), R.id.tv_top));
		assertEquals("215", text(row(list, 0), R.id.txt_volume));
		assertEquals("刘建国", text(row(list, 1), R.id.tvName));
	}

	@Test
	public void invitingABuyerSendsTheInvitation() throws Exception {
		login("13800000002", "123456");
		BehalfListActivity behalf = Robolectric.buildActivity(BehalfListActivity.class).setup().get();
		AbsListView list = (AbsListView) behalf.findViewById(R.id.lv_buyer);
		waitFor("the buyers", () -> list.getAdapter().getCount() >= 3);
		row(list, 1).findViewById(R.id.txt_invite).performClick();
		BuyerInviteActivity invite = Robolectric.buildActivity(BuyerInviteActivity.class,
				shadowOf(behalf).getNextStartedActivity()).setup().get();

		((EditText) invite.findViewById(R.id.edt_contact)).setText("13900001111");
		invite.findViewById(R.id.edt_overtime).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		date.updateDate(2030, 5, 1);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor("the date", () -> "2030-6-1".equals(text(invite, R.id.edt_overtime)));
		((EditText) invite.findViewById(R.id.edit_commission)).setText("12.5");
		((EditText) invite.findViewById(R.id.edit_content)).setText("代购亚麻 200 米");
		int before = Store.list("entrusts").size();
		invite.findViewById(R.id.but_invite).performClick();

		waitFor("the invitation", () -> "发送邀请成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(invite.isFinishing());
		JsonArray entrusts = Store.list("entrusts");
		assertEquals(before + 1, entrusts.size());
		JsonObject kept = entrusts.get(entrusts.size() - 1).getAsJsonObject();
		assertEquals("1002", kept.get("UserId").getAsString());
		assertEquals("2102", kept.get("BuyerId").getAsString());
		assertEquals("13900001111", kept.get("Contact").getAsString());
		assertEquals("2030-6-1", kept.get("OverTime").getAsString());
		assertEquals(12.5, kept.get("Commission").getAsDouble(), 0);
		assertEquals("代购亚麻 200 米", kept.get("Content").getAsString());
	}

	@Test
	public void invitationRefusesMissingContactOrDateAndNeedsABuyer() throws Exception {
		login("13800000002", "123456");
		Intent intent = new Intent().putExtra("BuyerId", 2103).putExtra("BuyerUserName", "赵敏");
		BuyerInviteActivity invite = Robolectric.buildActivity(BuyerInviteActivity.class, intent).setup().get();
		int before = Store.list("entrusts").size();
		invite.findViewById(R.id.but_invite).performClick();
		assertEquals("请输入联系方式，建设填写手机号、固定电话", ShadowToast.getTextOfLatestToast());
		((EditText) invite.findViewById(R.id.edt_contact)).setText("13900001111");
		invite.findViewById(R.id.but_invite).performClick();
		assertEquals("请选择过期时间！", ShadowToast.getTextOfLatestToast());
		assertEquals(before, Store.list("entrusts").size());

		BuyerInviteActivity none = Robolectric.buildActivity(BuyerInviteActivity.class, new Intent()).setup().get();
		assertEquals("请选择邀请的买手！", ShadowToast.getTextOfLatestToast());
		assertTrue(none.isFinishing());
	}

	@Test
	public void favouritingABuyerLoggedOutOpensTheLogin() throws Exception {
		logout();
		BuyerListActivity buyers = Robolectric.buildActivity(BuyerListActivity.class).setup().get();
		AbsListView list = (AbsListView) buyers.findViewById(R.id.lv_buyer);
		waitFor("the buyers", () -> list.getAdapter().getCount() >= 3);
		row(list, 0).findViewById(R.id.txt_favorites).performClick();
		assertEquals("请先登录！", ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity.class.getName(), shadowOf(buyers).getNextStartedActivity().getComponent().getClassName());
	}

	/** Opens the home page and clicks its navigation cell; the intent the app starts. */
	private Intent fromHomeCell(int cell) throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		GridView grid = (GridView) main.findViewById(R.id.first_gridView);
		waitFor("the home cells", () -> grid.getAdapter() != null && grid.getAdapter().getCount() > cell);
		shadowOf(grid).performItemClick(cell);
		return shadowOf(main).getNextStartedActivity();
	}

	private static void search(Activity activity, String name) {
		((EditText) activity.findViewById(R.id.edt_search)).setText(name);
		activity.findViewById(R.id.txt_to_search).performClick();
	}

	private static View row(AbsListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Names of the logged-in user's favourite buyers or designers, as the favourites screen loads them. */
	private static String favourites(boolean buyers) {
		StringBuilder names = new StringBuilder();
		for (FavoriteInfo f : DataInterface.getFavoritesInfo(buyers, 1, 50).getData().getResults()) {
			names.append(f.getUserName()).append(',');
		}
		return names.toString();
	}

	/** Drops a favourite an earlier test may have left, so favouriting it again succeeds. */
	private static void unfavourite(boolean buyer, String name) {
		List<FavoriteInfo> all = DataInterface.getFavoritesInfo(buyer, 1, 50).getData().getResults();
		for (FavoriteInfo f : all) {
			if (name.equals(f.getUserName())) {
				assertEquals(0, DataInterface.cancelFavorites(buyer ? 2 : 1, f.getID()).getCode());
			}
		}
	}
}

/*
 * Tests the buyer area, designer area and buyers-on-behalf lists, the buyer ranking and the
 * invitation form. Each list test first drops a favourite left by an earlier run, narrows the list
 * to one row by searching a name, favourites it, and reads the favourites back through
 * DataInterface. It then makes the server answer the list's API with success but no data and
 * checks that the list empties. Invitation tests fill the form, choose a date through the date
 * dialog, and compare the entry added to the Store's "entrusts" list with what was typed. The last
 * test checks that favouriting while logged out sends the user to log in.
 */
package com.rallario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.AbsListView;
import android.widget.ListAdapter;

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
import com.rallario.stub.ShopServer;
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

/**
 * Runs on Robolectric's runner; login, build, row, type, waitFor and whileAnswering are inherited
 * from AppTest.
 */
@RunWith(RobolectricTestRunner.class)
public class BuyerJobsTest extends AppTest {

	@Test
	public void buyerAreaListsSearchesAndFavouritesABuyer() throws Exception {
		login("13800000002", "123456");
		unfavourite(true, "赵敏");
		// Home cell 7 opens the buyer area; cell 6 opens designers and cell 1 buyers on behalf in
		// the tests below.
		BuyerListActivity buyers = build(fromHomeCell(7), BuyerListActivity.class);
		AbsListView list = buyerList(buyers);
		search(buyers, list, "赵");
		assertEquals("赵敏", ((BuyerListInfo) list.getAdapter().getItem(0)).getUserName());
		assertEquals("赵敏", text(row(list, 0), R.id.tvName));

		favourite(list);
		assertTrue(favourites(true).contains("赵敏"));
		searchAnsweredWithoutData(buyers, list, "UserBuyer/GetBuyerArea");
	}

	@Test
	public void designerAreaListsSearchesAndFavouritesADesigner() throws Exception {
		login("13800000002", "123456");
		unfavourite(false, "陈雨桐");
		DesignerListActivity designers = build(fromHomeCell(6), DesignerListActivity.class);
		AbsListView list = buyerList(designers);
		search(designers, list, "陈");
		assertEquals("陈雨桐", ((DesignerListInfo) list.getAdapter().getItem(0)).getUserName());

		favourite(list);
		assertTrue(favourites(false).contains("陈雨桐"));
		searchAnsweredWithoutData(designers, list, "UserBuyer/GetDesignerArea");
	}

	@Test
	public void buyersOnBehalfSearchFavouriteAndOpenInviteAndRanking() throws Exception {
		login("13800000002", "123456");
		unfavourite(true, "刘建国");
		BehalfListActivity behalf = build(fromHomeCell(1), BehalfListActivity.class);
		AbsListView list = buyerList(behalf);
		pullDown(list); // issue 19: the refresh ends and takes its loading tip away
		// Pulling down shows the loading header as a positive top padding; the refresh finishing
		// brings it back to 0.
		assertTrue(list.getPaddingTop() > 0);
		waitFor("the refresh", () -> list.getPaddingTop() == 0);
		search(behalf, list, "刘");
		assertEquals("刘建国", ((BuyerListInfo) list.getAdapter().getItem(0)).getUserName());

		favourite(list);
		assertTrue(favourites(true).contains("刘建国"));

		// The invite link passes the row's buyer name and id (2101) as extras to
		// BuyerInviteActivity.
		row(list, 0).findViewById(R.id.txt_invite).performClick();
		Intent invite = shadowOf(behalf).getNextStartedActivity();
		assertEquals(BuyerInviteActivity.class.getName(), invite.getComponent().getClassName());
		assertEquals("刘建国", invite.getStringExtra("BuyerUserName"));
		assertEquals(2101, invite.getIntExtra("BuyerId", 0));

		assertEquals(BuyerRankingActivity.class.getName(), clickAndTakeIntent(behalf, R.id.txt_to_ranking).getComponent().getClassName());
		searchAnsweredWithoutData(behalf, list, "UserBuyer/GetUserBuyerList");
	}

	@Test
	public void buyerRankingListsBuyersByVolume() throws Exception {
		BehalfListActivity behalf = Robolectric.buildActivity(BehalfListActivity.class).setup().get();
		BuyerRankingActivity ranking = open(behalf, R.id.txt_to_ranking, BuyerRankingActivity.class);
		AbsListView list = (AbsListView) ranking.findViewById(R.id.lv_buyer_ranking);
		waitFor("the ranking", () -> list.getAdapter().getCount() >= 3);
		// Ranked by volume: the first row shows rank "Top1" and a volume of 215.
		assertEquals("赵敏", ((BuyerRanking) list.getAdapter().getItem(0)).getUserName());
		assertEquals("Top1", text(row(list, 0), R.id.tv_top));
		assertEquals("215", text(row(list, 0), R.id.txt_volume));
		assertEquals("刘建国", text(row(list, 1), R.id.tvName));
	}

	@Test
	public void invitingABuyerSendsTheInvitation() throws Exception {
		login("13800000002", "123456");
		BehalfListActivity behalf = Robolectric.buildActivity(BehalfListActivity.class).setup().get();
		// Row 1 is invited, so the stored entrust's BuyerId must be that row's buyer, 2102.
		row(buyerList(behalf), 1).findViewById(R.id.txt_invite).performClick();
		BuyerInviteActivity invite = next(behalf, BuyerInviteActivity.class);

		type(invite, R.id.edt_contact, "13900001111");
		invite.findViewById(R.id.edt_overtime).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months start at 0, so updateDate(2030, 5, 1) is 1 June and the field reads
		// "2030-6-1", month plus one without zero padding.
		date.updateDate(2030, 5, 1);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor("the date", () -> "2030-6-1".equals(text(invite, R.id.edt_overtime)));
		type(invite, R.id.edit_commission, "12.5");
		type(invite, R.id.edit_content, "代购亚麻 200 米");
		int before = Store.list("entrusts").size();
		invite.findViewById(R.id.but_invite).performClick();

		waitFor("the invitation", () -> "发送邀请成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(invite.isFinishing());
		JsonArray entrusts = Store.list("entrusts");
		assertEquals(before + 1, entrusts.size());
		JsonObject kept = last("entrusts");
		// UserId "1002" is the logged-in account's Store id.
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
		type(invite, R.id.edt_contact, "13900001111");
		invite.findViewById(R.id.but_invite).performClick();
		assertEquals("请选择过期时间！", ShadowToast.getTextOfLatestToast());
		// The date is typed straight into the field here, without the dialog.
		type(invite, R.id.edt_overtime, "2030-6-1");
		type(invite, R.id.edit_commission, ".");
		invite.findViewById(R.id.but_invite).performClick();
		assertEquals("请输入正确的佣金！", ShadowToast.getTextOfLatestToast());
		assertEquals(before, Store.list("entrusts").size());

		// Without a BuyerId extra the screen shows its toast and finishes as soon as it is set up.
		BuyerInviteActivity none = Robolectric.buildActivity(BuyerInviteActivity.class, new Intent()).setup().get();
		assertEquals("请选择邀请的买手！", ShadowToast.getTextOfLatestToast());
		assertTrue(none.isFinishing());
	}

	@Test
	public void favouritingABuyerLoggedOutOpensTheLogin() throws Exception {
		logout();
		BuyerListActivity buyers = Robolectric.buildActivity(BuyerListActivity.class).setup().get();
		row(buyerList(buyers), 0).findViewById(R.id.txt_favorites).performClick();
		assertEquals("请先登录！", ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity.class.getName(), shadowOf(buyers).getNextStartedActivity().getComponent().getClassName());
	}

	/** the screen's list of buyers (or designers), once it shows three at least */
	private static AbsListView buyerList(Activity screen) throws Exception {
		AbsListView list = (AbsListView) screen.findViewById(R.id.lv_buyer);
		// Every list screen is expected to show at least three seeded rows before a test acts on
		// it.
		waitFor("the list", () -> list.getAdapter().getCount() >= 3);
		return list;
	}

	/** searches again while the stand-in answers with success but no data: the list is emptied, no row is left shown */
	private static void searchAnsweredWithoutData(Activity screen, AbsListView list, String api) throws Exception {
		// Only inside the lambda does the API answer ShopServer.ok() with no data; the search
		// reuses whatever text the field already holds.
		whileAnswering(api, req -> ShopServer.ok(), () -> {
			screen.findViewById(R.id.txt_to_search).performClick();
			waitFor("the search", () -> list.getAdapter().getCount() == 0);
		});
		// Idling the looper lets the list lay out again, so a child count of 0 shows no stale row
		// is still drawn.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, list.getChildCount());
	}

	/** searches the screen for that name, which one row shows then */
	private static void search(Activity screen, AbsListView list, String name) throws Exception {
		type(screen, R.id.edt_search, name);
		screen.findViewById(R.id.txt_to_search).performClick();
		// The name must match exactly one row.
		waitFor("the search", () -> list.getAdapter().getCount() == 1);
	}

	/** favourites the buyer (or designer) of the first row */
	private static void favourite(AbsListView list) throws Exception {
		row(list, 0).findViewById(R.id.txt_favorites).performClick();
		waitFor("the favourite", () -> "收藏成功！".equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Names of the logged-in user's favourite buyers or designers, as the favourites screen loads them. */
	private static String favourites(boolean buyers) {
		StringBuilder names = new StringBuilder();
		// Reads the first 50 favourites straight through DataInterface and joins their names with
		// trailing commas, so callers test membership with contains.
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
				// cancelFavorites takes 2 for a buyer and 1 for a designer; a code of 0 is
				// asserted as success.
				assertEquals(0, DataInterface.cancelFavorites(buyer ? 2 : 1, f.getID()).getCode());
			}
		}
	}
}

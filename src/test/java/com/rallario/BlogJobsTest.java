/*
 * Drives the blog screens under Robolectric and checks what they show against what the Store
 * holds: the hub's two tabs, collecting, opening and commenting on a post, the rankings, writing a
 * post with picked products, and the My blogs list. Each test builds an activity, waits for its
 * asynchronously filled list, acts through clicks and typed text, then asserts on views and on the
 * Store's "blogs", "blogComments" and "blogCollects" lists. The private helpers at the end read
 * those lists directly, so expected counts follow the seeded data rather than fixed numbers. Tests
 * that need more than one page copy seeded posts and later remove every entry past the seeded
 * size, because the Store's lists outlive a single test. Tests that comment, collect or write log
 * in first.
 */
package com.rallario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.rallario.activity.BlogActivity;
import com.rallario.activity.BlogDetailActivity;
import com.rallario.activity.BlogListMainActivity;
import com.rallario.activity.BlogManageActivity;
import com.rallario.activity.BlogRankMainActivity;
import com.rallario.activity.BlogWriteActivity;
import com.rallario.activity.BlogWriteSelectProductsActivity;
import com.rallario.activity.LoginActivity;
import com.rallario.results.BlogCommentInfo;
import com.rallario.results.BlogListInfo;
import com.rallario.results.BlogRankInfo;
import com.rallario.stub.ShopServer;
import com.rallario.stub.Store;
import com.rallario.ydf.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs on Robolectric's runner, so activities, toasts, dialogs and the main looper are shadowed in
 * the JVM; helpers such as login, waitFor, text and row are inherited from AppTest.
 */
@RunWith(RobolectricTestRunner.class)
public class BlogJobsTest extends AppTest {

	@Test
	public void blogHubListsBothTabsCollectsAndOpensAPost() throws Exception {
		login("13800000002", "123456");
		// Home cell 4 leads to the blog hub; its tab 0 holds designer posts (UserType 2) and tab 1
		// buyer posts (UserType 1).
		BlogListMainActivity hub = build(fromHomeCell(4), BlogListMainActivity.class);
		AbsListView designers = grid(hub, 0);
		waitFor("the designer posts", () -> designers.getAdapter().getCount() == posts(2));
		// Both tab headers show their totals at once, so the buyer count can be checked before
		// that tab is opened.
		assertEquals("" + posts(2), text(hub, R.id.txt_designer_num));
		assertEquals("" + posts(1), text(hub, R.id.txt_buyer_num));
		// The buyer tab header is clicked before grid(hub, 1), which reads the fragment at index 1
		// of the fragment manager.
		hub.findViewById(R.id.rl_buyer).performClick();
		AbsListView buyers = grid(hub, 1);
		waitFor("the buyer posts", () -> buyers.getAdapter().getCount() == posts(1));
		assertEquals("真丝代购避坑指南", text(row(buyers, 0), R.id.title));

		BlogListInfo post = (BlogListInfo) buyers.getAdapter().getItem(1);
		// The collect count is taken before any click so the row can be checked going up by one
		// and then back to the same number.
		int collects = post.getCollectCount();
		View row = row(buyers, 1);
		row.findViewById(R.id.collectCount).performClick();
		waitFor("the collect", () -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("" + (collects + 1), text(row, R.id.collectCount));
		// The collect is stored under "1002", the Store user id of the account logged in above,
		// and is gone again after the second click.
		assertTrue(collected("1002", post.getBlogId()));
		row.findViewById(R.id.collectCount).performClick();
		waitFor("the uncollect", () -> "已成功取消收藏".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("" + collects, text(row, R.id.collectCount));
		assertFalse(collected("1002", post.getBlogId()));

		// The Store's click count is read before the tap; opening a post must raise it by exactly
		// one.
		int clicks = clicks(post.getBlogId());
		shadowOf(buyers).performItemClick(1);
		// peekNextStartedActivity waits without consuming the intent; getNextStartedActivity then
		// takes it, so it is not seen by a later check.
		waitFor("the post", () -> shadowOf(hub).peekNextStartedActivity() != null);
		Intent open = shadowOf(hub).getNextStartedActivity();
		assertEquals(BlogDetailActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(post.getBlogId(), ((BlogListInfo) open.getSerializableExtra("blogListInfo")).getBlogId());
		assertEquals(clicks + 1, clicks(post.getBlogId()));
	}

	@Test
	public void aPostShowsItsContentAndCommentsAndTakesAComment() throws Exception {
		login("13800000002", "123456");
		// The detail screen is built from the intent the hub really starts, so it carries the
		// serialized "blogListInfo" extra just as a user's tap does.
		BlogDetailActivity detail = Robolectric.buildActivity(BlogDetailActivity.class, openFromHub(8003)).setup().get();
		waitFor("the content", () -> text(detail, R.id.blogContent).contains("亚麻天然的褶皱"));
		assertEquals("亚麻的褶皱美学", text(detail, R.id.title));
		AbsListView comments = (AbsListView) detail.findViewById(R.id.gridView);
		// The on-screen comment count must equal the number of "blogComments" entries for post
		// 8003.
		int before = count(8003);
		waitFor("the comments", () -> text(detail, R.id.commentCount).equals("" + before));

		type(detail, R.id.edit_Comment, "褶皱确实好看");
		detail.findViewById(R.id.btn_comment).performClick();
		waitFor("the comment", () -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
		// Posting reloads the list; the new comment is expected at position 0, with the logged-in
		// user's name on its row.
		waitFor("the reload", () -> comments.getAdapter().getCount() == before + 1);
		assertEquals("褶皱确实好看", ((BlogCommentInfo) comments.getAdapter().getItem(0)).getComment());
		assertEquals("李四", text(row(comments, 0), R.id.userName));
		assertEquals("" + (before + 1), text(detail, R.id.commentCount));
		assertEquals(before + 1, count(8003));
	}

	@Test
	public void commentingRefusesEmptyTextAndSendsALoggedOutUserToLogIn() throws Exception {
		login("13800000002", "123456");
		BlogDetailActivity detail = Robolectric.buildActivity(BlogDetailActivity.class, openFromHub(8003)).setup().get();
		int before = count(8003);
		// The toast is checked without waiting, so rejecting empty text happens on the click
		// itself, before any request.
		detail.findViewById(R.id.btn_comment).performClick();
		assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
		logout();
		type(detail, R.id.edit_Comment, "未登录的评论");
		// Once logged out, a non-empty comment opens LoginActivity and the Store's comment count
		// for the post stays as it was.
		detail.findViewById(R.id.btn_comment).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
		assertEquals(before, count(8003));
	}

	@Test
	public void blogRankingShowsDesignersAndBuyersByClicks() throws Exception {
		int seeded = Store.list("blogs").size();
		for (int i = 0; i < 9; i++) { // issue 19: 12 buyers write, two pages of 10
			// Each copy keeps the seed post's other fields, UserType included, but gets its own
			// BlogId and a new UserId from Store.nextId, so it ranks as a separate author.
			JsonObject post = Store.list("blogs").get(5).getAsJsonObject().deepCopy();
			post.addProperty("BlogId", Store.nextId());
			post.addProperty("UserId", "" + Store.nextId());
			Store.list("blogs").add(post);
		}
		BlogListMainActivity hub = Robolectric.buildActivity(BlogListMainActivity.class).setup().get();
		BlogRankMainActivity rank = open(hub, R.id.txt_right, BlogRankMainActivity.class);
		AbsListView designers = grid(rank, 0);
		// The designer ranking shows three rows, and the first row's rank label reads "1".
		waitFor("the designer ranking", () -> designers.getAdapter().getCount() == 3);
		assertEquals("王思远", ((BlogRankInfo) designers.getAdapter().getItem(0)).getUserName());
		assertEquals("1", text(row(designers, 0), R.id.Rank));
		rank.findViewById(R.id.rl_buyer).performClick();
		AbsListView buyers = grid(rank, 1);
		waitFor("the buyer ranking", () -> buyers.getAdapter().getCount() == 10);
		assertEquals("刘建国", text(row(buyers, 0), R.id.userName));
		// The first page holds 10 buyers; pulling up loads the remaining two of 12.
		pullUp(buyers);
		// Every post past the seeded size is then removed, putting the shared "blogs" list back as
		// it was.
		waitFor("the second page", () -> buyers.getAdapter().getCount() == 12);
		while (Store.list("blogs").size() > seeded) Store.list("blogs").remove(seeded);
	}

	@Test
	public void theHubAndTheRankingTurnWithOneListPerTab() throws Exception {
		// issue 26: turned, a screen makes its tabs anew and restores none under them
		ActivityController<BlogListMainActivity> turned;
		// Holding the ShopServer class monitor across setup and recreate keeps any server code
		// that synchronizes on that class waiting until the recreated screen exists.
		synchronized (ShopServer.class) { // the old tab's list comes back after the turn, to no screen
			turned = Robolectric.buildActivity(BlogListMainActivity.class).setup().recreate();
		}
		BlogListMainActivity hub = turned.get();
		AbsListView designers = grid(hub, 0);
		waitFor("the designer posts", () -> designers.getAdapter().getCount() == posts(2));
		// After recreate the hub must hold one tab fragment, not the first instance's fragment
		// restored beside a new one.
		assertEquals(1, hub.getSupportFragmentManager().getFragments().size());
		// The ranking screen is given the same recreate check, without the lock.
		BlogRankMainActivity rank = Robolectric.buildActivity(BlogRankMainActivity.class).setup().recreate().get();
		AbsListView ranking = grid(rank, 0);
		waitFor("the designer ranking", () -> ranking.getAdapter().getCount() == 3);
		assertEquals(1, rank.getSupportFragmentManager().getFragments().size());
	}

	@Test
	public void writingAPostWithProductsThenShowsInMyBlogs() throws Exception {
		loginSeededUser();
		// The controller is kept so the manage screen can be paused and resumed later, which
		// reloads its list.
		ActivityController<BlogManageActivity> back = myBlogs();
		BlogManageActivity manage = back.get();
		BlogWriteActivity write = open(manage, R.id.txt_right, BlogWriteActivity.class);
		type(write, R.id.edit_blog_title, "牛仔布的洗水工艺");
		pickFirstCategory(write);
		type(write, R.id.edit_blogTags, "牛仔,洗水");
		type(write, R.id.edit_description, "常见洗水工艺对比");
		type(write, R.id.edit_blogContent, "酵素洗手感柔软，石磨洗做旧自然。");

		write.findViewById(R.id.img_add).performClick();
		// The intent that img_add starts is used both to build the picker and, later, as the
		// request the writer's result is matched to.
		Intent pick = shadowOf(write).getNextStartedActivity();
		ActivityController<BlogWriteSelectProductsActivity> picker = Robolectric.buildActivity(BlogWriteSelectProductsActivity.class, pick).setup();
		BlogWriteSelectProductsActivity select = picker.get();
		AbsListView products = (AbsListView) select.findViewById(R.id.gridView);
		// A page holds 10 products, so the product at position 10 is only there after pulling up.
		waitFor("the products", () -> products.getAdapter().getCount() == 10);
		pullUp(products); // issue 26: the eleventh product is on page 2
		waitFor("the second page", () -> products.getAdapter().getCount() > 10);
		// Rows 0 and 10 are ticked, one from each page.
		row(products, 0).findViewById(R.id.ly_selectProduct).performClick();
		row(products, 10).findViewById(R.id.ly_selectProduct).performClick();
		int dialogs = showing().size();
		// The picker goes through stop and restart; the number of dialogs showing must come back
		// to what it was before, and the ticks must survive for the confirm below.
		picker.pause().stop().restart().start().resume(); // issue 26: the user comes back to the picker, the ticks stay
		waitFor("the picker", () -> showing().size() == dialogs);
		select.findViewById(R.id.txt_right).performClick();
		assertTrue(select.isFinishing());
		// The picker and the writer are separate controllers, so the picker's result intent is
		// handed to the writer by hand.
		shadowOf(write).receiveResult(pick, Activity.RESULT_OK, shadowOf(select).getResultIntent());
		// One thumbnail per ticked product appears in ly_imgs.
		assertEquals(2, ((LinearLayout) write.findViewById(R.id.ly_imgs)).getChildCount());

		write.findViewById(R.id.btn_submint).performClick();
		waitFor("the post", () -> "发布成功".equals(ShadowToast.getTextOfLatestToast()));
		// last("blogs") is the post just stored; UserId "1001" is the seeded user's id, and
		// ProductIds holds the two picked products as a comma-separated string.
		JsonObject kept = last("blogs");
		assertEquals("牛仔布的洗水工艺", kept.get("Title").getAsString());
		assertEquals("1001", kept.get("UserId").getAsString());
		assertEquals("牛仔,洗水", kept.get("BlogTags").getAsString());
		assertFalse(kept.get("Categories").getAsString().isEmpty());
		assertEquals(2, kept.get("ProductIds").getAsString().split(",").length);

		AbsListView mine = (AbsListView) manage.findViewById(R.id.gridView);
		// Pausing and resuming My blogs reloads it; the new post is expected first.
		back.pause().resume();
		waitFor("my posts", () -> mine.getAdapter().getCount() > 0
				&& ((BlogListInfo) mine.getAdapter().getItem(0)).getTitle().equals("牛仔布的洗水工艺"));
	}

	@Test
	public void writingRefusesAPostWithoutTitleOrCategory() throws Exception {
		loginSeededUser();
		BlogWriteActivity write = Robolectric.buildActivity(BlogWriteActivity.class).setup().get();
		int before = Store.list("blogs").size();
		// Title is checked before category: an empty form gives the title toast, a titled form
		// without category gives the category toast, and nothing is added to "blogs".
		write.findViewById(R.id.btn_submint).performClick();
		assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
		type(write, R.id.edit_blog_title, "无类别的博客");
		write.findViewById(R.id.btn_submint).performClick();
		assertEquals("请选择类别", ShadowToast.getTextOfLatestToast());
		assertEquals(before, Store.list("blogs").size());
	}

	@Test
	public void myBlogsListsMyPostsAndOpensOneReadOnly() throws Exception {
		loginSeededUser();
		int seeded = Store.list("blogs").size();
		for (int i = 0; i < 9; i++) { // issue 26: eleven posts or more of mine, two pages of 10
			// Copies of the seed post at index 6 keep its UserId and get new BlogIds, so they
			// count as more posts by user 1001.
			JsonObject post = Store.list("blogs").get(6).getAsJsonObject().deepCopy();
			post.addProperty("BlogId", Store.nextId());
			Store.list("blogs").add(post);
		}
		// The total is counted from the Store after copying, so the second page must bring the
		// list to exactly that number.
		int total = count("blogs", "UserId", "1001");
		BlogManageActivity manage = myBlogs().get();
		AbsListView mine = (AbsListView) manage.findViewById(R.id.gridView);
		waitFor("my posts", () -> mine.getAdapter().getCount() == 10);
		pullUp(mine);
		waitFor("my second page", () -> mine.getAdapter().getCount() == total);
		while (Store.list("blogs").size() > seeded) Store.list("blogs").remove(seeded);
		BlogListInfo first = (BlogListInfo) mine.getAdapter().getItem(0);
		shadowOf(mine).performItemClick(0);
		// Opened from My blogs, the detail screen names the manage screen on its back label and
		// hides the comment bar.
		BlogDetailActivity detail = next(manage, BlogDetailActivity.class);
		assertEquals(first.getTitle(), text(detail, R.id.title));
		assertEquals("博客管理", text(detail, R.id.txt_left));
		assertEquals(View.GONE, detail.findViewById(R.id.ry_comment).getVisibility());
	}

	@Test
	public void blogActivityLoadsMyBlogsOverHttps() throws Exception {
		loginSeededUser();
		Robolectric.buildActivity(BlogActivity.class, new Intent(RuntimeEnvironment.getApplication(), BlogActivity.class)).setup();
		// Waits for BlogActivity's marker log under the "gbk" tag, then checks that the logged
		// request went over https with siteId and UserId 1001 and that the response held a seeded
		// post title.
		waitFor("my blogs", () -> ShadowLog.getLogsForTag("gbk").stream().anyMatch(l -> l.msg.equals("bolg-------")));
		assertTrue(logged("HttpUtil", "request url=https://api.textile.example/api/Blog/GetMyBlogList?siteId=1001&UserId=1001"));
		assertTrue(logged("response", "针织面料起球怎么办"));
	}

	/** The blog hub's designer post with this id, opened as a user opens it. */
	private Intent openFromHub(int blogId) throws Exception {
		BlogListMainActivity hub = Robolectric.buildActivity(BlogListMainActivity.class).setup().get();
		AbsListView posts = grid(hub, 0);
		// More than one post must be listed before scanning; if no post has this id, the scan runs
		// past the adapter's end and getItem throws.
		waitFor("the posts", () -> posts.getAdapter().getCount() > 1);
		int position = 0;
		while (((BlogListInfo) posts.getAdapter().getItem(position)).getBlogId() != blogId) position++;
		shadowOf(posts).performItemClick(position);
		waitFor("the post", () -> shadowOf(hub).peekNextStartedActivity() != null);
		return shadowOf(hub).getNextStartedActivity();
	}

	/** My centre tab's blog entry, as the user reaches it from the home page. */
	private ActivityController<BlogManageActivity> myBlogs() throws Exception {
		// The intent comes from clicking the blogging entry on the My centre tab; the controller
		// is returned, not the activity, so callers can drive its lifecycle.
		return Robolectric.buildActivity(BlogManageActivity.class, clickAndTakeIntent(myCentreTab(), R.id.blogging)).setup();
	}

	/** Opens the category drawer and ticks the first fabric three levels down. */
	private void pickFirstCategory(BlogWriteActivity write) throws Exception {
		write.findViewById(R.id.ly_categories).performClick();
		ListView main = (ListView) write.findViewById(R.id.lv_filter_main);
		// Only the top category list loads asynchronously; the two lower lists are tapped straight
		// after the level above is clicked.
		waitFor("the categories", () -> main.getAdapter().getCount() > 0);
		shadowOf(main).performItemClick(0);
		shadowOf((ListView) write.findViewById(R.id.lv_filter_node)).performItemClick(0);
		shadowOf((ListView) write.findViewById(R.id.lv_filter_node1)).performItemClick(0);
		write.findViewById(R.id.txt_filter_confirm).performClick();
		// Confirming must write the chosen category into txt_categories.
		assertFalse(text(write, R.id.txt_categories).isEmpty());
	}

	private static AbsListView grid(FragmentActivity activity, int tab) {
		// Idling the main looper first runs pending fragment transactions, so the fragment at the
		// tab's index and its view exist when read.
		shadowOf(Looper.getMainLooper()).idle();
		Fragment fragment = activity.getSupportFragmentManager().getFragments().get(tab);
		return (AbsListView) fragment.getView().findViewById(R.id.gridView);
	}

	/** What the stand-in kept: whether the user collects the post. */
	private static boolean collected(String userId, int blogId) {
		for (JsonElement c : Store.list("blogCollects")) {
			JsonObject o = c.getAsJsonObject();
			// UserId is compared as a string and BlogId as an int, matching how the Store's
			// entries are read here.
			if (o.get("UserId").getAsString().equals(userId) && o.get("BlogId").getAsInt() == blogId) return true;
		}
		return false;
	}

	/** What the stand-in kept: the number of posts of this author type (1 buyer, 2 designer). */
	private static int posts(int userType) {
		return count("blogs", "UserType", userType);
	}

	private static boolean logged(String tag, String text) {
		// Matches a substring of any message logged under the tag.
		return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.contains(text));
	}

	/** What the stand-in kept: the post's click count. */
	private static int clicks(int blogId) {
		for (JsonElement b : Store.list("blogs")) {
			if (b.getAsJsonObject().get("BlogId").getAsInt() == blogId) return b.getAsJsonObject().get("ClickCount").getAsInt();
		}
		// -1 means no post has that id.
		return -1;
	}

	/** What the stand-in kept: the post's number of comments. */
	private static int count(int blogId) {
		// Counts the "blogComments" entries whose BlogId equals the post's id.
		return count("blogComments", "BlogId", blogId);
	}
}

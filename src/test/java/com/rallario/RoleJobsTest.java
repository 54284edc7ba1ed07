/*
 * Drives the role choice screen and its four role profiles under Robolectric. Each test logs in,
 * opens RoleActivity from the my-centre tab and starts a profile in edit mode. It fills the
 * profile through text fields, pickers, the fabric drawer or a logo from the gallery or camera,
 * then saves. It checks both the record Store keeps for UserId 1001 and what a freshly opened
 * screen reads back. The helpers assume an order: edit() waits for the loading dialog to close
 * before tapping txt_edit, and crop() must follow a started picker or camera intent because it
 * takes the next started activity.
 */
package com.rallario;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.google.gson.JsonObject;
import com.rallario.activity.RoleActivity;
import com.rallario.activity.RoleBuandInfoActivty;
import com.rallario.activity.RoleBuyerInfoActivty;
import com.rallario.activity.RoleGarmentFtyInfoActivty;
import com.rallario.activity.StylistpersonalActivty;
import com.rallario.results.ClassifyListResult;
import com.rallario.stub.Store;
import com.rallario.ydf.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.file.Files;

/** Issue 11: role choice and the four role profiles (buyer, designer, brand, garment factory). */
@RunWith(RobolectricTestRunner.class)
public class RoleJobsTest extends AppTest {

	/**
	 * Runs before each test; assertServesTheCrop later reads the cropped logo from a file under
	 * the external storage directory.
	 */
	@Before
	public void deviceLike() throws Exception {
		// as on a device, the storage card is there
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Every test starts signed in, and kept() looks saved profiles up under UserId 1001.
		loginSeededUser();
	}

	@Test
	public void roleEntriesOpenTheFourRoleScreens() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // as on a device: only declared screens start
		// One RoleActivity serves as the launch point for all four entries, so each tap must start
		// its own screen from it.
		RoleActivity roles = roles();
		open(roles, R.id.stylist_info, StylistpersonalActivty.class);
		open(roles, R.id.buyer_info, RoleBuyerInfoActivty.class);
		open(roles, R.id.brand_info, RoleBuandInfoActivty.class);
		open(roles, R.id.garment_info, RoleGarmentFtyInfoActivty.class);
	}

	@Test
	public void buyerProfileIsFilledFromThePickersSavedAndReadBack() throws Exception {
		RoleActivity roles = roles();
		RoleBuyerInfoActivty buyer = edit(roles, R.id.buyer_info, RoleBuyerInfoActivty.class);
		// Store.nextId() makes the name differ between runs, so reopen() can wait for this exact
		// value and not for an older profile's.
		String company = "绍兴柯桥面料行 " + Store.nextId();
		type(buyer, R.id.edit_buyer_company, company);
		type(buyer, R.id.edit_buyer_position, "采购主管");

		// The area is picked in three steps, province, city and district, and is stored as one
		// AreaId.
		buyer.findViewById(R.id.txt_buyer_area).performClick();
		pick("浙江省");
		pick("绍兴市");
		pick("柯桥区");
		buyer.findViewById(R.id.txt_buyer_degress).performClick();
		pick("硕士");
		buyer.findViewById(R.id.txt_buyer_work_years).performClick();
		pick("5-10年");
		buyer.findViewById(R.id.txt_buyer_clothcategories).performClick();
		choose(buyer, R.id.lv_filter_main, "面料");
		choose(buyer, R.id.lv_filter_node, "梭织面料");
		choose(buyer, R.id.lv_filter_node1, "纯棉布");
		choose(buyer, R.id.lv_filter_node1, "真丝");
		// Cancel is tapped between two sub-categories; the assertion below shows that 纯棉布 and 真丝,
		// checked before it, are still kept.
		buyer.findViewById(R.id.text_filter_cancel).performClick();
		choose(buyer, R.id.lv_filter_node, "针织面料");
		choose(buyer, R.id.lv_filter_node1, "汗布");
		choose(buyer, R.id.lv_filter_node1, "汗布"); // checked and unchecked again
		buyer.findViewById(R.id.txt_filter_confirm).performClick();
		// The field shows only names; the matching ids are checked in the saved record.
		assertEquals("纯棉布,真丝", text(buyer, R.id.txt_buyer_clothcategories));

		save(buyer, "买手信息保存成功！");
		JsonObject kept = kept("roleBuyers");
		assertEquals(company, kept.get("Company").getAsString());
		// The pickers' labels are stored as numbers, and the reopened screen must turn these back
		// into the same labels.
		assertEquals(330603, kept.get("AreaId").getAsInt());
		assertEquals(3, kept.get("Degress").getAsInt());
		assertEquals(4, kept.get("WorkYears").getAsInt());
		assertEquals("111,113", kept.get("ClothCategoriesIds").getAsString());

		RoleBuyerInfoActivty again = reopen(roles, R.id.buyer_info, RoleBuyerInfoActivty.class, R.id.edit_buyer_company, company);
		assertEquals("浙江省,绍兴市,柯桥区", text(again, R.id.txt_buyer_area));
		assertEquals("硕士", text(again, R.id.txt_buyer_degress));
		assertEquals("5-10年", text(again, R.id.txt_buyer_work_years));
		assertEquals("纯棉布,真丝", text(again, R.id.txt_buyer_clothcategories));
	}

	@Test
	public void designerProfileTakesABrandItsSeriesAndADegreeSavedAndReadBack() throws Exception {
		RoleActivity roles = roles();
		StylistpersonalActivty designer = edit(roles, R.id.stylist_info, StylistpersonalActivty.class);
		String name = "林设计 " + Store.nextId();
		type(designer, R.id.edit_stylist_name, name);
		type(designer, R.id.edit_school, "东华大学");

		// Saving is refused with a toast until each choice is made, brand first and then degree.
		designer.findViewById(R.id.but_sava_info).performClick();
		assertEquals("请选择品牌信息！", ShadowToast.getTextOfLatestToast());
		designer.findViewById(R.id.txt_brand_name).performClick();
		pick("城纺");
		pick("休闲牛仔系列"); // a new brand opens its series
		designer.findViewById(R.id.but_sava_info).performClick();
		assertEquals("请选择学历！", ShadowToast.getTextOfLatestToast());
		designer.findViewById(R.id.txt_degress).performClick();
		pick("博士");

		save(designer, "设计师信息保存成功！");
		JsonObject kept = kept("roleDesigners");
		assertEquals(name, kept.get("Name").getAsString());
		// The brand and its series are stored as separate ids.
		assertEquals(2, kept.get("BrandId").getAsInt());
		assertEquals(202, kept.get("SeriesId").getAsInt());
		assertEquals(4, kept.get("Degress").getAsInt());

		StylistpersonalActivty again = reopen(roles, R.id.stylist_info, StylistpersonalActivty.class, R.id.edit_stylist_name, name);
		assertEquals("城纺", text(again, R.id.txt_brand_name));
		assertEquals("休闲牛仔系列", text(again, R.id.txt_series));
		assertEquals("博士", text(again, R.id.txt_degress));

		again.findViewById(R.id.txt_edit).performClick(); // another brand and series, then the edit is cancelled
		again.findViewById(R.id.txt_brand_name).performClick();
		pick("素锦");
		pick("春夏真丝系列");
		// A second txt_edit tap leaves edit mode, and the next assertion shows the brand goes back
		// to the saved one.
		again.findViewById(R.id.txt_edit).performClick();
		assertEquals("城纺", text(again, R.id.txt_brand_name));
		again.findViewById(R.id.txt_edit).performClick(); // the series offered are the kept brand's
		again.findViewById(R.id.txt_series).performClick();
		pick("都市通勤系列");
		save(again, "设计师信息保存成功！");
		// BrandId stays 2 while SeriesId becomes 201, so 都市通勤系列 was offered under the kept brand
		// 城纺 and not under the cancelled 素锦.
		assertEquals(2, kept("roleDesigners").get("BrandId").getAsInt());
		assertEquals(201, kept("roleDesigners").get("SeriesId").getAsInt());
	}

	@Test
	public void brandProfileWithAPickedLogoIsSavedAndReadBack() throws Exception {
		RoleActivity roles = roles();
		RoleBuandInfoActivty brand = edit(roles, R.id.brand_info, RoleBuandInfoActivty.class);
		String name = "锦纶坊 " + Store.nextId();
		type(brand, R.id.edit_buand_name, name);
		type(brand, R.id.edit_brand_url, "http://shop.example/jinlun");
		type(brand, R.id.edit_brand_company_info, "锦纶坊服饰有限公司");
		type(brand, R.id.edit_brand_contactinfo, "王女士 0575-55550009");
		// With every text field filled, saving is still refused until a logo is chosen.
		brand.findViewById(R.id.but_sava_info).performClick();
		assertEquals("请选择品牌Logo！", ShadowToast.getTextOfLatestToast());

		// The logo opens a popup; its pick button must start ACTION_PICK, which the test answers
		// with a gallery content URI. The screen then starts the cropper that crop() handles.
		brand.findViewById(R.id.img_buand_logo).performClick();
		popupClick(R.id.btn_photo_pick);
		Intent picker = shadowOf(brand).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, picker.getAction());
		shadowOf(brand).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/42")));
		crop(brand);

		save(brand, "品牌信息保存成功！");
		ImageView shown = brand.findViewById(R.id.img_buand_logo);
		// The logo appears only after the save, so the test waits until the view has a drawable.
		waitFor("the logo shown from the device", () -> shown.getDrawable() != null);
		JsonObject kept = kept("roleBrands");
		assertEquals(name, kept.get("BrandName").getAsString());
		assertServesTheCrop(kept.get("BrandLogoUrl").getAsString());

		RoleBuandInfoActivty again = reopen(roles, R.id.brand_info, RoleBuandInfoActivty.class, R.id.edit_buand_name, name);
		assertEquals("锦纶坊服饰有限公司", text(again, R.id.edit_brand_company_info));
		assertEquals("王女士 0575-55550009", text(again, R.id.edit_brand_contactinfo));
		again.findViewById(R.id.txt_edit).performClick(); // issue 19: saved again with the logo it loaded
		type(again, R.id.edit_brand_contactinfo, "李先生 0575-55550011");
		save(again, "品牌信息保存成功！");
		assertEquals("李先生 0575-55550011", kept("roleBrands").get("ContactInfo").getAsString());
		// The second save picked no new logo, so the URL must still serve the same cropped bytes.
		assertServesTheCrop(kept("roleBrands").get("BrandLogoUrl").getAsString());
	}

	@Test
	public void garmentFactoryProfileWithATakenLogoIsSavedAndReadBack() throws Exception {
		RoleActivity roles = roles();
		RoleGarmentFtyInfoActivty factory = edit(roles, R.id.garment_info, RoleGarmentFtyInfoActivty.class);
		String name = "柯桥制衣厂 " + Store.nextId();
		type(factory, R.id.edit_garment_name, name);
		type(factory, R.id.edit_garment_url, "http://shop.example/keqiao");
		type(factory, R.id.edit_garment_profile, "年产衬衫 30 万件");
		type(factory, R.id.edit_garment_contactinfo, "赵厂长 0575-55550010");

		factory.findViewById(R.id.img_garment_logo).performClick();
		popupClick(R.id.btn_photo_upload);
		Intent camera = shadowOf(factory).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The screen names the photo file in EXTRA_OUTPUT. The test writes a PNG there and answers
		// with null data, so the screen must read the photo from that file.
		Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		File shot = new File(photo.getPath()); // the camera writes the photo where it was asked to
		// The folder under external storage may not exist yet.
		shot.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(shot)) {
			picture().compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(factory).receiveResult(camera, Activity.RESULT_OK, null);
		crop(factory);

		save(factory, "工厂信息保存成功！");
		JsonObject kept = kept("roleGarments");
		assertEquals(name, kept.get("GarmentName").getAsString());
		assertServesTheCrop(kept.get("Logo").getAsString());

		RoleGarmentFtyInfoActivty again = reopen(roles, R.id.garment_info, RoleGarmentFtyInfoActivty.class, R.id.edit_garment_name, name);
		assertEquals("年产衬衫 30 万件", text(again, R.id.edit_garment_profile));
		assertEquals("赵厂长 0575-55550010", text(again, R.id.edit_garment_contactinfo));
		again.findViewById(R.id.txt_edit).performClick(); // issue 19: saved again with the logo it loaded
		type(again, R.id.edit_garment_contactinfo, "钱经理 0575-55550012");
		save(again, "工厂信息保存成功！");
		// The contact field is saved under the key Contacts.
		assertEquals("钱经理 0575-55550012", kept("roleGarments").get("Contacts").getAsString());
		assertServesTheCrop(kept("roleGarments").get("Logo").getAsString());
	}

	// ---- helpers ----

	/** the role screen, from the my-centre tab */
	private static RoleActivity roles() {
		return open(myCentre(), R.id.role, RoleActivity.class);
	}

	/** opens that role's profile and, once the saved profile has come (the loading dialog is gone), starts editing */
	private static <T extends Activity> T edit(RoleActivity roles, int entry, Class<T> type) throws Exception {
		T screen = open(roles, entry, type);
		// A null latest dialog means loading has not begun, so the wait needs a dialog that exists
		// and is no longer showing.
		waitFor("the profile", () -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
		// Edit mode is switched on only after the saved profile has arrived.
		screen.findViewById(R.id.txt_edit).performClick();
		return screen;
	}

	/** saves the profile and waits for the screen to say so */
	private static void save(Activity screen, String toast) throws Exception {
		// Clearing the toast log first stops an identical toast from an earlier save from ending
		// the wait at once. The brand and garment tests save twice with the same text.
		ShadowToast.reset();
		screen.findViewById(R.id.but_sava_info).performClick();
		waitFor("the save", () -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** the seeded user's profile the stand-in kept in that list */
	private static JsonObject kept(String list) {
		// The list is searched on each call, so calls made after a second save see its values.
		return Store.find(Store.list(list), "UserId", "1001");
	}

	/** opens that role's profile again, once it shows the saved value in that field */
	private static <T extends Activity> T reopen(RoleActivity roles, int entry, Class<T> type, int field, String saved) throws Exception {
		T screen = open(roles, entry, type);
		// A new screen starts without the saved values, so the wait lasts until the field shows
		// the one saved.
		waitFor("the saved profile", () -> saved.equals(text(screen, field)));
		return screen;
	}

	/** taps that category in a list of the fabric drawer */
	private static void choose(Activity activity, int listId, String name) throws Exception {
		ListView list = activity.findViewById(listId);
		// A one-element array, because the lambda cannot assign a local variable; -1 means not
		// found yet.
		int[] at = {-1};
		// The drawer's lists fill asynchronously, so the scan repeats until a row's category name
		// matches. With repeated names, the last matching row wins.
		waitFor("the category " + name, () -> {
			for (int i = 0; i < list.getAdapter().getCount(); i++)
				if (name.equals(((ClassifyListResult) list.getAdapter().getItem(i)).getCategoryName())) at[0] = i;
			return at[0] >= 0;
		});
		// The position is passed both as the row's position and as its id.
		list.performItemClick(row(list, at[0]), at[0], at[0]);
	}

	private static void popupClick(int id) {
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// The popup must be showing, or the tap on a view inside it would prove nothing.
		assertTrue(popup.isShowing());
		popup.getContentView().findViewById(id).performClick();
	}

	private static Bitmap picture() {
		// A plain 150 by 150 picture, used both as the camera shot and as the cropper's answer.
		Bitmap bitmap = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.rgb(200, 40, 40));
		return bitmap;
	}

	/** the cropper the screen starts hands back the cropped picture, which is uploaded */
	private static void crop(Activity screen) throws Exception {
		// The cropper has to be the very next started activity, so crop() is called right after
		// the picker or camera result.
		Intent cropper = shadowOf(screen).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", cropper.getAction());
		assertNotNull(cropper.getData());
		shadowOf(screen).receiveResult(cropper, Activity.RESULT_CANCELED, new Intent()); // cancelled first: nothing happens
		// The cropped picture comes back as the data extra of the result intent, and its upload is
		// confirmed by a toast.
		shadowOf(screen).receiveResult(cropper, Activity.RESULT_OK, new Intent().putExtra("data", picture()));
		waitFor("the logo upload", () -> "Logo上传成功！".equals(ShadowToast.getTextOfLatestToast()));
	}

	/** the saved logo URL serves the cropped picture the screen uploaded */
	private static void assertServesTheCrop(String logoUrl) throws Exception {
		// The screen writes the crop to ydf/ydf_b_logo.png under external storage before uploading
		// it, so this file and the served logo must match byte for byte.
		byte[] cropped = Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "ydf/ydf_b_logo.png").toPath());
		try (InputStream in = new URL(logoUrl).openStream()) {
			assertArrayEquals(cropped, in.readAllBytes());
		}
	}
}

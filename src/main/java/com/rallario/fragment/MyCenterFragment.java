/*
 * Runs the "my center" page: it shows either a login button or the signed-in member's avatar,
 * name, order counts and message count, and it opens the order, favorites, message and other
 * screens. When the page is resumed, checkLogined picks which controls to show and starts
 * background tasks that fill the views from DataInterface. Changing the avatar runs in a fixed
 * order: popup, then camera or gallery, then the system crop, then saveImage writes a PNG, then
 * uploadAvatar, then SaveMemberAvatar. The fields isSelectHeadPic, avatarFile and cropPath carry
 * state between those steps and tell onResume not to reload data while a picker result is pending.
 */
package com.rallario.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.rallario.activity.AccountActivity;
import com.rallario.activity.BlogManageActivity;
import com.rallario.activity.EntrustOrderListActivity;
import com.rallario.activity.LoginActivity;
import com.rallario.activity.MyFavoritesActivity;
import com.rallario.activity.MyMessagesActivity;
import com.rallario.activity.MyPurchaseApplicationActivity;
import com.rallario.activity.OrderListActivity;
import com.rallario.activity.RoleActivity;
import com.rallario.constant.Constant;
import com.rallario.data.AccountInfoData;
import com.rallario.response.AccountSummaryResponse;
import com.rallario.response.BaseResponse;
import com.rallario.response.GetAccountInfoResponse;
import com.rallario.response.ListBaseResponse;
import com.rallario.response.LogoutResponse;
import com.rallario.response.UpLoadFileResponse;
import com.rallario.utils.AlertDialogEx;
import com.rallario.utils.DESUtils;
import com.rallario.utils.DataInterface;
import com.rallario.utils.DebugLog;
import com.rallario.utils.UploadUtil;
import com.rallario.utils.UserMgr;
import com.rallario.widget.MyAccountPopupWindows;
import com.rallario.widget.RoundImageView;
import com.rallario.widget.UploadProgressDialog;
import com.rallario.ydf.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Taps on the page's own views go through onClick below, and taps on the avatar popup's buttons go
 * through the separate click listener field.
 */
public class MyCenterFragment extends BaseFragment implements View.OnClickListener {

	private RoundImageView rImageView;
	TextView tv_name;
	
	private View loginInfoView;
	private View but_login;
	private View btn_loginout;
	View view;
	String enname = null;
	private ImageView imEdt;

	private TextView txt_WaitPayOrder;
	private TextView txt_AlreadySentOrder;
	private TextView txt_OrderComplete;
	private TextView txt_refundCount;

	/**
	 * Set by saveImage from the cropped bitmap, read by uploadAvatar, and cleared after a
	 * successful upload.
	 */
	private File avatarFile;
	/**
	 * Set whenever a photo, pick or crop activity is started or returns, so that the next onResume
	 * skips one refresh instead of reloading account data in the middle of the avatar flow.
	 */
	private boolean isSelectHeadPic = false;
	/**
	 * checkLogined touches views, so it does nothing until onActivityCreated has set this.
	 */
	private boolean isCreated = false;
	private AccountInfoData memberInfo;
	private UploadProgressDialog uploadDialog;
	private UploadUtil uploadTask;

	private TextView tv_my_messages_hint;
	private TextView tv_my_buyinfo_hint;
	

	// 本地相册和拍照的代码
	private static final int SET_ACCOUNT_IMG = 7777;
	/**
	 * Request codes that onActivityResult switches on to tell which step of the avatar flow has
	 * returned.
	 */
	private static final int TAKE_PHOTO = 8888;
	private static final int LOCAL_PHOTO = 9999;
	// 拍照的照片存储位置

	public final static String CAMERA_PATH = Environment
			.getExternalStorageDirectory()
			+ File.separator
			+ "DCIM"
			+ File.separator + "Camera";

	/**
	 * The file the camera is asked to write to; setSaveFile only reassigns it when external
	 * storage is mounted.
	 */
	private File saveFile;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		isCreated = true;	
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return accoutLayoutInit(inflater, container);
	}

	/**
	 * Inflates the page, caches the views that later tasks update, and registers this fragment as
	 * the click listener for every tappable row, so all navigation goes through one switch on view
	 * id.
	 */
	private View accoutLayoutInit(LayoutInflater inflater, ViewGroup container) {
		view = inflater.inflate(R.layout.mycenter_page, container, false);
		rImageView = (RoundImageView) view.findViewById(R.id.my_center_myhead_img);
		tv_name = (TextView) view.findViewById(R.id.tv_name);
		imEdt = (ImageView)view.findViewById(R.id.im_edt);
		imEdt.setOnClickListener(this);
		view.findViewById(R.id.role).setOnClickListener(this);
		view.findViewById(R.id.blogging).setOnClickListener(this);
		view.findViewById(R.id.myPurchase).setOnClickListener(this);
		
		view.findViewById(R.id.entrust_orders_view).setOnClickListener(this);
		view.findViewById(R.id.all_orders_view).setOnClickListener(this);
		view.findViewById(R.id.line_WaitPayOrder).setOnClickListener(this);
		view.findViewById(R.id.line_AlreadySentOrder).setOnClickListener(this);
		view.findViewById(R.id.line_OrderComplete).setOnClickListener(this);
		view.findViewById(R.id.line_refundCount).setOnClickListener(this);
		view.findViewById(R.id.lin_my_messages).setOnClickListener(this);
		view.findViewById(R.id.lin_my_favorites).setOnClickListener(this);
		rImageView.setOnClickListener(this);
		but_login = view.findViewById(R.id.but_login);
		but_login.setOnClickListener(this);
		btn_loginout = view.findViewById(R.id.btn_loginout);
		btn_loginout.setOnClickListener(this);
		tv_my_messages_hint = (TextView) view.findViewById(R.id.tv_my_messages_hint);
		tv_my_buyinfo_hint = (TextView) view.findViewById(R.id.tv_my_buyinfo_hint);
		loginInfoView = view.findViewById(R.id.liner_loginInfo);
		txt_WaitPayOrder = (TextView) view.findViewById(R.id.txt_WaitPayOrder);
		txt_AlreadySentOrder = (TextView) view
				.findViewById(R.id.txt_AlreadySentOrder);
		txt_OrderComplete = (TextView) view
				.findViewById(R.id.txt_OrderComplete);
		txt_refundCount = (TextView) view.findViewById(R.id.txt_refundCount);		
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Coming back from the camera, gallery or crop clears the flag and skips the reload once;
		// a hidden fragment is not refreshed either.
		if (isSelectHeadPic) {
			isSelectHeadPic = false;
		} else {
			if (this.isHidden())
				return;
			checkLogined();
		}
	}
	
	public void checkLogined() {	
		if (isCreated) {
			// Logged out: hide the member block and logout button, show login, and reset the
			// avatar to the default drawable so a previous user's picture does not stay.
			if (!UserMgr.isLogin()) {
				loginInfoView.setVisibility(View.GONE);
				btn_loginout.setVisibility(View.GONE);
				but_login.setVisibility(View.VISIBLE);
				rImageView.setImageResource(R.drawable.my_center_myhead_img);
			} else {
				loginInfoView.setVisibility(View.VISIBLE);
				but_login.setVisibility(View.GONE);
				btn_loginout.setVisibility(View.VISIBLE);
				// The three tasks each fill their own views and do not depend on one another; none
				// of them runs without an authenticated user id.
				if(!TextUtils.isEmpty(Constant.authenUserId)){
					new GetAccountInfo().execute();
					new GetAccountSummary().execute();
					new GetMyMessageCount().execute();
				}
			}
		}
	}

	// 保存文件到指定路径
	private File setSaveFile(String fileName) {

		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			saveFile = new File(CAMERA_PATH, fileName);
		}
		return saveFile;
	}

	/**
	 * The quoted IMG is literal text, so the name has the form IMG_yyyyMMdd_HHmmss.jpg and differs
	 * from one second to the next.
	 */
	private String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".jpg";
	}

	/**
	 * Writes the cropped bitmap as a PNG to the fixed path ydf/ydf_head.png on external storage,
	 * so each new avatar overwrites the last one. Returns null for a null bitmap or on any
	 * IOException. PNG is lossless, so the quality value of 100 has no effect.
	 */
	private File saveImage(Bitmap photo) {
		File file = null;
		if (photo != null) {
			FileOutputStream fos = null;
			try {
				String path = getSDCardPath() + "/ydf/ydf_head.png";
				File dirF = new File(getSDCardPath() + "/ydf");
				if (!dirF.exists()) {
					// mkdir creates only this one directory level under the storage root.
					dirF.mkdir();
				}
				file = new File(path);
				if (file.isFile() && file.exists()) {
					file.delete();
				}
				file.createNewFile();
				fos = new FileOutputStream(file);
				photo.compress(Bitmap.CompressFormat.PNG, 100, fos);
				fos.flush();
				// cropPath is recorded only after compress and flush have finished, and
				// SaveMemberAvatar later displays the image from this path.
				cropPath = path;

			} catch (IOException e) {
				file = null;
			} finally {
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e) {
						
					}
				}
			}
		}
		return file;
	}

	/**
	 * Asks the system crop activity for a square 150 by 150 image. Because return-data is true,
	 * the cropped bitmap comes back in the result extras under "data", which the SET_ACCOUNT_IMG
	 * case reads.
	 */
	private void cropPhoto(Uri uri) {
		// 调用系统中自带的图片剪裁
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// 宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// 显示图片大小
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		// 发送数据
		intent.putExtra("return-data", true);
		startActivityForResult(intent, SET_ACCOUNT_IMG);
		isSelectHeadPic = true;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 返回码和返回状态的判断
		isSelectHeadPic = true;
		switch (requestCode) {
		// 裁剪完成时的返回码
		case SET_ACCOUNT_IMG:
			if (resultCode == Activity.RESULT_OK && data != null) {
				// 这里接受的是裁剪后的照片，用bitmap的形式传输
				Bitmap bitmap = (Bitmap) data.getExtras().get("data");
				avatarFile = saveImage(bitmap);
				uploadAvatar();
			}
			break;
		// 当action为照相获取时的返回码
		case TAKE_PHOTO:
			// The camera wrote straight to saveFile through EXTRA_OUTPUT, so the returned intent
			// is ignored, and the existence check skips cropping when no photo was written.
			if (resultCode == Activity.RESULT_OK) {
				if (saveFile != null && saveFile.exists()) {
					Uri uri = Uri.fromFile(saveFile);
					Log.i("TAKE_PHOTO", "拍摄照片");
					cropPhoto(uri);
				}
			}
			break;
		case LOCAL_PHOTO:
			// The gallery returns the chosen image's Uri in the intent. Only the presence of data
			// is checked, not resultCode.
			if (data != null) {
				Uri pickedUri = data.getData();
				Log.i("LOCAL_PHOTO", "选取本地图片");
				cropPhoto(pickedUri);
			}
			break;
		default:
			break;
		}
	}

	// 得到SD卡根目录
	private String getSDCardPath() {
		return Environment.getExternalStorageDirectory().getPath();
	}

	private MyAccountPopupWindows mPopup;

	private View.OnClickListener click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			// The flag is cleared first and set again only after an activity is actually launched,
			// so tapping outside both buttons leaves the normal refresh in place.
			isSelectHeadPic = false;
			if (mPopup != null && mPopup.isShowing()) {
				mPopup.dismiss();
			}
			switch (v.getId()) {
			case R.id.btn_photo_upload:
				Intent intentFromCapture = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				// 判断存储卡是否可以用，可用进行存储
				setSaveFile(getPhotoFileName());
				intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(saveFile));
				startActivityForResult(intentFromCapture, TAKE_PHOTO);
				isSelectHeadPic = true;
				break;
			case R.id.btn_photo_pick:
				Intent intentFromGallery = new Intent();
				intentFromGallery.setAction(Intent.ACTION_PICK);
				intentFromGallery.setDataAndType(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						"image/*");
				startActivityForResult(intentFromGallery, LOCAL_PHOTO);
				isSelectHeadPic = true;
				break;
			default:
				break;
			}

		}
	};

	private String upLoadUrl = "http://api.sample.example/api/Member/UploadAvatar?";

	@Override
	public void onClick(View v) {
		Intent it = new Intent();

		// While logged out, any tap except the login button goes to LoginActivity instead of its
		// own target.
		if (!UserMgr.isLogin() && v.getId() != R.id.but_login) {
			it.setClass(getActivity(), LoginActivity.class);
			startActivity(it);
			return;
		}

		switch (v.getId()) {
		case R.id.my_center_myhead_img:
			// The popup is anchored to the bottom centre of the page's root view R.id.main, and
			// its two buttons report to the click field.
			mPopup = new MyAccountPopupWindows(getActivity(), click);
			mPopup.showAtLocation(
					view.findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.im_edt:
			it.setClass(getActivity(), AccountActivity.class);
			startActivity(it);
			break;
		case R.id.but_login:// 点击登录
			it.setClass(getActivity(), LoginActivity.class);
			startActivity(it);
			break;

		case R.id.line_WaitPayOrder: // 待付款订单
			it.setClass(getActivity(), OrderListActivity.class);
			// The orderStatus extra selects which orders OrderListActivity lists; the all-orders
			// row starts it without the extra.
			it.putExtra("orderStatus", 1);
			startActivity(it);
			break;
		case R.id.line_AlreadySentOrder:// 已发货订单
			it.setClass(getActivity(), OrderListActivity.class);
			it.putExtra("orderStatus", 2);
			startActivity(it);
			break;
		case R.id.line_OrderComplete:
			it.setClass(getActivity(), OrderListActivity.class);
			it.putExtra("orderStatus", 5);
			startActivity(it);
			break;
		case R.id.line_refundCount: //退款/换货
			it.setClass(getActivity(), OrderListActivity.class);
			it.putExtra("orderStatus", 7);
			startActivity(it);
			break;	
			
		case R.id.entrust_orders_view:
			it.setClass(getActivity(), EntrustOrderListActivity.class);
			startActivity(it);
			break;
		case R.id.all_orders_view:
			it.setClass(getActivity(), OrderListActivity.class);
			startActivity(it);
			break;
		case R.id.lin_my_favorites:
			it.setClass(getActivity(), MyFavoritesActivity.class);
			startActivity(it);
			break;
		case R.id.role:
			it.setClass(getActivity(), RoleActivity.class);
			startActivity(it);
			break;
		case R.id.blogging:
			it.setClass(getActivity(), BlogManageActivity.class);
			startActivity(it);
			break;
		case R.id.myPurchase:
			it.setClass(getActivity(), MyPurchaseApplicationActivity.class);
			startActivity(it);
			break;
			
		case R.id.lin_my_messages:
			it.setClass(getActivity(), MyMessagesActivity.class);
			startActivity(it);
			break;

		case R.id.btn_loginout:// 退出登录
			new LogoutTask().execute();
			break;
		default:
			break;
		}
	}

	/**
	 * Builds a progress dialog and an upload task for avatarFile. Cancelling the dialog cancels
	 * the task and clears cropPath, so no later save displays a stale file.
	 */
	private void uploadAvatar() {
		uploadDialog = new UploadProgressDialog(getActivity()) {
			@Override
			public void cancelUpload() {
				if (uploadTask != null)
					uploadTask.cancel(true);
				cropPath = "";
			}
		};

		uploadTask = new UploadUtil() {
			@Override
			protected void onProgressUpdate(Double... values) {
				// Progress arrives as a fraction, for example 0.42, which is shown as 42.0;
				// onPreExecute starts the bar at 1.0.
				DebugLog.i("UploadUtil", "上传文件进度" + values[0] * 100);
				uploadDialog.setProgerss(values[0] * 100);
			}

			@Override
			protected void onPreExecute() {
				uploadDialog.show("正在上传头像图片..");
				uploadDialog.setProgerss(1.0);
			}

			@Override
			protected void onPostExecute(String result) {
				uploadDialog.dismiss();
				UpLoadFileResponse resp = convertToObject(
						result, UpLoadFileResponse.class);
				// A response that cannot be parsed, or that has empty data, counts as a failure;
				// otherwise the returned string is passed to SaveMemberAvatar to attach it to the
				// account.
				if (resp == null || TextUtils.isEmpty(resp.getData())) {
					AlertDialogEx dialogEx = new AlertDialogEx(getActivity());
					dialogEx.setCancelButton("确定", null);
					dialogEx.show("头像上传失败！");
				} else {
					// Cleared after a successful upload, so the same file is not sent again.
					avatarFile = null;
					new SaveMemberAvatar().execute(resp.getData());
				}
			}
		};

		// Without a file the task never starts, so onPreExecute never runs and the dialog is never
		// shown.
		if (avatarFile != null) {
			uploadTask.start(avatarFile, upLoadUrl);
		}
	}

	class GetMyMessageCount extends AsyncTask<Void, Void, ListBaseResponse<Integer>> {

		@Override
		protected ListBaseResponse<Integer> doInBackground(Void... params) {
			return DataInterface.getMyMessageCount();
		}

		@Override
		protected void onPostExecute(ListBaseResponse<Integer> result) {
			// A code of 0 means success here, as in the other tasks; the count is shown as the
			// hint text next to the messages row.
			if (result != null && result.getCode() == 0) {
				tv_my_messages_hint.setText(result.getData().toString());
			}
		}

	}

	/**
	 * Registers the uploaded avatar with the member account. On success it shows the local file at
	 * cropPath rather than downloading the image again.
	 */
	class SaveMemberAvatar extends AsyncTask<String, Void, BaseResponse> {

		@Override
		protected BaseResponse doInBackground(String... params) {
			return DataInterface.saveMemberAvatar(params[0]);
		}

		@Override
		protected void onPreExecute() {
			showProgressDialog("正在保存头像..");
		}

		@Override
		protected void onPostExecute(BaseResponse result) {
			dismissProgressDialog();
			if (result == null)
				Toast.makeText(getActivity(), "头像保存失败！", Toast.LENGTH_SHORT)
						.show();
			else if (result != null && result.getCode() == 0) {
				if (memberInfo != null)
					memberInfo.setAvatar(cropPath);
				rImageView.setImageURI(null); // 同一文件的 URI 不会重新加载，先清空
				rImageView.setImageURI(Uri.parse(cropPath));
				Toast.makeText(getActivity(), "头像保存成功！", Toast.LENGTH_SHORT)
						.show();
			} else
				Toast.makeText(getActivity(),
						"头像保存失败！" + result.getCode(), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Shared between steps: saveImage sets it, a cancelled upload clears it, and SaveMemberAvatar
	 * reads it.
	 */
	private String cropPath = "";

	/**
	 * Sends the username, encrypted with DESUtils using Constant.KEY and Constant.IV, to the
	 * logout endpoint. If encryption throws, the call still goes ahead with whatever enname
	 * already holds.
	 */
	class LogoutTask extends AsyncTask<Void, Void, LogoutResponse> {

		@Override
		protected LogoutResponse doInBackground(Void... params) {
			try {
				enname = DESUtils.encrypt(UserMgr.getUserName(), Constant.KEY,
						Constant.IV);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			return DataInterface.userLogout(enname);
		}

		@Override
		protected void onPostExecute(LogoutResponse result) {
			// Any non-null response counts as a successful logout, whatever its code. The local
			// session is cleared, the page switches to its logged-out state, and IsLogined is
			// stored as false in the "YDF" preferences.
			if (result != null) {
				UserMgr.setLogout();
				checkLogined();
				SharedPreferences settings = getActivity()
						.getSharedPreferences("YDF", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = settings.edit();
				editor.putBoolean("IsLogined", false);
				editor.commit();
				Toast.makeText(getActivity(), "登出成功", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(getActivity(), "登出失败", Toast.LENGTH_SHORT).show();
			}
		}

	}

	/**
	 * Fills the four order counters and the purchase-application hint from the member summary.
	 */
	class GetAccountSummary extends
			AsyncTask<Void, Void, AccountSummaryResponse> {

		@Override
		protected AccountSummaryResponse doInBackground(Void... params) {
			return DataInterface.getMemberSummary();
		}

		@Override
		protected void onPostExecute(AccountSummaryResponse result) {
			if (result != null) {
				AccountSummaryResponse.MemberSummary memberSummary = result
						.getData();
				if (memberSummary != null) {
					txt_WaitPayOrder.setText(String.valueOf(memberSummary
							.getWaitPayOrderCount()));
					txt_AlreadySentOrder.setText(String.valueOf(memberSummary
							.getAlreadySentOrderCount()));
					txt_OrderComplete.setText(String.valueOf(memberSummary
							.getFinishOrderCount()));
					// The refund/exchange counter shows refunds plus replacements; for example, 2
					// refunds and 1 replacement display as 3.
					txt_refundCount.setText(String.valueOf(memberSummary
							.getRefundCount() + memberSummary.getReplacementCount()));
					
					tv_my_buyinfo_hint.setText(String.valueOf(memberSummary.getMyPurchaseApplicationCount()));
				}
			}
		}

	}

	/**
	 * Loads the member profile, caches it in memberInfo for SaveMemberAvatar, and shows the avatar
	 * URL and a display name.
	 */
	class GetAccountInfo extends AsyncTask<Void, Void, GetAccountInfoResponse> {

		@Override
		protected GetAccountInfoResponse doInBackground(Void... params) {
			return DataInterface.getMemberInfo();
		}

		@Override
		protected void onPostExecute(GetAccountInfoResponse result) {
			if (result != null && result.getCode() == 0) {
				memberInfo = result.getData();
				if (memberInfo != null) {
					String avatar = memberInfo.getAvatar();
					rImageView.setImageUrl(avatar);
					String name = memberInfo.getUsername();
					// The display name prefers the member's name and falls back to the username
					// when the name is empty.
					if (!TextUtils.isEmpty(memberInfo.getName()))
						name = memberInfo.getName();
					 tv_name.setText(name);
				}
			}
		}

	}

}

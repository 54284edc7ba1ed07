/*
 * Shows and edits a garment factory's profile. onCreate loads the stored record with
 * GetRoleGarmentInfoTask and displays it read-only, and the edit toggle enables the fields and the
 * save button. A logo is chosen by camera or gallery, passed through a square crop, written to a
 * fixed PNG file and uploaded, and the value the server returns becomes logoString. Saving
 * validates the fields and posts them with SaveRoleGarmentInfoTask, which on success makes the
 * saved record current and returns to read-only mode. The request codes tie each
 * startActivityForResult call to its branch in onActivityResult.
 */
package com.rallario.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.rallario.BaseActivity;
import com.rallario.data.RoleGarmentInfo;
import com.rallario.response.BaseResponse;
import com.rallario.response.ListBaseResponse;
import com.rallario.response.UpLoadFileResponse;
import com.rallario.utils.AlertDialogEx;
import com.rallario.utils.DataInterface;
import com.rallario.utils.DebugLog;
import com.rallario.utils.UploadUtil;
import com.rallario.widget.ImageViewEx;
import com.rallario.widget.MyAccountPopupWindows;
import com.rallario.widget.UploadProgressDialog;
import com.rallario.ydf.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class RoleGarmentFtyInfoActivty extends BaseActivity implements
		OnClickListener {
	private TextView txt_edit;
	private TextView txt_isaudit;
	/**
	 * Starts true so the switchEditMode(false) call in onCreate passes its change check and
	 * actually disables the fields; a call with the current value does nothing.
	 */
	private boolean isEdited = true;
	private EditText edit_garment_name;
	private EditText edit_garment_profile;
	private EditText edit_garment_url;
	private EditText edit_garment_qualification;
	private EditText edit_garment_contactinfo;
	private EditText edit_garment_remark;
	private ImageViewEx img_garment_logo;
	private View butView;
	private RoleGarmentInfo mGarmentInfo;
	/**
	 * Logo value sent on save; filled from the loaded record or from a successful upload, and an
	 * empty value blocks saving.
	 */
	private String logoString = null;

	/**
	 * Folder where the camera is asked to write a new photo, built from the external storage
	 * directory when the class is initialised.
	 */
	public static final String CAMERA_PATH = Environment
			.getExternalStorageDirectory()
			+ File.separator
			+ "DCIM"
			+ File.separator + "Camera";
	/**
	 * Request codes matched in onActivityResult: camera shot, gallery pick and crop result.
	 */
	private static final int TAKE_LOGO = 1000;
	private static final int LOCAL_LOGO = 1001;
	private static final int CUT_IMG = 1002;

	private MyAccountPopupWindows mPopup;
	/**
	 * Camera output file; the TAKE_LOGO branch reads the photo from this file rather than from the
	 * result intent.
	 */
	private File saveFile;
	/**
	 * Cropped logo file waiting to upload; cleared after a successful upload.
	 */
	private File avatarFile;

	private UploadUtil uploadTask;
	private UploadProgressDialog uploadDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.role_garment_info_layout);
		edit_garment_name = (EditText) findViewById(R.id.edit_garment_name);
		edit_garment_profile = (EditText) findViewById(R.id.edit_garment_profile);
		edit_garment_url = (EditText) findViewById(R.id.edit_garment_url);
		edit_garment_qualification = (EditText) findViewById(R.id.edit_garment_qualification);
		edit_garment_contactinfo = (EditText) findViewById(R.id.edit_garment_contactinfo);
		edit_garment_remark = (EditText) findViewById(R.id.edit_garment_remark);
		img_garment_logo = (ImageViewEx) findViewById(R.id.img_garment_logo);
		butView = findViewById(R.id.but_sava_info);
		txt_edit = (TextView) findViewById(R.id.txt_edit);
		txt_edit.setOnClickListener(this);
		txt_isaudit = (TextView) findViewById(R.id.txt_isaudit);
		butView.setOnClickListener(this);
		img_garment_logo.setOnClickListener(this);
		// Runs before the load starts, so the form is read-only while GetRoleGarmentInfoTask is
		// running.
		switchEditMode(false);
		new GetRoleGarmentInfoTask().execute();
	}

	private void switchEditMode(boolean isEdit) {
		if (isEdited != isEdit) {
			this.isEdited = isEdit;
			txt_edit.setText(isEdited ? "取消" : "编辑");
			edit_garment_name.setEnabled(isEdited);
			edit_garment_url.setEnabled(isEdited);
			edit_garment_profile.setEnabled(isEdited);
			edit_garment_qualification.setEnabled(isEdited);
			edit_garment_contactinfo.setEnabled(isEdited);
			edit_garment_remark.setEnabled(isEdited);
			img_garment_logo.setEnabled(isEdited);
			butView.setVisibility(isEdited ? View.VISIBLE : View.GONE);
			// Leaving edit mode with no record yet creates an empty one, so the fields are reset
			// from it instead of keeping typed text.
			if (mGarmentInfo == null && !isEdited) {
				mGarmentInfo = new RoleGarmentInfo();
			}
			// Redisplays the stored record on every mode change, so cancelling an edit discards
			// unsaved input; with a null record, as when entering edit before any load, nothing
			// changes.
			showRoleGarmentInfo(mGarmentInfo);
		}
	}

	private void showRoleGarmentInfo(RoleGarmentInfo garmentInfo) {
		if (garmentInfo != null) {
			img_garment_logo.setImageURL(garmentInfo.getLogo());
			logoString = garmentInfo.getLogo();
			edit_garment_name.setText(garmentInfo.getGarmentName());
			edit_garment_url.setText(garmentInfo.getGarmentUrl());
			edit_garment_profile.setText(garmentInfo.getGarmentProfile());
			edit_garment_qualification.setText(garmentInfo.getQualification());
			edit_garment_contactinfo.setText(garmentInfo.getContacts());
			edit_garment_remark.setText(garmentInfo.getRemark());
			// Only an isAudit value of 1 shows as certified; any other value shows as not
			// certified.
			txt_isaudit.setText((garmentInfo.getIsAudit() == 1) ? "已认证"
					: "未认证");
		}
	}

	private void saveRoleGarmentInfo() {
		String garmentName = edit_garment_name.getText().toString();
		String garmentUrl = edit_garment_url.getText().toString();
		String garmentProfile = edit_garment_profile.getText().toString();
		String qualification = edit_garment_qualification.getText().toString();
		String contacts = edit_garment_contactinfo.getText().toString();
		String remark = edit_garment_remark.getText().toString();

		// Checks run in order and only the first failure is toasted; name, logo, website, profile
		// and contact are required, while qualification and remark may be empty.
		if (TextUtils.isEmpty(garmentName)) {
			Toast.makeText(this, "请输入工厂名称！", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(logoString)) {
			Toast.makeText(this, "请选择工厂Logo！", Toast.LENGTH_SHORT).show();
		}

		else if (TextUtils.isEmpty(garmentUrl)) {
			Toast.makeText(this, "请输入工厂官网网址！", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(garmentProfile)) {
			Toast.makeText(this, "请输入企业信息！", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(contacts)) {
			Toast.makeText(this, "请输入联系方式！", Toast.LENGTH_SHORT).show();
		} else {
			RoleGarmentInfo saveInfo = new RoleGarmentInfo();
			saveInfo.setLogo(logoString);
			saveInfo.setGarmentName(garmentName);
			saveInfo.setRemark(remark);
			saveInfo.setGarmentUrl(garmentUrl);
			saveInfo.setGarmentProfile(garmentProfile);
			saveInfo.setContacts(contacts);
			saveInfo.setQualification(qualification);
			// Carries the audit status over from the loaded record, since the form has no field
			// for it.
			if (mGarmentInfo != null) {
				saveInfo.setIsAudit(mGarmentInfo.getIsAudit());
			}
			new SaveRoleGarmentInfoTask(saveInfo).execute();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_edit:
			switchEditMode(!isEdited);
			break;
		case R.id.but_sava_info:
			saveRoleGarmentInfo();
			break;
		case R.id.img_garment_logo:
			// A new popup is built on each tap; upLoadClick handles its camera and gallery
			// buttons.
			mPopup = new MyAccountPopupWindows(this, upLoadClick);
			mPopup.showAtLocation(img_garment_logo, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		default:
			break;
		}
	}

	private OnClickListener upLoadClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (mPopup != null) {
				mPopup.dismiss();
			}
			switch (v.getId()) {
			case R.id.btn_photo_upload:
				Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// Points saveFile at a fresh timestamped file so the camera writes there and the
				// TAKE_LOGO branch can find it.
				setSaveFile(getPhotoFileName());
				cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(saveFile));
				startActivityForResult(cameraIntent, TAKE_LOGO);
				break;
			case R.id.btn_photo_pick:
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_PICK);
				intent.setDataAndType(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				startActivityForResult(intent, LOCAL_LOGO);
				break;
			}
		}
	};

	/**
	 * Asks the system crop activity for a 1:1 crop scaled to 150 by 150; with return-data set, the
	 * bitmap comes back in the result extras under data, which the CUT_IMG branch reads.
	 */
	private void cropPhoto(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1); // 裁剪框比例
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 150); // 输出图片大小
		intent.putExtra("outputY", 150);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, CUT_IMG);
	}

	/**
	 * Assigns saveFile only when external storage is mounted; otherwise the previous value,
	 * possibly null, is returned and used.
	 */
	private File setSaveFile(String photoFileName) {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			saveFile = new File(CAMERA_PATH, photoFileName);
		}
		return saveFile;
	}

	private String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		// The quoted IMG is literal, so names look like IMG_ plus eight date digits, an
		// underscore, six time digits and .jpg.
		SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".jpg";
	}

	/**
	 * 保存裁剪之后的图片数据
	 */
	private File saveImage(Bitmap picdata) {
		// Returns null for a null bitmap or on any IOException.
		File result = null;
		if (picdata != null) {
			FileOutputStream fos = null;
			try {
				// Always the same path, so each new crop overwrites the previous logo file.
				String path = getSDCardPath() + "/ydf/ydf_b_logo.png";
				File appDir = new File(getSDCardPath() + "/ydf");
				if (!appDir.exists()) {
					appDir.mkdir();
				}
				result = new File(path);
				if (result.isFile() && result.exists()) {
					result.delete();
				}
				result.createNewFile();
				fos = new FileOutputStream(result);
				// Lossless PNG; the quality argument of 100 is ignored for this format.
				picdata.compress(Bitmap.CompressFormat.PNG, 100, fos);
				fos.flush();
				// Recorded only after a successful write; used to show the local image after
				// upload and as the logo on save.
				cropPath = path;
			} catch (IOException e) {
				result = null;
			} finally {
				try {
					if (fos != null) {
						fos.close();
					}
				} catch (IOException e) {
				}
			}
		}
		return result;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Uri uri = null;
		switch (requestCode) {
		case TAKE_LOGO:
			// Proceeds only if the camera reported success and the photo file exists.
			if (resultCode == RESULT_OK) {
				if (saveFile != null && saveFile.exists()) {
					uri = Uri.fromFile(saveFile);
					cropPhoto(uri);
				}
			}
			break;
		case LOCAL_LOGO:
			// The gallery branch checks only for returned data; the picked content URI goes
			// straight to the crop.
			if (data != null) {
				uri = data.getData();
				cropPhoto(uri);
			}
			break;
		case CUT_IMG:
			if (resultCode == RESULT_OK && data != null) {
				Bitmap bm = (Bitmap) data.getExtras().get("data");
				// When saveImage returns null, uploadLogo still builds its dialog and task but
				// does not start the upload.
				avatarFile = saveImage(bm);
				uploadLogo();
			}
			break;
		}
	}

	/**
	 * Local path of the last cropped logo; empty until a crop is saved and reset when an upload is
	 * cancelled.
	 */
	private String cropPath = "";

	private String getSDCardPath() {
		return Environment.getExternalStorageDirectory().getPath();
	}

	/**
	 * Endpoint that uploadLogo posts the cropped file to.
	 */
	private String upLoadUrl = "http://api.upload-service.example/api/Member/UploadAvatar?";

	private void uploadLogo() {
		uploadDialog = new UploadProgressDialog(this) {

			@Override
			public void cancelUpload() {
				// Cancelling aborts the running upload and forgets the cropped path.
				if (uploadTask != null) {
					uploadTask.cancel(true);
				}
				cropPath = "";
			}

		};

		uploadTask = new UploadUtil() {

			@Override
			protected void onProgressUpdate(Double... values) {
				// Progress arrives as a fraction, so 0.42 is logged and shown as 42.
				DebugLog.i("UploadUtil",
						"上传文件进度" + values[0].doubleValue() * 100);
				uploadDialog.setProgerss(values[0] * 100);
			}

			@Override
			protected void onPreExecute() {
				uploadDialog.show("正在上传头像图片..");
				// Starts the bar at 1 so it shows activity before the first progress update.
				uploadDialog.setProgerss(1.0);
			}

			@Override
			protected void onPostExecute(String result) {
				uploadDialog.dismiss();
				UpLoadFileResponse response = convertToObject(result,
						UpLoadFileResponse.class);
				// Success needs a parsed response with non-empty data; that data, not the local
				// path, becomes logoString.
				if (response != null
						&& !TextUtils.isEmpty(response.getData())) {
					Toast.makeText(RoleGarmentFtyInfoActivty.this, "Logo上传成功！",
							Toast.LENGTH_SHORT).show();
					logoString = response.getData();
					// Shows the local cropped file rather than loading the uploaded one.
					img_garment_logo.setImageURI(Uri.parse(cropPath));
					avatarFile = null;
				} else {
					AlertDialogEx dialogEx = new AlertDialogEx(
							RoleGarmentFtyInfoActivty.this);
					dialogEx.setCancelButton("确定", null);
					dialogEx.show("Logo上传失败！");
				}
			}
		};

		if (avatarFile != null) {
			uploadTask.start(avatarFile, upLoadUrl);
		}
	}

	/**
	 * Posts one RoleGarmentInfo built by saveRoleGarmentInfo; a null response is reported as a
	 * generic failure and a non-zero code shows the server message.
	 */
	class SaveRoleGarmentInfoTask extends
			AsyncTask<Void, Void, BaseResponse> {
		RoleGarmentInfo saveInfo = null;

		public SaveRoleGarmentInfoTask(RoleGarmentInfo info) {
			saveInfo = info;
		}

		@Override
		protected BaseResponse doInBackground(Void... params) {
			return DataInterface.saveRoleGarmentInfo(saveInfo);
		}

		@Override
		protected void onPreExecute() {
			showProgressDialog("正在保存工厂信息..");
		}

		@Override
		protected void onPostExecute(BaseResponse result) {
			dismissProgressDialog();
			if (result != null) {
				if (result.getCode() == 0) {
					Toast.makeText(RoleGarmentFtyInfoActivty.this, "工厂信息保存成功！",
							Toast.LENGTH_SHORT).show();
					// On code 0 the saved copy becomes the current record and its logo is set to
					// cropPath before the redisplay and the switch back to read-only.
					mGarmentInfo = saveInfo;
					mGarmentInfo.setLogo(cropPath);
					showRoleGarmentInfo(mGarmentInfo);
					switchEditMode(false);
				} else {
					Toast.makeText(RoleGarmentFtyInfoActivty.this,
							"工厂信息保存失败," + result.getMsg(), Toast.LENGTH_SHORT)
							.show();
				}
			} else {
				Toast.makeText(RoleGarmentFtyInfoActivty.this,
						"工厂信息保存失败，请稍后再试！", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Runs once from onCreate; on code 0 the returned record becomes mGarmentInfo and fills the
	 * read-only form, and any other outcome leaves the form unchanged and shows a toast.
	 */
	class GetRoleGarmentInfoTask extends
			AsyncTask<Void, Void, ListBaseResponse<RoleGarmentInfo>> {
		@Override
		protected ListBaseResponse<RoleGarmentInfo> doInBackground(
				Void... params) {
			return DataInterface.getRoleGarmentInfo();
		}

		@Override
		protected void onPreExecute() {
			showProgressDialog("正在加载工厂信息..");
		}

		@Override
		protected void onPostExecute(ListBaseResponse<RoleGarmentInfo> result) {
			dismissProgressDialog();
			if (result != null
					&& result.getCode() == 0) {
				mGarmentInfo = result.getData();
				showRoleGarmentInfo(mGarmentInfo);
			} else {
				Toast.makeText(RoleGarmentFtyInfoActivty.this, "加载工厂信息失败！",
						Toast.LENGTH_SHORT).show();
			}
		}
	};
}

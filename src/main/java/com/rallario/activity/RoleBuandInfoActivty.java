/*
 * Shows a brand profile in a form, lets the user switch it into edit mode, and saves it back
 * through DataInterface. Loading and saving run as AsyncTasks that show a progress dialog and then
 * refresh the form from mBrandInfo, the last loaded or saved record. A new logo goes through a
 * chain of activity results: camera or gallery, then the system crop screen, then a PNG saved on
 * external storage, then an upload. The URL the server returns goes into logoString, which the
 * save step requires and sends.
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
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.rallario.BaseActivity;
import com.rallario.data.RoleBrandInfo;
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

public class RoleBuandInfoActivty extends BaseActivity implements
		View.OnClickListener {

	private TextView txt_edit, txt_brand_isaudit;
	/**
	 * Starts as true so that the switchEditMode(false) call in onCreate passes the change guard
	 * and actually disables the fields.
	 */
	private boolean isEdited = true;
	private EditText edit_buand_name, edit_brand_company_info, edit_brand_url,
			edit_brand_qualification, edit_brand_contactinfo,
			edit_brand_remarks;
	private ImageViewEx img_buand_logo;
	/**
	 * Holds the current logo URL. It comes from the loaded record or from a finished upload, and
	 * the save check rejects it when empty.
	 */
	private String logoString = null;
	/**
	 * The last record loaded from or saved to the server; leaving edit mode redraws the form from
	 * it, which drops unsaved edits.
	 */
	private RoleBrandInfo mBrandInfo;
	private View butView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.role_buand_info_layout);
		edit_buand_name = (EditText) findViewById(R.id.edit_buand_name);
		edit_brand_company_info = (EditText) findViewById(R.id.edit_brand_company_info);
		edit_brand_url = (EditText) findViewById(R.id.edit_brand_url);
		edit_brand_qualification = (EditText) findViewById(R.id.edit_brand_qualification);
		edit_brand_contactinfo = (EditText) findViewById(R.id.edit_brand_contactinfo);
		edit_brand_remarks = (EditText) findViewById(R.id.edit_brand_remarks);
		img_buand_logo = (ImageViewEx) findViewById(R.id.img_buand_logo);
		butView = findViewById(R.id.but_sava_info);
		txt_edit = (TextView) findViewById(R.id.txt_edit);
		txt_edit.setOnClickListener(this);
		txt_brand_isaudit = (TextView) findViewById(R.id.txt_brand_isaudit);
		butView.setOnClickListener(this);
		img_buand_logo.setOnClickListener(this);
		switchEditMode(false);
		new GetRoleBrandInfoTask().execute();
	}

	private void switchEditMode(boolean isEdit) {
		// Returns early when the mode is unchanged, so repeated calls do not reset the fields.
		if (isEdited != isEdit) {
			isEdited = isEdit;
			txt_edit.setText(isEdited ? "取消" : "编辑");
			edit_buand_name.setEnabled(isEdited);
			edit_brand_url.setEnabled(isEdited);
			edit_brand_company_info.setEnabled(isEdited);
			edit_brand_qualification.setEnabled(isEdited);
			edit_brand_contactinfo.setEnabled(isEdited);
			edit_brand_remarks.setEnabled(isEdited);
			img_buand_logo.setEnabled(isEdited);
			butView.setVisibility(isEdited ? View.VISIBLE : View.GONE);
			// With no loaded record, leaving edit mode uses an empty RoleBrandInfo, so the form
			// shows that blank record. Entering edit mode with a null record leaves the typed text
			// as it is.
			if (mBrandInfo == null && !isEdited) {
				mBrandInfo = new RoleBrandInfo();
			}
			showRoleBrandInfo(mBrandInfo);
		}
	}

	private void showRoleBrandInfo(RoleBrandInfo brandInfo) {
		if (brandInfo != null) {
			img_buand_logo.setImageURL(brandInfo.getBrandLogoUrl());
			// Resets logoString as well, so cancelling an edit also drops a logo uploaded but not
			// saved.
			logoString = brandInfo.getBrandLogoUrl();
			edit_buand_name.setText(brandInfo.getBrandName());
			edit_brand_url.setText(brandInfo.getBrandUrl());
			edit_brand_company_info.setText(brandInfo.getCompanyInfo());
			edit_brand_qualification.setText(brandInfo.getQualification());
			edit_brand_contactinfo.setText(brandInfo.getContactInfo());
			edit_brand_remarks.setText(brandInfo.getBrandRemarks());
			txt_brand_isaudit.setText(brandInfo.getIsAudit() == 1 ? "已认证"
					: "未认证");
		}
	}

	private void saveRoleBrandInfo() {
		String brandName = edit_buand_name.getText().toString();
		String brandUrl = edit_brand_url.getText().toString();
		String companyInfo = edit_brand_company_info.getText().toString();
		String qualification = edit_brand_qualification.getText().toString();
		String contactinfo = edit_brand_contactinfo.getText().toString();
		String remark = edit_brand_remarks.getText().toString();
		// Checks run in this order and only the first missing field is reported. Qualification and
		// remarks may be empty.
		if (TextUtils.isEmpty(brandName)) {
			Toast.makeText(this, "请输入品牌名称！", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(logoString)) {
			Toast.makeText(this, "请选择品牌Logo！", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(brandUrl)) {
			Toast.makeText(this, "请输入品牌官网网址！", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(companyInfo)) {
			Toast.makeText(this, "请输入企业信息！", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(contactinfo)) {
			Toast.makeText(this, "请输入联系方式！", Toast.LENGTH_SHORT).show();
		} else {
			RoleBrandInfo saveInfo = new RoleBrandInfo();
			saveInfo.setBrandLogoUrl(logoString);
			saveInfo.setBrandName(brandName);
			saveInfo.setBrandRemarks(remark);
			saveInfo.setBrandUrl(brandUrl);
			saveInfo.setCompanyInfo(companyInfo);
			saveInfo.setContactInfo(contactinfo);
			saveInfo.setQualification(qualification);
			// Copies the audit flag from the loaded record so saving keeps the current audit
			// state.
			if (mBrandInfo != null) {
				saveInfo.setIsAudit(mBrandInfo.getIsAudit());
			}
			new SaveRoleBrandInfoTask(saveInfo).execute();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_edit:
			switchEditMode(!isEdited);
			break;
		case R.id.img_buand_logo:
			// A new popup is built on each tap; upLoadClick dismisses it before acting on the
			// chosen button.
			mPopup = new MyAccountPopupWindows(this, upLoadClick);
			mPopup.showAtLocation(img_buand_logo, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.but_sava_info:
			saveRoleBrandInfo();
			break;
		default:
			break;
		}
	}

	class SaveRoleBrandInfoTask extends
			AsyncTask<Void, Void, BaseResponse> {
		RoleBrandInfo saveInfo = null;

		public SaveRoleBrandInfoTask(RoleBrandInfo info) {
			saveInfo = info;
		}

		@Override
		protected BaseResponse doInBackground(Void... params) {
			return DataInterface.saveRoleBrandInfo(saveInfo);
		}

		@Override
		protected void onPreExecute() {
			showProgressDialog("正在保存品牌信息..");
		}

		@Override
		protected void onPostExecute(BaseResponse result) {
			dismissProgressDialog();
			if (result != null) {
				if (result.getCode() == 0) {
					Toast.makeText(RoleBuandInfoActivty.this, "品牌信息保存成功！",
							Toast.LENGTH_SHORT).show();
					// On success the sent record becomes the current one, so a later cancel
					// restores the saved values.
					mBrandInfo = saveInfo;
					mBrandInfo.setBrandLogoUrl(cropPath);
					showRoleBrandInfo(mBrandInfo);
					switchEditMode(false);
				} else {
					Toast.makeText(RoleBuandInfoActivty.this,
							"品牌信息保存失败," + result.getMsg(), Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(RoleBuandInfoActivty.this, "品牌信息保存失败，请稍后再试！",
						Toast.LENGTH_SHORT).show();
			}
		}

	}

	class GetRoleBrandInfoTask extends
			AsyncTask<Void, Void, ListBaseResponse<RoleBrandInfo>> {

		@Override
		protected ListBaseResponse<RoleBrandInfo> doInBackground(Void... params) {
			return DataInterface.getRoleBrandInfo();
		}

		@Override
		protected void onPreExecute() {
			showProgressDialog("正在加载品牌信息..");
		}

		@Override
		protected void onPostExecute(ListBaseResponse<RoleBrandInfo> result) {
			dismissProgressDialog();
			// A null response and a non-zero code are both reported as a load failure.
			if (result != null && result.getCode() == 0) {
				mBrandInfo = result.getData();
				showRoleBrandInfo(mBrandInfo);
			} else {
				Toast.makeText(RoleBuandInfoActivty.this, "加载品牌信息失败！",
						Toast.LENGTH_SHORT).show();
			}
		}

	}

	private MyAccountPopupWindows mPopup;
	private File saveFile;
	private File avatarFile;
	/**
	 * Fixed when the class loads, from the external storage root plus DCIM/Camera.
	 */
	public static final String CAMERA_PATH = Environment
			.getExternalStorageDirectory() + File.separator
			+ "DCIM" + File.separator + "Camera";
	// 头像上传窗口用到的值
	private final int TAKE_LOGO = 1000;
	/**
	 * The three request codes tell onActivityResult which step of the logo flow has returned.
	 */
	private final int LOCAL_LOGO = 1001;
	private final int CUT_IMG = 1002;
	private View.OnClickListener upLoadClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (mPopup != null) {
				mPopup.dismiss();
			}
			switch (v.getId()) {
			case R.id.btn_photo_upload:
				Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// The camera writes its full-size photo to saveFile through EXTRA_OUTPUT, and the
				// TAKE_LOGO result reads it from there.
				setSaveFile(getPhotoFileName());
				cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(saveFile));
				startActivityForResult(cameraIntent, TAKE_LOGO);
				break;
			case R.id.btn_photo_pick:
				Intent localIntent = new Intent();
				localIntent.setAction("android.intent.action.PICK");
				localIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				startActivityForResult(localIntent, LOCAL_LOGO);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 剪辑照片
	 * 
	 * @param uri
	 */
	private void cropPhoto(Uri uri) {
		// Asks for a square crop scaled to 150 by 150 pixels. With return-data set, the cropped
		// bitmap comes back in the result extras under "data", which the CUT_IMG branch reads.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, CUT_IMG);
	}

	private File setSaveFile(String photoFileName) {
		// When storage is not mounted, saveFile is left holding whatever it held before.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			saveFile = new File(CAMERA_PATH, photoFileName);
		}
		return saveFile;
	}

	private String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		// The quoted IMG is literal text, so names come out as IMG_ plus year, month and day, an
		// underscore, hour, minute and second, then ".jpg".
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".jpg";
	}

	/**
	 * Path of the most recently saved crop. It is set only after a successful write and cleared
	 * when an upload is cancelled.
	 */
	private String cropPath = "";

	private File saveImage(Bitmap bmp) {
		if (bmp == null) {
			return null;
		}
		File file = null;
		FileOutputStream fos = null;
		try {
			// Uses one fixed name, so each new crop replaces the previous file rather than adding
			// another.
			String fileName = getSDCardPath() + "/ydf/ydf_b_logo.png";
			File appDir = new File(getSDCardPath() + "/ydf");
			if (!appDir.exists()) {
				// mkdir makes only the single ydf folder under the storage root.
				appDir.mkdir();
			}
			file = new File(fileName);
			if (file.isFile() && file.exists()) {
				file.delete();
			}
			file.createNewFile();
			fos = new FileOutputStream(file);
			// PNG is lossless, so the quality value of 100 has no effect here.
			bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.flush();
			cropPath = fileName;
			// Returns null for a null bitmap or after an IOException, and uploadLogo then starts
			// no upload.
			return file;
		} catch (IOException e) {
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
				}
			}
		}
		return null;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case TAKE_LOGO:
			if (resultCode == RESULT_OK) {
				// Crops only if the camera actually wrote the file at saveFile.
				if (saveFile != null && saveFile.exists()) {
					Uri fileUri = Uri.fromFile(saveFile);
					cropPhoto(fileUri);
				}
			}
			break;
		case LOCAL_LOGO:
			// The gallery branch does not check resultCode; a cancelled pick is skipped only
			// because data is null.
			if (data != null) {
				Uri uri = data.getData();
				cropPhoto(uri);
			}
			break;
		case CUT_IMG:
			// Saves the cropped bitmap locally and then uploads that file.
			if (resultCode == RESULT_OK && data != null) {
				Bitmap bitmap = (Bitmap) data.getExtras().get("data");
				avatarFile = saveImage(bitmap);
				uploadLogo();
			}
			break;
		default:
			break;
		}
	};

	private String getSDCardPath() {
		return Environment.getExternalStorageDirectory().getPath();
	}

	private String upLoadUrl = "http://api.appserver.example/api/Member/UploadAvatar?";
	private UploadProgressDialog uploadDialog;
	private UploadUtil uploadTask;

	private void uploadLogo() {
		// Cancelling the dialog stops the upload task and clears cropPath.
		uploadDialog = new UploadProgressDialog(RoleBuandInfoActivty.this) {

			@Override
			public void cancelUpload() {
				if (uploadTask != null) {
					uploadTask.cancel(true);
				}
				cropPath = "";
			}
		};
		uploadTask = new UploadUtil() {
			@Override
			protected void onProgressUpdate(Double... values) {
				// The task reports progress as a fraction, so 0.25 is shown as 25.
				DebugLog.i("UploadUtil", "上传文件进度" + values[0] * 100);
				uploadDialog.setProgerss(values[0] * 100);
			}

			@Override
			protected void onPreExecute() {
				uploadDialog.show("正在上传头像图片..");
				// Starts the bar at 1 so it does not look empty before the first progress update.
				uploadDialog.setProgerss(1);
			}

			@Override
			protected void onPostExecute(String result) {
				uploadDialog.dismiss();
				UpLoadFileResponse response = convertToObject(result,
						UpLoadFileResponse.class);
				// Success means the parsed response carries a non-empty data string. That string
				// becomes logoString for the next save, while the preview is drawn from the local
				// cropped file.
				if (response != null
						&& !TextUtils.isEmpty(response.getData())) {
					Toast.makeText(RoleBuandInfoActivty.this, "Logo上传成功！",
							Toast.LENGTH_SHORT).show();
					logoString = response.getData();
					img_buand_logo.setImageURI(Uri.parse(cropPath));
					avatarFile = null;
				} else {
					AlertDialogEx dialogEx = new AlertDialogEx(
							RoleBuandInfoActivty.this);
					dialogEx.setCancelButton("确定", null);
					dialogEx.show("Logo上传失败！");
				}
			}

		};
			// Starts the upload only when saveImage produced a file.
			if (avatarFile != null) {
				uploadTask.start(avatarFile, upLoadUrl);
			}
	}
}

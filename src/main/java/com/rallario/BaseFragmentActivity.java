/*
 * Gives an activity one progress dialog, created on first use. Later show calls only change its
 * message, dismiss hides it, and onDestroy hides it before the activity goes away.
 */
package com.rallario;

import android.app.ProgressDialog;
import android.support.v4.app.FragmentActivity;

/**
 * 含 Fragment 的界面（及 BaseNewActivity）的父类：提供等待对话框（WaitingProcessInterface）。
 */
public class BaseFragmentActivity extends FragmentActivity implements
		WaitingProcessInterface {

	private ProgressDialog progressDialog;

	@Override
	public void showProgressDialog() {
		showProgressDialog("请稍候..");
	}

	@Override
	public void showProgressDialog(CharSequence title) {
		// A finishing activity can no longer attach a window, so the show request is dropped.
		if (isFinishing())
			return;
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setCanceledOnTouchOutside(false);
		}
		progressDialog.setMessage(title);
		// Repeated show calls only update the text instead of stacking several dialogs.
		if (!progressDialog.isShowing())
			progressDialog.show();
	}

	@Override
	public void dismissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
	}

	@Override
	protected void onDestroy() {
		// 关闭界面时收起对话框，避免窗口泄漏
		dismissProgressDialog();
		super.onDestroy();
	}
}

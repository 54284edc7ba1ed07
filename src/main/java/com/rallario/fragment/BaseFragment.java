/*
 * Uses the same lazy progress dialog as BaseFragmentActivity, but builds it on the host activity.
 * onDestroy dismisses it and clears the field, so a later show builds a fresh dialog.
 */
package com.rallario.fragment;

import android.app.ProgressDialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.rallario.WaitingProcessInterface;

/**
 * Fragment 父类：等待对话框显示在所在的 Activity 上。
 */
public class BaseFragment extends Fragment implements WaitingProcessInterface {

	private ProgressDialog progressDialog;

	@Override
	public void showProgressDialog() {
		showProgressDialog("请稍候..");
	}

	@Override
	public void showProgressDialog(CharSequence title) {
		FragmentActivity activity = getActivity();
		// Before the fragment is attached, or after it is detached, getActivity is null, so the
		// call is ignored instead of throwing.
		if (activity == null || activity.isFinishing())
			return;
		if (progressDialog == null) {
			// The dialog is bound to whichever activity hosts the fragment at the first show;
			// clearing the field in onDestroy stops a later show from reusing it.
			progressDialog = new ProgressDialog(activity);
			progressDialog.setCanceledOnTouchOutside(false);
		}
		progressDialog.setMessage(title);
		if (!progressDialog.isShowing())
			progressDialog.show();
	}

	@Override
	public void dismissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
	}

	@Override
	public void onDestroy() {
		dismissProgressDialog();
		progressDialog = null;
		super.onDestroy();
	}
}

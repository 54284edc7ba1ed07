/*
 * A horizontal progress dialog from 0 to 100 whose cancellation paths all end in the subclass's
 * cancelUpload().
 */
package com.rallario.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 上传进度对话框（0~100）。用户点“取消”或按返回键时调用 cancelUpload()，由调用方停止上传。
 */
public abstract class UploadProgressDialog extends ProgressDialog {

	public UploadProgressDialog(Context context) {
		super(context);
		setProgressStyle(STYLE_HORIZONTAL);
		setMax(100);
		setCanceledOnTouchOutside(false);
		// The button only cancels the dialog. The cancel listener below, which the back key also
		// reaches, is what calls cancelUpload, so both paths run it.
		setButton(BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				cancel();
			}
		});
		setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				cancelUpload();
			}
		});
	}

	/** 取消上传 */
	public abstract void cancelUpload();

	/** 显示对话框并设置提示文字 */
	public void show(String message) {
		setMessage(message);
		show();
	}

	/** 设置进度百分比，如 42.5 */
	public void setProgerss(double percent) {
		// The cast truncates: 42.5 shows 42 and 99.9 shows 99.
		setProgress((int) percent);
	}

	/** 设置进度百分比 */
	public void setProgerss(int percent) {
		setProgress(percent);
	}
}

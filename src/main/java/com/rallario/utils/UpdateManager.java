/*
 * Asks the user whether to download a new version. On confirmation it opens the download URL, and
 * a middle button opens the release-notes URL, each in whatever app handles it.
 */
package com.rallario.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * 版本更新：提示有新版本，确认后把下载地址交给系统（浏览器/下载器）打开。
 */
public class UpdateManager {

	private Context mContext;

	public UpdateManager(Context context) {
		mContext = context;
	}

	/**
	 * @param url     新版本安装包的下载地址
	 * @param infoUrl 更新说明页面地址，可为空
	 */
	public void checkUpdateInfo(final String url, final String infoUrl) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("软件版本更新");
		builder.setMessage("发现新版本，是否立即下载更新？");
		builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				openUrl(url);
			}
		});
		// The neutral button appears only when an info URL is given, so the dialog shows two or
		// three buttons.
		if (!TextUtils.isEmpty(infoUrl)) {
			builder.setNeutralButton("更新说明", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					openUrl(infoUrl);
				}
			});
		}
		// A null listener still closes the dialog, since AlertDialog buttons dismiss on click.
		builder.setNegativeButton("以后再说", null);
		builder.show();
	}

	private void openUrl(String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// NEW_TASK lets the view intent start even when mContext is not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}
}

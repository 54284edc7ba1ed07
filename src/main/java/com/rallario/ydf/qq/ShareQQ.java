/*
 * Shares a link with title, summary and optional image to QQ or to Qzone. Each method fills a
 * Bundle with the SDK's parameter keys, builds a Tencent instance from QQConfig.QQ_APPID and
 * passes a new BaseUiListener, which reports cancel and success by toast and errors by dialog.
 */
package com.rallario.ydf.qq;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.rallario.utils.AlertDialogEx;
import com.rallario.ydf.R;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

public class ShareQQ {
    /**
     * Here imageUrl is a single string and the app name comes from the app_name resource; req_type
     * and cflag are passed as given.
     */
    public static void shareToQQ(Activity activity, String title, String summary, String targetUrl, String imageUrl) {
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", title);//必填
        params.putString("summary", summary);//选填
        params.putString("targetUrl", targetUrl);//必填
        params.putString("imageUrl", imageUrl);//选填
        params.putString("appName", activity.getResources().getString(R.string.app_name));//选填
        params.putInt("cflag", 2);
        Tencent tencent = Tencent.createInstance(QQConfig.QQ_APPID, activity);
        tencent.shareToQQ(activity, params, new BaseUiListener(activity));
    }

    /**
     * Qzone takes imageUrl as a list, so one URL is wrapped in a list and the key is left out when
     * imageUrl is null or empty; appName and cflag are not sent here.
     */
    public static void shareToQzone(Activity activity, String title, String summary, String targetUrl, String imageUrl) {
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("summary", summary);
        params.putString("targetUrl", targetUrl);
        if (!TextUtils.isEmpty(imageUrl)) {
            ArrayList<String> imageUrls = new ArrayList<>();
            imageUrls.add(imageUrl);
            params.putStringArrayList("imageUrl", imageUrls);
        }
        Tencent tencent = Tencent.createInstance(QQConfig.QQ_APPID, activity);
        tencent.shareToQzone(activity, params, new BaseUiListener(activity));
    }

    /**
     * Keeps the activity only to show its toasts and dialogs; onComplete reports success without
     * reading the response.
     */
    private static class BaseUiListener implements IUiListener {
        private Activity mActivity;

        private BaseUiListener(Activity activity) {
            mActivity = activity;
        }

        @Override
        public void onCancel() {
            Toast.makeText(mActivity, "取消分享!", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onComplete(Object response) {
            Toast.makeText(mActivity, "分享成功!", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(UiError e) {
            Log.e("ShareQQ", "code:" + e.errorCode + ", msg:" + e.errorMessage + ", detail:" + e.errorDetail);

            AlertDialogEx builder = new AlertDialogEx(mActivity);
            builder.setTitle("分享提示");
            builder.setMessage("分享失败！" + e.errorMessage + "[" + e.errorCode + "]");
            builder.setCancelButton("确定", null);
            builder.show();
        }
    }
}

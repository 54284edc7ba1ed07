/*
 * Wraps a popup of photo-source buttons. The take-photo and pick-photo buttons share the caller's
 * listener, which tells them apart by view id, and cancel dismisses the popup. The three public
 * methods pass straight to the wrapped PopupWindow.
 */
package com.rallario.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.rallario.ydf.R;

/**
 * 选择图片来源的弹窗：拍照（R.id.btn_photo_upload）、从相册选择（R.id.btn_photo_pick）交给传入的监听处理，
 * 取消则关闭弹窗。
 * 包装而不继承 PopupWindow：调用方写 showAtLocation(findViewById(..), ..)，泛型的 findViewById
 * 遇到 PopupWindow 的 showAtLocation(View..) / showAtLocation(IBinder..) 两个重载会编译报“不明确”。
 */
public class MyAccountPopupWindows {

	private final PopupWindow mWindow;

	public MyAccountPopupWindows(Activity context, View.OnClickListener itemsOnClick) {
		// Inflating with a null root drops the layout root's layout params; the popup's size comes
		// from the PopupWindow constructor instead.
		View view = context.getLayoutInflater().inflate(R.layout.photo_popup_layout, null);
		view.findViewById(R.id.btn_photo_upload).setOnClickListener(itemsOnClick);
		view.findViewById(R.id.btn_photo_pick).setOnClickListener(itemsOnClick);
		view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// Full width, content height, and focusable, so the popup receives key events such as
		// back.
		mWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// 有背景才能在点击弹窗外部或按返回键时关闭
		mWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mWindow.setOutsideTouchable(true);
	}

	/** 在 parent 所在窗口中按 gravity 显示 */
	public void showAtLocation(View parent, int gravity, int x, int y) {
		mWindow.showAtLocation(parent, gravity, x, y);
	}

	public boolean isShowing() {
		return mWindow.isShowing();
	}

	public void dismiss() {
		mWindow.dismiss();
	}
}

/*
 * Shows a clear icon at the right of the field while it has focus and text, and empties the field
 * when a touch is released over that icon. Text and focus callbacks both recompute the icon, so it
 * appears and disappears as either changes.
 */
package com.rallario.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * 带清除按钮的输入框：有焦点且有内容时右侧显示清除图标，点它清空内容。
 */
public class EditTextWithDel extends EditText {

	private Drawable mDel;

	public EditTextWithDel(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDel = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
		// 24dp, truncated to pixels. setBounds is needed because setCompoundDrawables draws each
		// drawable at the bounds it already has.
		int size = (int) (24 * getResources().getDisplayMetrics().density);
		mDel.setBounds(0, 0, size, size);
		updateDel();
	}

	private void updateDel() {
		if (mDel == null) {
			return; // 父类构造中 setText 时还没有图标
		}
		Drawable[] ds = getCompoundDrawables();
		boolean show = isFocused() && length() > 0;
		setCompoundDrawables(ds[0], ds[1], show ? mDel : null, ds[3]);
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		updateDel();
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		updateDel();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// 抬起点落在右侧图标上则清空
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
				&& event.getX() >= getWidth() - getTotalPaddingRight()
				&& event.getX() <= getWidth() - getPaddingRight()) {
			setText("");
			return true;
		}
		return super.onTouchEvent(event);
	}
}

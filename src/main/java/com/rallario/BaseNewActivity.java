/*
 * Base for screens with a shared title bar. Its setContentView override inflates the layout and
 * then calls the subclass hooks, and its helpers fill the bar's title, left and right slots. Each
 * helper looks up a TextView by id, makes it visible and sets its text, optional icon and click
 * handler. The helpers therefore work only after a layout holding those ids has been set.
 */
package com.rallario;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.rallario.ydf.R;

public abstract class BaseNewActivity extends BaseFragmentActivity {

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);

		// The hooks run after the layout is attached, so their view lookups succeed, and always in
		// this order: find views, then set up the head, then the body.
		findViewById();
		initHead();
		initView();
	}

	protected abstract void findViewById();

	protected abstract void initView();

	protected abstract void initHead();

	public void setTitle(String title) {
		TextView tvTitle = (TextView) findViewById(R.id.txt_title);
		tvTitle.setVisibility(View.VISIBLE);
		tvTitle.setText(title.toString());
	}

	@Override
	public void setTitle(int titleId) {
		// The resource string goes through the String overload, so the title view is also made
		// visible.
		setTitle(getResources().getString(titleId));
	}

	public void setLeftBack() {
		// Empty text leaves only the back icon, and a click closes this activity.
		setLeftBtn(R.id.txt_left, R.drawable.but_back, "",
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});

	}

	public void setLeftBack(String backText) {
		setLeftBtn(R.id.txt_left, R.drawable.but_back, backText,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});

	}

	/**
	 * 设置标题栏右边按钮
	 */
	public void setRightBtn(int imgResId, String content,
			View.OnClickListener click) {
		setRightBtn(R.id.txt_right, imgResId, content, click);
	}

	/**
	 * 设置标题栏左按钮
	 */
	public void setLeftBtn(int resId, int imgResId, String content,
			View.OnClickListener click) {
		TextView textView = (TextView) findViewById(resId);
		textView.setVisibility(View.VISIBLE);
		if (imgResId != 0) {
			Drawable icon = getResources().getDrawable(imgResId);
			// setCompoundDrawables draws with the drawable's bounds, so they are set to its
			// minimum size here or the icon would not show.
			icon.setBounds(0, 0, icon.getMinimumWidth(),
					icon.getMinimumHeight());
			textView.setCompoundDrawables(icon, null, null, null);
		} else {
			// With imgResId 0, any icon set earlier on this view is cleared.
			textView.setCompoundDrawables(null, null, null, null);
		}
		// A null content is shown as empty text rather than passed to setText.
		if (content == null) {
			textView.setText("");
		} else {
			textView.setText(content);
		}
		textView.setOnClickListener(click);
	}

	public void setRightBtn(int resId, int imgResId, String content,
			View.OnClickListener click) {
		TextView textView = (TextView) findViewById(resId);
		textView.setVisibility(View.VISIBLE);
		if (imgResId != 0) {
			Drawable icon = getResources().getDrawable(imgResId);
			icon.setBounds(0, 0, icon.getMinimumWidth(),
					icon.getMinimumHeight());
			// The icon is placed at the left of the text here too.
			textView.setCompoundDrawables(icon, null, null, null);
		} else {
			textView.setCompoundDrawables(null, null, null, null);
		}
		if (content == null) {
			textView.setText("");
		} else {
			textView.setText(content);
		}
		textView.setOnClickListener(click);
	}

}

/*
 * Grid form of pull-to-refresh. A ListPullLoader gets touches through intercept and onTouchEvent,
 * gets scroll events as the scroll listener for auto-loading, and draws its tip after the
 * children.
 */
package com.rallario.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

/**
 * 支持下拉刷新、上拉（滚到底部）加载更多的 GridView。
 * 提示文字画在临时加大的内边距里，不增加网格项。
 */
public class GridViewEx extends GridView {

	/** 下拉 / 上拉监听，与 ListViewEx 的相同 */
	public interface OnOverScrollListener extends ListViewEx.OnOverScrollListener {
	}

	private ListPullLoader mLoader;

	public GridViewEx(Context context, AttributeSet attrs) {
		super(context, attrs);
		mLoader = new ListPullLoader(this);
		setOnScrollListener(mLoader);
	}

	public void setOnOverScrollListener(OnOverScrollListener listener) {
		mLoader.listener = listener;
	}

	/** 结束加载状态：收起“正在加载”提示并回调 onLoaded() */
	public void hideOverScrollLoading() {
		mLoader.hideLoading();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// 手指落在可点击的行上时，拉动也从这里开始
		return mLoader.onInterceptTouchEvent(ev) || super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The lambda hands events that are not part of a pull to GridView's own handler. When a
		// pull starts, the loader first sends that handler a CANCEL.
		return mLoader.touch(ev, e -> super.onTouchEvent(e));
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// Drawing after the children puts the tip text in the enlarged padding, on top of anything
		// drawn there.
		mLoader.draw(canvas);
	}
}

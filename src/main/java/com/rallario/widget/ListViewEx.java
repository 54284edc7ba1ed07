/*
 * List with pull-down refresh and pull-up or scroll-to-end loading, all handled by a
 * ListPullLoader. Callers set an OnOverScrollListener, then call hideOverScrollLoading when their
 * load finishes, so the tip collapses and another load can start.
 */
package com.rallario.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * 支持下拉刷新、上拉（滚到底部）加载更多的 ListView。
 * 不添加头尾视图，所以 onItemClick 的 position 仍对应调用方的数据下标。
 */
public class ListViewEx extends ListView {

	/** 下拉 / 上拉监听 */
	public interface OnOverScrollListener {
		/** 顶部下拉中，progress 为拉出的距离；返回 true 表示松手即刷新 */
		boolean onTopOverScrolling(int progress);

		/** 底部上拉中；返回 true 表示松手即加载 */
		boolean onBottomOverScrolling(int progress);

		/** 开始加载；返回 false 表示没有开始加载 */
		boolean onLoading(boolean top, boolean bottom);

		/** hideOverScrollLoading() 结束加载后回调 */
		void onLoaded();

		/** 底部是否还有更多（决定是否上拉 / 滚到底自动加载） */
		boolean isShowBottom();
	}

	private ListPullLoader mLoader;

	public ListViewEx(Context context, AttributeSet attrs) {
		super(context, attrs);
		mLoader = new ListPullLoader(this);
		// A list holds one scroll listener, so a caller's own setOnScrollListener would replace
		// the loader and stop auto-loading.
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
		// Events that are not part of a pull go to ListView's own handler, after a CANCEL when a
		// pull starts.
		return mLoader.touch(ev, e -> super.onTouchEvent(e));
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		mLoader.draw(canvas);
	}
}

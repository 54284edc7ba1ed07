/*
 * A ScrollView that passes touches and drawing to a PullLoader, set up for top-edge pulls only and
 * bridged to an OnOverScrollListener. Interception and touch handling go to the loader first and
 * fall back to ScrollView's own handling. The loader draws after the children, so its indicator
 * sits on top. setEnabledScroll(false) cuts off both touch paths.
 */
package com.rallario.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 支持下拉刷新的 ScrollView，刷新期间可用 setEnabledScroll(false) 禁止滚动。
 */
public class ScrollViewEx extends ScrollView {

	/** 下拉刷新监听 */
	public interface OnOverScrollListener {
		/** 顶部下拉中，progress 为拉出的距离；返回 true 表示松手即刷新 */
		boolean onTopOverScrolling(int progress);

		/** 开始刷新；返回 false 表示没有开始 */
		boolean onLoading();

		/** hideOverScrollLoading() 结束刷新后回调 */
		void onLoaded();
	}

	private OnOverScrollListener mListener;
	private PullLoader mLoader;
	private boolean mEnabledScroll = true;

	public ScrollViewEx(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Only the top edge is offered to the loader: atBottom and showBottom are always false,
		// and atTop needs both a listener and a scroll offset of 0.
		mLoader = new PullLoader(this) {
			@Override
			boolean atTop() {
				return mListener != null && getScrollY() == 0;
			}

			@Override
			boolean atBottom() {
				return false;
			}

			@Override
			boolean showBottom() {
				return false;
			}

			@Override
			boolean onPulling(boolean top, int progress) {
				return mListener.onTopOverScrolling(progress);
			}

			@Override
			boolean onLoading(boolean top) {
				return mListener.onLoading();
			}

			@Override
			void onLoaded() {
				if (mListener != null) {
					mListener.onLoaded();
				}
			}
		};
	}

	public void setOnOverScrollListener(OnOverScrollListener listener) {
		mListener = listener;
	}

	/** 结束刷新状态：收起“正在刷新”提示并回调 onLoaded() */
	public void hideOverScrollLoading() {
		mLoader.hideLoading();
	}

	/** 允许 / 禁止手指滚动（禁止时也不能下拉） */
	public void setEnabledScroll(boolean enabled) {
		mEnabledScroll = enabled;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Returning false here leaves the gesture to the children, so neither a scroll nor a pull
		// can start.
		if (!mEnabledScroll) {
			return false;
		}
		if (mLoader.onInterceptTouchEvent(ev)) {
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!mEnabledScroll) {
			return false;
		}
		// ScrollView's own handler is passed in as the fallback for events the loader does not
		// take.
		return mLoader.touch(ev, e -> super.onTouchEvent(e));
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		mLoader.draw(canvas);
	}
}

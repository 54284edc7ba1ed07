/*
 * Turns a drag at the top or bottom edge of a scrolling view into a refresh or load request. Hosts
 * feed it touches through onInterceptTouchEvent and touch, scroll events through onScroll, and
 * drawing through draw. A pull sets pulling; a release past the threshold switches to loading,
 * which blocks new pulls and auto-loads until hideLoading restores the padding. Subclasses answer
 * the edge checks and receive the callbacks.
 */
package com.rallario.widget;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;

/**
 * ListViewEx、GridViewEx、ScrollViewEx 共用的下拉刷新 / 上拉加载：
 * 跟踪手势，拉动时把顶部（底部）内边距加大并在空出的位置写提示文字，
 * 松手时若已达到阈值则开始加载，加载中保留一条“正在加载”的提示，直到 hideLoading()。
 */
abstract class PullLoader implements AbsListView.OnScrollListener {

	private static final int NONE = 0, TOP = 1, BOTTOM = 2;

	private final View view;
	private final float density;
	private final int touchSlop;
	private final int tipHeight;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	/**
	 * downY is where the finger went down, lastY the previous MOVE position, and startY where the
	 * pull began; pull distance is measured from startY.
	 */
	private float downY, lastY, startY;
	private int pulling = NONE; // 正在拉动的方向
	private int loading = NONE; // 正在加载的方向
	private boolean armed; // 松手即加载
	private int offset; // 提示区高度
	/**
	 * Captured when a pull or load begins, so applyPadding adds offset to the base padding and not
	 * to padding that is already enlarged.
	 */
	private int padTop, padBottom; // 拉动前的内边距
	private String tip;
	private int scrollState = SCROLL_STATE_IDLE;

	PullLoader(View view) {
		this.view = view;
		density = view.getResources().getDisplayMetrics().density;
		touchSlop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
		tipHeight = (int) (40 * density);
		paint.setColor(Color.GRAY);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(14 * view.getResources().getDisplayMetrics().scaledDensity);
	}

	/** 内容在顶部，可以开始下拉 */
	abstract boolean atTop();

	/** 内容在底部，可以开始上拉 */
	abstract boolean atBottom();

	/** 底部是否还有更多可加载 */
	abstract boolean showBottom();

	/** 拉动中，progress 为拉出的距离(dp)；返回 true 表示松手即加载 */
	abstract boolean onPulling(boolean top, int progress);

	/** 开始加载；返回 false 表示没有开始 */
	abstract boolean onLoading(boolean top);

	abstract void onLoaded();

	boolean isPulling() {
		return pulling != NONE;
	}

	/** 是否在此处拦截事件（开始拉动） */
	boolean onInterceptTouchEvent(MotionEvent ev) {
		// Tracking also runs here, so the gesture is still seen when a child row took the DOWN.
		// Returning true takes the rest of the gesture from that child.
		onTouchEvent(ev);
		return pulling != NONE;
	}

	/** 视图自身（父类）的触摸处理 */
	interface Touch {
		boolean onTouchEvent(MotionEvent ev);
	}

	/** 视图的 onTouchEvent：拉动时由拉动消费（开始拉动时先给视图一个 CANCEL），否则交给视图自身 */
	boolean touch(MotionEvent ev, Touch view) {
		boolean wasPulling = isPulling();
		// When this event started the pull, the view's own handler first gets a CANCEL, which ends
		// its scroll or pressed row; later pull events never reach it.
		if (onTouchEvent(ev)) {
			if (!wasPulling) {
				MotionEvent cancel = cancelOf(ev);
				view.onTouchEvent(cancel);
				cancel.recycle();
			}
			return true;
		}
		return view.onTouchEvent(ev);
	}

	/** 处理手势，返回 true 表示正在拉动，事件由拉动消费 */
	boolean onTouchEvent(MotionEvent ev) {
		float y = ev.getY();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = lastY = y;
			pulling = NONE;
			return false;
		case MotionEvent.ACTION_MOVE:
			if (pulling == NONE && loading == NONE) {
				// A top pull needs the finger moving down, more than the touch slop since DOWN,
				// and content at its top. A bottom pull mirrors this and also needs more items to
				// load.
				if (y > lastY && y - downY > touchSlop && atTop()) {
					begin(TOP, y);
				} else if (y < lastY && downY - y > touchSlop && showBottom() && atBottom()) {
					begin(BOTTOM, y);
				}
			}
			lastY = y;
			if (pulling == NONE) {
				return false;
			}
			float d = pulling == TOP ? y - startY : startY - y;
			// Padding grows at half the finger distance: dragging 200 px gives an offset of 100,
			// reported as 50 at density 2.
			offset = Math.max(0, (int) (d / 2));
			armed = onPulling(pulling == TOP, (int) (offset / density));
			if (pulling == TOP) {
				tip = armed ? "松开刷新" : "下拉刷新";
			} else {
				tip = armed ? "松开加载更多" : "上拉加载更多";
			}
			applyPadding(pulling);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (pulling == NONE) {
				return false;
			}
			int dir = pulling;
			pulling = NONE;
			// Only an UP while armed can start loading, and if it does, startLoading has already
			// set the loading padding. Otherwise the padding returns to the base.
			if (!(ev.getActionMasked() == MotionEvent.ACTION_UP && armed && startLoading(dir == TOP))) {
				offset = 0;
				applyPadding(dir);
			}
			return true;
		}
		return pulling != NONE;
	}

	private void begin(int dir, float y) {
		pulling = dir;
		startY = y;
		armed = false;
		padTop = view.getPaddingTop();
		padBottom = view.getPaddingBottom();
	}

	/** 开始加载并显示“正在加载”；监听返回 false 时什么也不做 */
	boolean startLoading(boolean top) {
		if (loading != NONE || !onLoading(top)) {
			return false;
		}
		// With no pull showing, as when called from onScroll, the current padding is the base.
		// After a pull it already includes offset, so the values saved by begin are kept.
		if (pulling == NONE && offset == 0) {
			padTop = view.getPaddingTop();
			padBottom = view.getPaddingBottom();
		}
		loading = top ? TOP : BOTTOM;
		offset = tipHeight;
		tip = top ? "正在刷新..." : "正在加载...";
		applyPadding(loading);
		return true;
	}

	/** 结束加载状态，收起提示并通知 onLoaded */
	void hideLoading() {
		if (loading != NONE) {
			int dir = loading;
			loading = NONE;
			offset = 0;
			applyPadding(dir);
		}
		onLoaded();
	}

	private void applyPadding(int dir) {
		int top = padTop, bottom = padBottom;
		if (dir == TOP) {
			top += offset;
		} else {
			bottom += offset;
		}
		view.setPadding(view.getPaddingLeft(), top, view.getPaddingRight(), bottom);
		view.invalidate();
	}

	/** 在空出的内边距里写提示文字，由 dispatchDraw 在子视图之后调用 */
	void draw(Canvas canvas) {
		if (offset <= 0 || tip == null) {
			return;
		}
		int dir = pulling != NONE ? pulling : loading;
		float top = dir == TOP ? padTop : view.getHeight() - padBottom - offset;
		// Centres the text in the band: with offset 80, ascent -26 and descent 7, the baseline is
		// top + 40 + 9.5.
		float baseline = top + offset / 2f - (paint.descent() + paint.ascent()) / 2;
		canvas.drawText(tip, view.getWidth() / 2f, baseline, paint);
	}

	@Override
	public void onScrollStateChanged(AbsListView v, int state) {
		scrollState = state;
	}

	/** 滚动中到达最后一项时自动加载下一页（一屏放得下的列表不滚动，靠上拉加载） */
	@Override
	public void onScroll(AbsListView v, int first, int visible, int total) {
		// Auto-load needs an active scroll, no pull or load running, the last item at least partly
		// visible, and the list not at its top. A list that fits on screen therefore never loads
		// this way. Example: first 10, visible 5, total 15 triggers it.
		if (scrollState != SCROLL_STATE_IDLE && pulling == NONE && loading == NONE
				&& total > 0 && first + visible >= total && !listAtTop(v) && showBottom()) {
			startLoading(false);
		}
	}

	/** 列表第一项完整可见（或没有项） */
	static boolean listAtTop(AbsListView v) {
		// No children counts as at the top, so an empty list can still be pulled down to refresh.
		return v.getChildCount() == 0
				|| (v.getFirstVisiblePosition() == 0 && v.getChildAt(0).getTop() >= v.getListPaddingTop());
	}

	/** 列表最后一项完整可见 */
	static boolean listAtBottom(AbsListView v) {
		int n = v.getChildCount();
		// An empty list is never at the bottom, so it cannot be pulled up.
		return n > 0 && v.getLastVisiblePosition() == v.getCount() - 1
				&& v.getChildAt(n - 1).getBottom() <= v.getHeight() - v.getListPaddingBottom();
	}

	/** 开始拉动时结束视图自身的触摸（滚动、点击）状态 */
	static MotionEvent cancelOf(MotionEvent ev) {
		// The caller must recycle the copy, as touch does.
		MotionEvent cancel = MotionEvent.obtain(ev);
		cancel.setAction(MotionEvent.ACTION_CANCEL);
		return cancel;
	}
}

/*
 * Adapts PullLoader to an AbsListView: edge checks come from the list's child positions, and
 * events are forwarded to the listener. Without a listener there is no top pull and no bottom
 * loading.
 */
package com.rallario.widget;

import android.widget.AbsListView;

/**
 * ListViewEx 与 GridViewEx 共用：把 PullLoader 的回调转给调用方的 OnOverScrollListener。
 */
class ListPullLoader extends PullLoader {

	private final AbsListView list;
	ListViewEx.OnOverScrollListener listener;

	ListPullLoader(AbsListView list) {
		super(list);
		this.list = list;
	}

	@Override
	boolean atTop() {
		return listener != null && listAtTop(list);
	}

	@Override
	boolean atBottom() {
		return listAtBottom(list);
	}

	@Override
	boolean showBottom() {
		return listener != null && listener.isShowBottom();
	}

	/**
	 * Reached only after a pull or auto-load passed atTop or showBottom, both of which need a
	 * listener.
	 */
	@Override
	boolean onPulling(boolean top, int progress) {
		return top ? listener.onTopOverScrolling(progress) : listener.onBottomOverScrolling(progress);
	}

	@Override
	boolean onLoading(boolean top) {
		// bottom is always the opposite of top.
		return listener.onLoading(top, !top);
	}

	@Override
	void onLoaded() {
		if (listener != null) {
			listener.onLoaded();
		}
	}
}

/*
 * Base adapter over a list. Counts and items come from the list, each position doubles as its id,
 * and subclasses supply the views.
 */
package com.rallario.widget;

import android.widget.BaseAdapter;

import java.util.List;

/**
 * 以列表为数据的 Adapter，子类只需实现 getView。
 */
public abstract class SuperAdapter extends BaseAdapter {

	private List<?> list;

	public SuperAdapter(List<?> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, giving 0 rows.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}

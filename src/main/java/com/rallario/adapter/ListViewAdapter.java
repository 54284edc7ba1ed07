/*
 * Hands each row's view to a caller-supplied InitAdapterView, passing the recycled view, the list
 * item and its position.
 */
package com.rallario.adapter;

import android.view.View;
import android.view.ViewGroup;
import com.rallario.widget.SuperAdapter;

import java.util.List;

/**
 * 通用列表适配器：数据由调用方的 list 提供（改动 list 后调用 notifyDataSetChanged），
 * 每行的界面由 InitAdapterView 生成。
 */
public class ListViewAdapter extends SuperAdapter {

	/**
	 * The implementation decides whether to reuse convertView, which may be null, and must return
	 * the row's view.
	 */
	public interface InitAdapterView {
		View init(View convertView, Object object, int position);
	}

	private InitAdapterView initAdapterView;

	public ListViewAdapter(List<?> list, InitAdapterView initAdapterView) {
		super(list);
		this.initAdapterView = initAdapterView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// parent is not passed on, so the callback cannot inflate against it.
		return initAdapterView.init(convertView, getItem(position), position);
	}
}

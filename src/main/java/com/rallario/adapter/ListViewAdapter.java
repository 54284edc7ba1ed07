package com.rallario.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 通用列表适配器：数据由调用方的 list 提供（改动 list 后调用 notifyDataSetChanged），
 * 每行的界面由 InitAdapterView 生成。
 */
public class ListViewAdapter extends BaseAdapter {

	public interface InitAdapterView {
		View init(View convertView, Object object, int position);
	}

	private List<?> list;
	private InitAdapterView initAdapterView;

	public ListViewAdapter(List<?> list, InitAdapterView initAdapterView) {
		this.list = list;
		this.initAdapterView = initAdapterView;
	}

	@Override
	public int getCount() {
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return initAdapterView.init(convertView, list.get(position), position);
	}
}

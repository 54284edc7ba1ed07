/*
 * Binds each grid cell to one map from the list. A cell layout is inflated only when no recycled
 * view is available, and its TextView is cached in a ViewHolder tag, so scrolling only resets the
 * text.
 */
package com.rallario;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rallario.widget.SuperAdapter;
import com.rallario.ydf.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 分类右侧一行中的 GridView 适配器：每格显示一个 map 中 "gridItem" 的文字。
 */
public class RightGridViewAdapter extends SuperAdapter {

	private LayoutInflater inflater;

	public RightGridViewAdapter(ArrayList<HashMap<String, Object>> list,
			Context context) {
		super(list);
		inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means there is no recycled cell, so the layout is inflated and its
		// holder stored as the view's tag; later calls read the holder back from that tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.classify_right_item, null);
			holder.tv = (TextView) convertView
					.findViewById(R.id.txt_clalssify_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Each item must be a HashMap; a missing or null "gridItem" is shown as empty text rather
		// than "null".
		Object text = ((HashMap<?, ?>) getItem(position)).get("gridItem");
		holder.tv.setText(text == null ? "" : text.toString());
		return convertView;
	}
}

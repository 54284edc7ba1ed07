package com.rallario;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rallario.ydf.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 分类右侧一行中的 GridView 适配器：每格显示一个 map 中 "gridItem" 的文字。
 */
public class RightGridViewAdapter extends BaseAdapter {

	private ArrayList<HashMap<String, Object>> list;
	private LayoutInflater inflater;

	public RightGridViewAdapter(ArrayList<HashMap<String, Object>> list,
			Context context) {
		this.list = list;
		inflater = LayoutInflater.from(context);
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
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.classify_right_item, null);
			holder.tv = (TextView) convertView
					.findViewById(R.id.txt_clalssify_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Object text = list.get(position).get("gridItem");
		holder.tv.setText(text == null ? "" : text.toString());
		return convertView;
	}
}

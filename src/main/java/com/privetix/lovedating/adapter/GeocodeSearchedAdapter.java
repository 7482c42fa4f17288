/*
 * Shows address tips as two-line rows, with the name on top and the district below; a null list
 * shows no rows.
 */
package com.privetix.lovedating.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.amap.api.services.help.Tip;

import java.util.List;

/**
 * 输入提示的地址列表。每行的 tag 就是它的 Tip，点击时由 NewSetupPositonActivity 取出。
 */
public class GeocodeSearchedAdapter extends BaseAdapter {

	private Context context;
	private List<Tip> list;

	public GeocodeSearchedAdapter(Context context, List<Tip> list) {
		this.context = context;
		this.list = list;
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
		// tag 被 Tip 占用，所以不用 ViewHolder，直接找控件
		if (convertView == null) {
			// Inflating with parent and false gives the row list layout params without attaching
			// it to the list.
			convertView = LayoutInflater.from(context).inflate(
					android.R.layout.simple_list_item_2, parent, false);
		}
		Tip tip = list.get(position);
		((TextView) convertView.findViewById(android.R.id.text1)).setText(tip.getName());
		((TextView) convertView.findViewById(android.R.id.text2)).setText(tip.getDistrict());
		// The tag is set on every bind, so a recycled row always carries the Tip it currently
		// shows.
		convertView.setTag(tip);
		return convertView;
	}
}

/*
 * Binds a list of PyUser to rows that show a name and a round head icon, using the
 * list_item_browser_me row layout. The list is used as given, and a null list shows no rows.
 */
package com.privetix.lovedating.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.privetix.lovedating.R;
import com.privetix.lovedating.bean.PyUser;
import com.privetix.lovedating.view.RoundImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 黑名单列表：头像和昵称。
 */
public class Friends_black_Adapter extends BaseAdapter {

	private Context context;
	private List<PyUser> list;
	/**
	 * Icons are cached in memory and on disk. Rows with no URL, or whose image fails to load, show
	 * empty_photo.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true)
			.showImageForEmptyUri(R.drawable.empty_photo)
			.showImageOnFail(R.drawable.empty_photo).build();

	public Friends_black_Adapter(Context context, List<PyUser> list) {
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
		ViewHolder viewHolder;
		// A row is inflated only when none is recycled. Its views are stored in a ViewHolder kept
		// as the row's tag, so recycled rows skip findViewById.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_browser_me, null);
			viewHolder = new ViewHolder();
			viewHolder.name = (TextView) convertView.findViewById(R.id.tv_browser_name);
			viewHolder.photo = (RoundImageView) convertView.findViewById(R.id.photo);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Name and icon are set on every bind, which overwrites what a recycled row showed before.
		viewHolder.name.setText(list.get(position).getName());
		ImageLoader.getInstance().displayImage(list.get(position).getIcon(), viewHolder.photo, options);
		return convertView;
	}

	static class ViewHolder {
		TextView name;
		RoundImageView photo;
	}
}

/*
 * Binds friend-circle notifications (NoticePyqMsg) to list rows, each showing nickname, message
 * text, time and an avatar. getView reuses recycled rows through a ViewHolder kept in the view's
 * tag, so the child views are looked up only once per inflated row. Avatars load asynchronously
 * through the global ImageLoader with one shared options object. setData swaps in a new list and
 * triggers a redraw, and a null list is treated as an empty one.
 */
package com.privetix.lovedating.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.privetix.lovedating.R;
import com.privetix.lovedating.bean.NoticePyqMsg;
import com.privetix.lovedating.view.RoundImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 朋友圈消息（评论、点赞）列表，每行是一条推送来的 NoticePyqMsg。
 */
public class PyqNoticeAdapter extends BaseAdapter {

	/**
	 * Used only to get a LayoutInflater when a new row must be inflated.
	 */
	private Context context;
	/**
	 * Holds the caller's list by reference, so changes made to it later appear after the next
	 * notifyDataSetChanged.
	 */
	private List<NoticePyqMsg> list;
	/**
	 * Shared by all rows: images are cached in memory and on disk, and empty_photo is shown both
	 * when the URL is null or empty and when loading fails.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true)
			.showImageForEmptyUri(R.drawable.empty_photo)
			.showImageOnFail(R.drawable.empty_photo).build();

	public PyqNoticeAdapter(Context context, List<NoticePyqMsg> list) {
		this.context = context;
		this.list = list;
	}

	/** 换上新数据并刷新 */
	public void setData(List<NoticePyqMsg> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so the adapter can be attached before any data arrives.
		return list == null ? 0 : list.size();
	}

	@Override
	public NoticePyqMsg getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids do not stay with an item after setData changes the
		// order.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Only a fresh row pays for inflation and the four findViewById lookups; a recycled row
		// takes its holder from the tag set below.
		if (convertView == null) {
			// Inflating with a null parent means the root's layout_* attributes are not applied
			// from the parent.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_msg_pyq, null);
			viewHolder = new ViewHolder();
			viewHolder.name = (TextView) convertView.findViewById(R.id.name);
			viewHolder.photo = (RoundImageView) convertView.findViewById(R.id.photo);
			viewHolder.time = (TextView) convertView.findViewById(R.id.time);
			viewHolder.message = (TextView) convertView.findViewById(R.id.message);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Every field is rebound on each call because a recycled row still shows the previous
		// item's text and image.
		NoticePyqMsg msg = list.get(position);
		viewHolder.name.setText(msg.getNickname());
		viewHolder.message.setText(msg.getContent());
		viewHolder.time.setText(msg.getTime());
		ImageLoader.getInstance().displayImage(msg.getIcon(), viewHolder.photo, options);
		return convertView;
	}

	static class ViewHolder {
		TextView name;
		TextView message;
		RoundImageView photo;
		TextView time;
	}
}

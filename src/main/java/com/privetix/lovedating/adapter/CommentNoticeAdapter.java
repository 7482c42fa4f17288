/*
 * Shows a list of PyDiscuss notices, one row each with a name, a message, an avatar and a time. A
 * negative subposition makes the row show the discussion's own content and nickname. Otherwise the
 * row shows the last entry of its reply list, falling back to the discussion when that list is
 * empty. With the one-argument constructor the list stays null, and the count is 0 until setData
 * supplies one.
 */
package com.privetix.lovedating.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.privetix.lovedating.R;
import com.privetix.lovedating.bean.PyDiscuss;
import com.privetix.lovedating.bean.PyReply;
import com.privetix.lovedating.view.RoundImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Calendar;
import java.util.List;

/**
 * 用户评论适配器
 * 
 */
public class CommentNoticeAdapter extends BaseAdapter {
	DisplayImageOptions options;
		private Context context;
	private List<PyDiscuss> list;

	public CommentNoticeAdapter(Context context, List<PyDiscuss> list) {
		this.context = context;
		this.list = list;
	}
	public CommentNoticeAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Replaces the list without notifying; the caller triggers the redraw.
	 */
	public void setData(List<PyDiscuss> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list == null ? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}



	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_msg_pyq, null);
			viewHolder = new ViewHolder();
			viewHolder.name = (TextView) convertView.findViewById(R.id.name);
			viewHolder.photo = (RoundImageView) convertView
					.findViewById(R.id.photo);
			viewHolder.time = (TextView) convertView.findViewById(R.id.time);
			viewHolder.message = (TextView) convertView
					.findViewById(R.id.message);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// With subposition 0 and three replies, for example, size is 3 and the reply at index 2 is
		// shown, so the last reply is used whatever the subposition.
		if(list.get(position).getSubposition()<0)
		{
			viewHolder.message.setText(list.get(position).getContent());
			viewHolder.name.setText(""+list.get(position).getNickname());
		}
		else
		{
			int size=list.get(position).getReplyList().size();
			if(size==0)
			{
			viewHolder.message.setText(list.get(position).getContent());
			viewHolder.name.setText(""+list.get(position).getNickname());
			}
			else if(size>0)
			{
			 PyReply tempreply=list.get(position).getReplyList().get(size-1);
			viewHolder.message.setText(tempreply.getContent());
			viewHolder.name.setText(tempreply.getFrom_name());
			}
		}

		
		if ("0".equals(list.get(position).getSex())) {

			// The shared options field is rebuilt on every bind before the avatar is loaded.
			options = new DisplayImageOptions.Builder()
					.cacheInMemory(true)
					.cacheOnDisk(true)
					.showImageForEmptyUri(R.drawable.empty_photo)
					.showImageOnFail(R.drawable.empty_photo)
					.build();
		} else {
			options = new DisplayImageOptions.Builder()
					.cacheInMemory(true)
					.cacheOnDisk(true)
					.showImageForEmptyUri(R.drawable.empty_photo)
					.showImageOnFail(R.drawable.empty_photo)
					.build();
		}
		ImageLoader.getInstance().displayImage(
				list.get(position).getIcon(), viewHolder.photo,
				options);
		// The label takes the device clock at bind time, with hour and minute unpadded; 9:05 shows
		// as "9时5分".
		Calendar ca = Calendar.getInstance();
		int h = ca.get(Calendar.HOUR_OF_DAY);
		int M = ca.get(Calendar.MINUTE);
		viewHolder.time.setText(h+"时"+M+"分");
		return convertView;
	}

	static class ViewHolder {
		TextView name;
		TextView message;
		RoundImageView photo;
		TextView time;
	}
}

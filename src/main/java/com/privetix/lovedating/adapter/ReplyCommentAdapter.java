/*
 * Shows each object in an org.json array as one plain line of text, "fromusernickname 回复
 * tousernickname:commentcontent", in the reply_item layout. Rows are recycled through a ViewHolder
 * stored as the view's tag. No spans are attached to this text, so the names are not tappable,
 * unlike in the list-based reply adapter.
 */
package com.privetix.lovedating.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.privetix.lovedating.R;
import com.privetix.lovedating.activity.UserDetailInfoActivity;
import com.privetix.lovedating.view.TextViewFixTouchConsume;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReplyCommentAdapter extends BaseAdapter {

	/**
	 * Kept by reference, and getCount reads its length on every call, so it must not be null.
	 */
	private JSONArray list;
	private Context context;
	private int tempposition;

	DisplayImageOptions options;

	public ReplyCommentAdapter(Context context, JSONArray list,
                               int tempposition) {
		super();
		this.list = list;
		this.context = context;

		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).showImageOnFail(R.drawable.empty_photo)
				// 使用图片缓存URI再启动时即使为空,也显示默认图片
				.showImageForEmptyUri(R.drawable.empty_photo).build();
		this.tempposition = tempposition;
	}

	public int getCount() {
		return list.length();
	}

	public Object getItem(int position) {
		// Returns the position, not the JSONObject at that index.
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.reply_item, null);

			viewHolder = new ViewHolder();
			viewHolder.reply = (TextViewFixTouchConsume) convertView
					.findViewById(R.id.reply_item_textview);
			viewHolder.main_layout = (LinearLayout) convertView
					.findViewById(R.id.main_layout);
			convertView.setTag(viewHolder);
		} else {
			// 从新绘制
			viewHolder = (ViewHolder) convertView.getTag();

		}

		try {
			JSONObject tempreply = list.getJSONObject(position);
			// getString throws JSONException when any of the three keys is missing. The catch only
			// prints the exception, and setText is skipped for that bind.
			viewHolder.reply.setText(tempreply.getString("fromusernickname")
					+ " 回复 " + tempreply.getString("tousernickname") + ":"
					+ tempreply.getString("commentcontent"));
			viewHolder.reply.setMovementMethod((TextViewFixTouchConsume.LocalLinkMovementMethod.getInstance()));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return convertView;
	}

	static class ViewHolder {
		LinearLayout main_layout;
		TextViewFixTouchConsume reply;
	}

	/**
	 * Draws its text in the title bar color with no underline, and on tap opens
	 * UserDetailInfoActivity with the stored tel.
	 */
	class Clickable extends ClickableSpan {
		private String tel;

		public Clickable(String telnum) {
			tel = telnum;
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			ds.setColor(context.getResources().getColor(
					R.color.title_bar_background));
			ds.setUnderlineText(false); // 去掉下划线
		}

		public void onClick(View v) {
			Intent intent = new Intent(context, UserDetailInfoActivity.class);
			intent.putExtra("tel", tel);
			context.startActivity(intent);
		}
	}

}

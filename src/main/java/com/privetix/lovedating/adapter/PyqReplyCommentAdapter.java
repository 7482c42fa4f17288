/*
 * Shows each PyPyqReply2 in the list as one line of styled text: the sender's name, then " 回复 "
 * and the recipient's name when the two differ, then ":" and the content. Each name segment
 * carries a Clickable span that opens UserDetailInfoActivity with that person's tel. Rows are
 * recycled through a ViewHolder stored as the view's tag. DeleteReply posts a reply id and, on a
 * "true" body, removes the item at the given index from the same list and redraws.
 */
package com.privetix.lovedating.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.privetix.lovedating.R;
import com.privetix.lovedating.activity.UserDetailInfoActivity;
import com.privetix.lovedating.bean.PyPyqReply2;
import com.privetix.lovedating.net.HttpUtil;
import com.privetix.lovedating.util.CommonHelper;
import com.privetix.lovedating.view.TextViewFixTouchConsume;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

import org.apache.http.Header;

public class PyqReplyCommentAdapter extends BaseAdapter {

	/**
	 * Kept by reference, not copied, so removals made by DeleteReply also change the caller's
	 * list.
	 */
	private List<PyPyqReply2> list;
	private Context context;
	private int tempposition;

	DisplayImageOptions options;

	public PyqReplyCommentAdapter(Context context, List<PyPyqReply2> list,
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
		return list.size();
	}

	public Object getItem(int position) {
		// Returns the position itself rather than the PyPyqReply2, so callers that need the reply
		// must index the list.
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
		PyPyqReply2 tempreply = list.get(position);

		// The displayed name falls back to the sender's tel when the nickname is null or only
		// whitespace, so a nickname of "  " shows the tel.
		String from_name = "";
		if (tempreply.getFrom_name() != null
				&& tempreply.getFrom_name().trim().length() != 0) {
			from_name = tempreply.getFrom_name();
		} else {
			from_name = tempreply.getFrom_tel();
		}

		// Matching sender and recipient tels make a plain comment, so only one clickable name is
		// built; getFrom_tel must be non-null here.
		if (tempreply.getFrom_tel().equals(tempreply.getTo_tel())) {
			SpannableString spanableInfo;
			spanableInfo = new SpannableString(from_name + ":"
					+ tempreply.getContent());
			// The span covers exactly the name, from 0 to its length, leaving the colon and the
			// content unstyled.
			spanableInfo.setSpan(new Clickable(tempreply.getFrom_tel()), 0,
					from_name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			viewHolder.reply.setText(spanableInfo);

		} else {
			SpannableString spanableInfo;
			String to_name = "";
			if (tempreply.getTo_name() != null
					&& tempreply.getTo_name().trim().length() != 0) {
				to_name = tempreply.getTo_name();
			} else {
				to_name = tempreply.getTo_tel();
			}
			spanableInfo = new SpannableString(from_name + " 回复 " + to_name
					+ ":" + tempreply.getContent());
			spanableInfo.setSpan(new Clickable(tempreply.getFrom_tel()), 0,
					from_name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			// Offset 4 is the length of " 回复 " (space, two characters, space), so with from_name
			// "Ann" the recipient span runs from 7 to 7 plus the length of to_name.
			spanableInfo.setSpan(new Clickable(tempreply.getTo_tel()),
					from_name.length() + 4, from_name.length() + 4
							+ to_name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			viewHolder.reply.setText(spanableInfo);

		}
		// A ClickableSpan only receives taps when the TextView has a link movement method, so it
		// is set on every bind because the view may be recycled.
		viewHolder.reply.setMovementMethod((TextViewFixTouchConsume.LocalLinkMovementMethod.getInstance()));

		return convertView;
	}

	static class ViewHolder {
		LinearLayout main_layout;
		TextViewFixTouchConsume reply;
	}

	/**
	 * A non-static inner class, so it can use the adapter's context both to pick the link color
	 * and to start the profile screen.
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

	/**
	 * subposition indexes the list as it stands when the response arrives. Only a body of exactly
	 * "true" counts as deleted; anything else shows a failure toast.
	 */
	private void DeleteReply(int id, final int subposition) {
		RequestParams params = new RequestParams();
		params.put("id", id);
		HttpUtil.post("/DeleteReply", params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] response) {

				if (response != null
						&& "true".equals(new String(response))) {
					list.remove(subposition);
					PyqReplyCommentAdapter.this.notifyDataSetChanged();
				} else {
					CommonHelper.UtilToast(context, "删除失败！");
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseString, Throwable throwable) {
				// On a network or HTTP failure, the response body (if any) is logged and a
				// network-error toast is shown, and the list is left as it was.
				Log.e("onFailureonFailure", "onFailureonFailure"
						+ (responseString == null ? "" : new String(responseString)));
				CommonHelper.UtilToast(context, "网络错误！");
			}

		});
	}

}

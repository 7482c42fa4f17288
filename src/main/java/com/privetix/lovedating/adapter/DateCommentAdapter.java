/*
 * Binds date comment replies to list rows showing the sender's avatar, name, reply text and how
 * long ago it was posted. A reply whose tel differs from its to_tel gets a "回复 name:" prefix whose
 * name part is a tappable span opening that person's detail page. Tapping the reply icon posts
 * message 17 to the Handler given at construction, carrying the sender's name, tel and icon.
 * Tapping the avatar opens the sender's detail page by tel. Rows recycle through a holder in the
 * tag, and setContacts swaps the list without notifying.
 */
package com.privetix.lovedating.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.privetix.lovedating.R;
import com.privetix.lovedating.activity.UserDetailInfoActivity;
import com.privetix.lovedating.bean.DateReply;
import com.privetix.lovedating.util.TimeUtil;
import com.privetix.lovedating.view.RoundImageView;
import com.privetix.lovedating.view.TextViewFixTouchConsume;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Date;
import java.util.List;

/**
 * 约会评论数据列表
 * 
 */
public class DateCommentAdapter extends BaseAdapter {

	private Context context;
	private List<DateReply> contacts;
	/**
	 * Receives message 17 when a row's reply icon is tapped; it must be non-null before any tap.
	 */
	private Handler mhandler;

	/**
	 * Caching only, with no placeholder images.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.build();
	
	public DateCommentAdapter(Context context,Handler handler) {
		this.context = context;
		this.mhandler = handler;
	}

	public void setContacts(List<DateReply> tempcontacts) {
		this.contacts = tempcontacts;
	}
	
	public List<DateReply> getContacts() {
		return contacts;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return contacts == null ? 0 : contacts.size();
	}

	@Override
	public Object getItem(int position) {
		return contacts == null ? null : contacts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
			Hodler holder;
			// With no recycled row, inflate one and cache its child views in the tag; otherwise
			// reuse that holder.
			if (convertView == null) {
				holder = new Hodler();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.list_item_date_comment, null);
				holder.tv_comment_name = (TextView) convertView
						.findViewById(R.id.tv_comment_name);
				holder.tv_comment_content = (TextViewFixTouchConsume) convertView
						.findViewById(R.id.tv_comment_content);
				holder.tv_comment_time = (TextView) convertView
						.findViewById(R.id.tv_comment_time);
				holder.comment_icon = (ImageView) convertView.findViewById(R.id.iv_comment_icon);
				holder.photo = (RoundImageView) convertView.findViewById(R.id.photo);
				convertView.setTag(holder);
			} else {
				holder = (Hodler) convertView.getTag();
			}

			final DateReply tempreply = contacts.get(position);
			ImageLoader.getInstance().displayImage(
					tempreply.getFrom_icon(), holder.photo, options);
			
			holder.tv_comment_name.setText(contacts.get(position)
					.getFrom_name());
			// Equal tel and to_tel show the content as is; otherwise the addressee is prefixed. A
			// null getTel() would throw here.
			if(tempreply.getTel().equals(tempreply.getTo_tel()))
			{
				holder.tv_comment_content.setText(tempreply
						.getReply_content());
			}
			else
			{
				String to_name;
				// A null or blank to_name falls back to to_tel, so a to_name of "  " shows the
				// tel.
				if(tempreply.getTo_name()==null||tempreply.getTo_name().trim().length()==0)
				{
					to_name = tempreply.getTo_tel();
				}
				else
				{
					to_name = tempreply.getTo_name();
				}
				
				// the span covers the addressee's name right after the 3-char "回复 " prefix
				SpannableString spanableInfo = new SpannableString("回复 "+to_name+":"+tempreply
						.getReply_content());
				// For example, to_name "Amy" gives "回复 Amy:hi", and the span covers indices 3 to
				// 6, only "Amy", leaving the colon outside.
				spanableInfo.setSpan(new Clickable(tempreply.getTo_tel()), 3, to_name.length()+3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				holder.tv_comment_content.setText(spanableInfo);
				// A TextView only passes taps to a ClickableSpan when a movement method is set.
				holder.tv_comment_content.setMovementMethod(TextViewFixTouchConsume.LocalLinkMovementMethod.getInstance());
			}
			
			// getTime is handed to Date(long), which reads it as milliseconds since the epoch, and
			// TimeUtil formats the interval.
			Date date = new Date(contacts.get(position).getTime());
			holder.tv_comment_time.setText(TimeUtil.getTimeInterval(date));
			
			// Listeners read contacts at tap time through this index, so they follow whatever list
			// setContacts last installed.
			final int tempposition = position;
			holder.comment_icon.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The message's what is 17 and its data bundle holds reply_name, reply_tel and
					// reply_icon from the sender; the Handler decides what follows.
					Message msg = mhandler.obtainMessage(17);
					Bundle bundle = new Bundle();
					bundle.putString("reply_name", contacts.get(tempposition).getFrom_name());
					bundle.putString("reply_tel", contacts.get(tempposition).getFrom_tel());
					bundle.putString("reply_icon", contacts.get(tempposition).getFrom_icon());
					msg.setData(bundle);
					msg.sendToTarget();
				}
			});
			holder.photo.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,UserDetailInfoActivity.class);
					intent.putExtra("tel", contacts.get(tempposition).getFrom_tel());
					// NEW_TASK lets startActivity work when the context is not an Activity.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
			});
		return convertView;
	}

	private class Hodler {
		RoundImageView photo;
		TextView tv_comment_name;
		TextViewFixTouchConsume tv_comment_content;
		TextView tv_comment_time;
		ImageView comment_icon;
	}
	
	/**
	 * Span over the addressee's name that carries their tel for the detail page.
	 */
	class Clickable extends ClickableSpan{
		private String tel;
		public Clickable(String telnum){
			
			tel = telnum;
		}
		@Override
		public void updateDrawState(TextPaint ds) {
			// Colours the name with title_bar_background and turns off the underline ClickableSpan
			// draws by default.
			ds.setColor(context.getResources().getColor(R.color.title_bar_background));
			ds.setUnderlineText(false);
		}

		@Override
		public void onClick(View widget) {
			// Opens the addressee's detail page, passing the tel as the "tel" extra.
			Intent intent = new Intent(context,UserDetailInfoActivity.class);
			intent.putExtra("tel", tel);
			context.startActivity(intent);
		}
		
	}
}

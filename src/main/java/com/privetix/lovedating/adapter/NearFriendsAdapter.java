/*
 * Binds a list of nearby users (PyNear) to rows that show photo, nickname, signature, an age label
 * coloured by sex, up to three coloured tags, a time interval and a distance. setData swaps in the
 * list reference, and getView reuses rows through ViewHolder. On each bind getView resets per-row
 * state and hands the photo URL to Universal Image Loader with the shared options field.
 */
package com.privetix.lovedating.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.privetix.lovedating.R;
import com.privetix.lovedating.bean.PyNear;
import com.privetix.lovedating.util.CommonHelper;
import com.privetix.lovedating.util.TimeUtil;
import com.privetix.lovedating.view.RoundImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class NearFriendsAdapter extends BaseAdapter {

	private List<PyNear> list;
	private Context context;

	/**
	 * Stores the reference without copying it and without notifying the list; null gives zero
	 * rows.
	 */
	public void setData(List<PyNear> list) {
		this.list = list;
	}

	public NearFriendsAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int arg0) {
		// With a non-null list the index must be in range, as List.get requires.
		return list == null ? null : list.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.near_friends_layout, null);
			viewHolder = new ViewHolder();
			viewHolder.name = (TextView) convertView.findViewById(R.id.name);
			viewHolder.signature = (TextView) convertView
					.findViewById(R.id.signature);
			viewHolder.photo = (RoundImageView) convertView
					.findViewById(R.id.photo);
			viewHolder.time = (TextView) convertView.findViewById(R.id.time);
			viewHolder.distance = (TextView) convertView
					.findViewById(R.id.distance);

			viewHolder.tag1 = (TextView) convertView.findViewById(R.id.tag1);
			viewHolder.tag2 = (TextView) convertView.findViewById(R.id.tag2);
			viewHolder.tag3 = (TextView) convertView.findViewById(R.id.tag3);
			// Time and distance are made visible when the row is created and again on every bind.
			viewHolder.time.setVisibility(View.VISIBLE);
			viewHolder.distance.setVisibility(View.VISIBLE);
			viewHolder.age = (TextView) convertView.findViewById(R.id.age);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		String tag = list.get(position).getTags();
		// Tags are shown only when the string contains ';'. split drops trailing empty pieces, so
		// "a;" yields one tag and "a;b;" yields two. A string without ';', or with more than three
		// pieces, shows no tag.
		viewHolder.tag1.setVisibility(View.GONE);
		// All three tags are hidden first so a recycled row never keeps tags from the user it
		// showed before.
		viewHolder.tag2.setVisibility(View.GONE);
		viewHolder.tag3.setVisibility(View.GONE);
		if (tag != null && tag.contains(";")) {
			String[] tags = tag.split(";");
			// For example, "movie;travel;sing" splits into three pieces, so all three tag views
			// are filled and coloured.
			switch (tags.length) {
			case 1:
				viewHolder.tag1.setText(tags[0]);
				setTextBackound(viewHolder.tag1, tags[0]);
				viewHolder.tag1.setVisibility(View.VISIBLE);
				viewHolder.tag2.setVisibility(View.GONE);
				viewHolder.tag3.setVisibility(View.GONE);
				break;
			case 2:
				viewHolder.tag1.setText(tags[0]);
				viewHolder.tag2.setText(tags[1]);
				setTextBackound(viewHolder.tag1, tags[0]);
				setTextBackound(viewHolder.tag2, tags[1]);

				viewHolder.tag1.setVisibility(View.VISIBLE);
				viewHolder.tag2.setVisibility(View.VISIBLE);
				viewHolder.tag3.setVisibility(View.GONE);
				break;
			case 3:
				viewHolder.tag1.setText(tags[0]);
				viewHolder.tag2.setText(tags[1]);
				viewHolder.tag3.setText(tags[2]);
				setTextBackound(viewHolder.tag1, tags[0]);
				setTextBackound(viewHolder.tag2, tags[1]);
				setTextBackound(viewHolder.tag3, tags[2]);
				viewHolder.tag1.setVisibility(View.VISIBLE);
				viewHolder.tag2.setVisibility(View.VISIBLE);
				viewHolder.tag3.setVisibility(View.VISIBLE);
				break;

			default:
				break;
			}
		}
		viewHolder.name.setText(list.get(position).getNickname() + "");
		// Sex 0 gets the girl colour and logo; any other value gets the boy colour and logo.
		if (list.get(position).getSex() == 0) {
			viewHolder.age.setBackgroundColor(context.getResources().getColor(
					R.color.tag_girl));
			viewHolder.age.setCompoundDrawablesWithIntrinsicBounds(context
					.getResources().getDrawable(R.drawable.logo_girl), null,
					null, null);
		} else {
			viewHolder.age.setBackgroundColor(context.getResources().getColor(
					R.color.tag_boy));
			viewHolder.age.setCompoundDrawablesWithIntrinsicBounds(context
					.getResources().getDrawable(R.drawable.logo_boy), null,
					null, null);
		}
		// Agelayer is an index into R.array.ages, used only when it is non-null and not negative,
		// so 2 picks the third entry.
		if (list.get(position).getAgelayer() != null
				&& list.get(position).getAgelayer() > -1) {
			viewHolder.age.setText(context.getResources().getStringArray(
					R.array.ages)[list.get(position).getAgelayer()]);
		}
		// A null or blank signature shows none.
		if (list.get(position).getSign() != null
				&& list.get(position).getSign().trim().length() > 0) {
			viewHolder.signature.setText(list.get(position).getSign() + "");
		} else {
			viewHolder.signature.setText("");
		}

		// Rebuilds the shared options field on each bind with memory and disk caching, showing
		// empty_photo when the URI is empty or loading fails.
		if (list.get(position).getSex() == 0) {
			options = new DisplayImageOptions.Builder().cacheInMemory(true)
					.cacheOnDisk(true)
					.showImageForEmptyUri(R.drawable.empty_photo)
					.showImageOnFail(R.drawable.empty_photo).build();
		} else {
			options = new DisplayImageOptions.Builder().cacheInMemory(true)
					.cacheOnDisk(true)
					.showImageForEmptyUri(R.drawable.empty_photo)
					.showImageOnFail(R.drawable.empty_photo).build();
		}
		// The image loads asynchronously into the photo view using the options just set.
		ImageLoader.getInstance().displayImage(list.get(position).getIcon(),
				viewHolder.photo, options);
		viewHolder.time.setVisibility(View.VISIBLE);
		viewHolder.distance.setVisibility(View.VISIBLE);
		viewHolder.time.setText(TimeUtil.getTimeInterval(list.get(position)
				.getTime()));
		// The distance is multiplied by 1000 before formatting, so 1.5 becomes 1500.0 when passed
		// to getRightDistance.
		viewHolder.distance.setText(CommonHelper.getRightDistance(list.get(
				position).getDistance() * 1000.0));
		return convertView;
	}

	/**
	 * Maps six known tag labels to their colours by exact string match; any other label leaves the
	 * view's background unchanged.
	 */
	private void setTextBackound(TextView textview, String content) {
		if (content.equals("约Ta看电影")) {
			textview.setBackgroundColor(context.getResources().getColor(
					R.color.tag_movie));
		} else if (content.equals("约Ta旅游")) {
			textview.setBackgroundColor(context.getResources().getColor(
					R.color.tag_travel));
		} else if (content.equals("约Ta唱K")) {
			textview.setBackgroundColor(context.getResources().getColor(
					R.color.tag_sing));
		} else if (content.equals("约Ta吃饭")) {
			textview.setBackgroundColor(context.getResources().getColor(
					R.color.tag_dinner));
		} else if (content.equals("约Ta购物")) {
			textview.setBackgroundColor(context.getResources().getColor(
					R.color.tag_shopping));
		} else if (content.equals("约Ta聊天")) {
			textview.setBackgroundColor(context.getResources().getColor(
					R.color.tag_chatting));
		}
	}

	/**
	 * Holds one row's view references so getView skips findViewById on reused rows.
	 */
	static class ViewHolder {
		RoundImageView photo;
		TextView name;
		TextView signature;
		TextView time;
		TextView distance;
		TextView tag1;
		TextView tag2;
		TextView tag3;
		TextView age;
	}

	/**
	 * Starting options with caching only; getView replaces them before it loads any photo.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true).build();

}

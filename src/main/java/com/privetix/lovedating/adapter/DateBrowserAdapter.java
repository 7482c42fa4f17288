/*
 * Binds a list of date-browse records to list rows, each showing an avatar loaded through
 * Universal Image Loader, a nickname, a sex-and-age badge and a character-index badge. The owner
 * hands over the list with setContacts, which only swaps the reference and does not notify the
 * list. getView recycles rows through a holder kept in the row's tag. The three badge icons are
 * loaded once in the constructor and shared by every row. Tapping an avatar opens
 * UserDetailInfoActivity with that record's user id.
 */
package com.privetix.lovedating.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.privetix.lovedating.R;
import com.privetix.lovedating.activity.UserDetailInfoActivity;
import com.privetix.lovedating.bean.DateDatailBrowser.ResultsEntity;
import com.privetix.lovedating.view.RoundImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 约会浏览数据列表
 * 
 */
public class DateBrowserAdapter extends BaseAdapter {

	private Context context;
	private List<ResultsEntity> contacts;

	/**
	 * Shows the empty_photo placeholder for an empty URI, on failure and while loading, and caches
	 * in memory and on disk; getView later replaces this field.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.empty_photo)
			.showImageOnFail(R.drawable.empty_photo)
			.showImageOnLoading(R.drawable.empty_photo)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.build();
	
	/**
	 * Icons drawn left of the badge text, loaded once and shared by all rows.
	 */
	Drawable dWoman;
	Drawable dMan;
	Drawable dRp;
	
	public DateBrowserAdapter(Context context) {
		this.context = context;
		
		dWoman = context.getResources().getDrawable(R.drawable.pfriend_woman_icon);
		// setCompoundDrawables only draws a drawable within bounds already set, so each icon gets
		// a fixed 24 by 24 pixel box here.
		dWoman.setBounds(0, 0, 24, 24);
		dMan = context.getResources().getDrawable(R.drawable.pfriend_man_icon);
		dMan.setBounds(0, 0, 24, 24);
		dRp = context.getResources().getDrawable(R.drawable.rp);
		dRp.setBounds(0, 0, 24, 24);
	}

	public void setContacts(List<ResultsEntity> jsonlist) {
		this.contacts = jsonlist;
	}
	
	public List<ResultsEntity> getContacts() {
		return contacts;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the adapter can be attached before any data arrives.
		return contacts == null ? 0 : contacts.size();
	}

	@Override
	public ResultsEntity getItem(int position) {
		// Returns null before any list is set; a position outside the list throws from List.get.
		return contacts == null ? null : contacts.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids do not follow a record when the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
			Hodler holder;
			// With no recycled row, inflate one and cache its child views in a holder stored as
			// the tag; otherwise reuse that holder and skip findViewById.
			if (convertView == null) {
				holder = new Hodler();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.list_item_date_browser, null);
				holder.tv_browser_name = (TextView) convertView
						.findViewById(R.id.tv_browser_name);
				holder.tv_browser_sex_age = (TextView) convertView
						.findViewById(R.id.tv_browser_sex_age);
				holder.tv_browser_rp = (TextView) convertView
						.findViewById(R.id.tv_browser_rp);
				holder.photo = (RoundImageView) convertView.findViewById(R.id.photo);
				convertView.setTag(holder);
			} else {
				holder = (Hodler) convertView.getTag();
			}

			ImageLoader.getInstance().displayImage(
					contacts.get(position).getIcon(), holder.photo, options);
			
			holder.tv_browser_name.setText(contacts.get(position)
					.getNickname());
			String sex_s="";
			// Sex 0 is labelled 女 and any other value 男.
			if(contacts.get(position).getSex()==0)
				sex_s="女";
			else
				sex_s="男";
			holder.tv_browser_sex_age.setText(""+sex_s+contacts.get(position)
					.getAge());
			holder.tv_browser_rp.setText(""+contacts.get(position)
					.getCharacterindex());
			// This text replaces the sex-prefixed text set above: an age under 10 gets three
			// leading spaces and others two, so 7 shows as "   7 " and 25 as "  25 ".
			int age = Integer.valueOf(contacts.get(position).getAge());
			if(age<10)
				holder.tv_browser_sex_age.setText("   "+age+" ");
			else
				holder.tv_browser_sex_age.setText("  "+age+" ");
			// Both branches replace the shared options with one that has no loading placeholder,
			// so rows bound after the first use it; the sex test picks the icon and rounded
			// background.
			if(contacts.get(position).getSex()==0)
			{
				options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.showImageForEmptyUri(R.drawable.empty_photo)
				.showImageOnFail(R.drawable.empty_photo)
				.build();
				holder.tv_browser_sex_age.setCompoundDrawables(dWoman,null, null, null);
				holder.tv_browser_sex_age.setBackgroundResource(R.drawable.corner_shape_woman);
			}
			else
			{
				options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.showImageForEmptyUri(R.drawable.empty_photo)
				.showImageOnFail(R.drawable.empty_photo)
				.build();
				holder.tv_browser_sex_age.setCompoundDrawables(dMan,null, null, null);
				holder.tv_browser_sex_age.setBackgroundResource(R.drawable.corner_shape_man);
			}
			// For example, an index of 85 shows " 人品指数85% " with the rp icon on its left.
			holder.tv_browser_rp.setText(" 人品指数"+contacts.get(position).getCharacterindex()+"% ");
			holder.tv_browser_rp.setCompoundDrawables(dRp,null, null, null);
			// A new listener is set on every bind so a recycled row opens the record now at its
			// position; the record is looked up in contacts only when tapped.
			holder.photo.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,UserDetailInfoActivity.class);
					intent.putExtra("userid", ""+contacts.get(position).getUserid());
					context.startActivity(intent);
				}
			});
		return convertView;
	}

	/**
	 * Child views of one row, cached so rebinding skips findViewById.
	 */
	private class Hodler {
		RoundImageView photo;
		TextView tv_browser_name;
		TextView tv_browser_sex_age;
		TextView tv_browser_rp;
	}
}

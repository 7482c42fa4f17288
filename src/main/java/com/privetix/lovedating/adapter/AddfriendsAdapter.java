/*
 * Feeds a list view with Contact rows. Each row shows the contact's name, a photo loaded by
 * Universal Image Loader, and a cover over the photo when the contact's login status is not
 * positive. The contact list comes in from outside through setContacts, and getView and
 * getSectionForPosition read it unchanged, so callers refresh the view after replacing it.
 * getSectionForPosition lets an alphabet index jump to the first contact whose pinyin name starts
 * with a given letter.
 */
package com.privetix.lovedating.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.privetix.lovedating.R;
import com.privetix.lovedating.bean.Contact;
import com.privetix.lovedating.util.PingYinUtil;
import com.privetix.lovedating.view.RoundImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class AddfriendsAdapter extends BaseAdapter {

	private List<Contact> contacts;
	private Context context;
	/**
	 * Shared by every row; memory and disk caching keep recycled rows from fetching the same photo
	 * again.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder()
	.cacheInMemory(true).cacheOnDisk(true).build();
	
	public AddfriendsAdapter(Context context) {
		this.context = context;
	}

	public void setContacts(List<Contact> tempcontacts) {
		this.contacts = tempcontacts;
	}

	public List<Contact> getContacts() {
		return contacts;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the view can be attached before setContacts is called.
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
	public View getView(int position, View v, ViewGroup viewgroup) {
		Hodler hodler;
		// Views are looked up once when a row is inflated and kept in its tag, so a recycled row
		// only has its data rebound.
		if (v == null) {
			hodler = new Hodler();
			v = LayoutInflater.from(context).inflate(
					R.layout.item_list_newfriends, null);
			hodler.contact_from = (TextView) v.findViewById(R.id.contact_from);
			hodler.contact_name = (TextView) v.findViewById(R.id.contact_name);
			hodler.btn_add_contact = (Button) v.findViewById(R.id.btn_add_contact);
			hodler.photo = (RoundImageView)v.findViewById(R.id.photo);
			hodler.photocover = (RoundImageView)v.findViewById(R.id.photo_cover);
			v.setTag(hodler);
		} else {
			hodler = (Hodler) v.getTag();
		}
		hodler.contact_from.setText(contacts.get(position).getName());
		hodler.contact_name.setText(contacts.get(position).getName());
		
		ImageLoader.getInstance().displayImage(contacts.get(position).getPhotoString(), hodler.photo,options);
		
		// A status of 1 or more hides the cover; 0 or a negative status shows it over the photo.
		if(contacts.get(position).getLoginstatus()>0) { 
			hodler.photocover.setVisibility(View.GONE);
		} else {
			hodler.photocover.setVisibility(View.VISIBLE);
		}
		return v;
	}


	private class Hodler {
		TextView contact_from;
		TextView contact_name;
		Button btn_add_contact;
		RoundImageView photo;
		RoundImageView photocover;// 头像蒙层
	}

	/**
	 * Returns the upper-case first character of the name's pinyin, or null for a null name.
	 */
	private String getFirstLetter(String str) {
		if (str == null) {
			return null;
		}
		String pinyin = PingYinUtil.getPingYin(str);
		return pinyin.substring(0, 1).toUpperCase();
	}

	/**
	 * Scans in list order and returns the index of the first contact whose upper-cased pinyin
	 * starts with the given character; e.g. for pinyin "li" and "wang", 'W' gives 1. Contacts with
	 * empty pinyin are skipped, and -1 means there was no match or no list. The argument is
	 * compared as is, so it must itself be upper case to match.
	 */
	public int getSectionForPosition(char position) {
		if (this.contacts != null) {
			for (int i = 0; i < this.contacts.size(); i++) {
				String pinyin = PingYinUtil.getPingYin(this.contacts.get(i)
						.getName());
				if (TextUtils.isEmpty(pinyin)) {
					continue;
				}
				char head = pinyin.toUpperCase().charAt(0);
				if (head == position) {
					return i;
				}
			}
		}
		return -1;
	}
}

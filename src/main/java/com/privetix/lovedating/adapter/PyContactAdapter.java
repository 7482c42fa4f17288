/*
 * Shows contacts in pinyin order, grouped by first letter. setContacts sorts the given list by the
 * uppercase pinyin of each name and inserts a marker entry before each run of names with a new
 * first letter. getView shows a letter heading where the first letter changes and hides the body
 * of marker rows, so a marker row appears as its heading alone. getSectionForPosition finds the
 * row where a given letter starts. The list passed in is sorted and extended in place and kept by
 * reference.
 */
package com.privetix.lovedating.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privetix.lovedating.R;
import com.privetix.lovedating.bean.Contact;
import com.privetix.lovedating.util.PingYinUtil;
import com.privetix.lovedating.view.RoundImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class PyContactAdapter extends BaseAdapter {
	private List<Contact> contacts;
	private Context context;
	DisplayImageOptions options = new DisplayImageOptions.Builder()
	.cacheInMemory(true).cacheOnDisk(true)
	.showImageOnFail(R.drawable.empty_photo) 
	.showImageForEmptyUri(R.drawable.empty_photo)
	.showImageOnLoading(R.drawable.empty_photo) 
	.build();
	
	/**
	 * Photo options: the empty-photo drawable while loading and on failure, fade-in, and MATRIX
	 * scaling.
	 */
	ImageOptions imageOptions = new ImageOptions.Builder()
	// 加载失败显示的图片
	.setFailureDrawableId(R.drawable.empty_photo)
	// 加载中显示的图片
	.setLoadingDrawableId(R.drawable.empty_photo)
	// 开启淡入效果
	.setFadeIn(true)
	.setIgnoreGif(false)
	.setImageScaleType(ImageView.ScaleType.MATRIX)
	.build();
	public PyContactAdapter(Context context) {
		super();
		this.context = context;
	}

	public void setContacts(List<Contact> tempcontacts) {
		if (null != tempcontacts && tempcontacts.size() > 0) {
			// Compares the uppercase pinyin of the two names; if conversion throws, the pair
			// counts as equal.
			Collections.sort(tempcontacts, new Comparator<Contact>() {
				@Override
				public int compare(Contact lhs, Contact rhs) {
					int ret = 0;
					try {
						String temp1 = PingYinUtil.getPingYin(lhs.getName())
								.toUpperCase();
						String temp2 = PingYinUtil.getPingYin(rhs.getName())
								.toUpperCase();
						ret = temp1.compareTo(temp2);
					} catch (Exception e) {
					}
					return ret;
				}

			});
		}
		if (null != tempcontacts) {
			// test holds the first letter of the current group.
			String test = "$";
			if (null != tempcontacts && tempcontacts.size() > 0) {
				int l = tempcontacts.size();
				for (int i = 0; i < l; i++) { // 对给定的List列表进行遍历
					Contact one = tempcontacts.get(i);
					if (null != one 
							&& null != one.getName()
							&& null != getFirstLetter(one.getName())
							&& !test.equals(getFirstLetter(one.getName()))) {
						// Example: names with pinyin AN, BAI, BO become marker A, AN, marker B,
						// BAI, BO. Inserting at i moves the contact to i+1, and l++ extends the
						// loop to reach it. That contact then matches test, so no second marker is
						// added. An entry that already has a tag updates test but gets no marker.
						test = getFirstLetter(one.getName());
						if (null == one.getTag()) {
							Contact contact = new Contact();
							contact.setName(test);
							contact.setTag("$py_guo#");
							tempcontacts.add(i, contact);
							l++;
						}
					}
				}
			}
		}
		// The caller's list, now sorted and with markers added, is kept by reference.
		this.contacts = tempcontacts;
	}

	public List<Contact> getContacts() {
		return contacts;
	}

	@Override
	public int getCount() {
		return null == contacts ? 0 : contacts.size();
	}

	@Override
	public Object getItem(int position) {
		return null == contacts ? null : contacts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Hodler hodler;
		if (convertView == null) {
			hodler = new Hodler();
			convertView = LayoutInflater.from(context).inflate(R.layout.py_contact_list_item, null);
			hodler.tv_letter = (TextView) convertView.findViewById(R.id.tv_letter);
			hodler.contact = (TextView) convertView.findViewById(R.id.contact);
			hodler.photo = (RoundImageView)convertView.findViewById(R.id.photo);
			hodler.photocover = (RoundImageView)convertView.findViewById(R.id.photo_cover);
			hodler.mainlayout_contact=(LinearLayout)convertView.findViewById(R.id.mainlayout_contact);
			convertView.setTag(hodler);
		} else {
			hodler = (Hodler) convertView.getTag();
		}
			// 与上一项首字母相同时隐藏分组字母
			if (position != 0 &&(
					TextUtils.isEmpty(contacts.get(position - 1).getName()) || 
					TextUtils.isEmpty(contacts.get(position).getName()) || 
					getFirstLetter(contacts.get(position - 1).getName())
							.equals(getFirstLetter(contacts.get(position).getName())))) {
				hodler.tv_letter.setVisibility(View.GONE);
			} else {
				// The heading shows at position 0 and wherever the first letter changes. For an
				// empty name the text is not set, so a recycled view keeps its old letter.
				hodler.tv_letter.setVisibility(View.VISIBLE);
				if(!TextUtils.isEmpty(contacts.get(position).getName()) && contacts.get(position).getName().length() >= 1) {
					hodler.tv_letter.setText(PingYinUtil
							.getPingYin(contacts.get(position).getName())
							.toUpperCase().substring(0, 1));
				}
			}
			// Rows without the marker tag show the name, photo and login cover; marker rows hide
			// the whole body.
			if(null == contacts.get(position).getTag() || 
					(null != contacts.get(position).getTag() && !contacts.get(position).getTag().equals("$py_guo#"))){
				hodler.mainlayout_contact.setVisibility(View.VISIBLE);
				hodler.contact.setText(contacts.get(position).getName());
				// Photo strings of 3 characters or fewer get the placeholder instead of a load. A
				// login status above 0 hides the cover; 0 or less shows it.
				if (contacts.get(position).getPhotoString().length() > 3)
					x.image().bind(hodler.photo,contacts.get(position).getPhotoString(), imageOptions);
				else
					hodler.photo.setImageResource(R.drawable.empty_photo);
				if(contacts.get(position).getLoginstatus() > 0)
					hodler.photocover.setVisibility(View.GONE);
				else
					hodler.photocover.setVisibility(View.VISIBLE);
			}else {
				hodler.mainlayout_contact.setVisibility(View.GONE);
			}
		return convertView;
	}

	/**
	 * Returns the uppercase first character of the pinyin, or null for a null name.
	 */
	private String getFirstLetter(String s) {
		return null == s ? null : PingYinUtil.getPingYin(s).substring(0, 1)
				.toUpperCase();
	}

	/**
	 * Scans linearly for the first entry whose pinyin starts with index, and returns -1 when none
	 * does. index must be uppercase, such as 'B'. Because each marker comes before its group, a
	 * match is normally the marker row.
	 */
	public int getSectionForPosition(char index) {
		if (contacts != null) {
			for (int i = 0; i < contacts.size(); i++) {
				String pinyin = PingYinUtil.getPingYin(contacts.get(i).getName());
				if (!TextUtils.isEmpty(pinyin)) {
					char fitstChar = pinyin.toUpperCase().charAt(0);
					if (fitstChar == index)
						return i;
				}
			}
		}
		return -1;

	}

	private class Hodler {
		TextView tv_letter;
		TextView contact;
		RoundImageView photo;
		RoundImageView photocover;
		LinearLayout mainlayout_contact;
	}
}

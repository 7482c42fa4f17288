/*
 * Feeds a list view from a JSON array of records, each row showing the record's "icon" photo and
 * its "nickname" and "seemetime" strings. The array is replaced whole through setDataList and read
 * by index in getView, so the caller refreshes the view after setting it.
 */
package com.privetix.lovedating.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.privetix.lovedating.R;
import com.privetix.lovedating.view.RoundImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BrowserMeAdapter extends BaseAdapter {

	private JSONArray contacts;
	private Context context;
	/**
	 * A missing or empty icon URI shows the empty_photo drawable instead.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder()
	.cacheInMemory(true).cacheOnDisk(true).showImageForEmptyUri(R.drawable.empty_photo).build();

	public BrowserMeAdapter(Context context) {
		this.context = context;
	}

	public void setDataList(JSONArray tempcontacts) {
		this.contacts = tempcontacts;
	}

	public JSONArray getContacts() {
		return contacts;
	}

	@Override
	public int getCount() {
		// No array yet means an empty list.
		return contacts == null ? 0 : contacts.length();
	}

	@Override
	public Object getItem(int position) {
		// Returns null when no array is set or when the element at this index is not a JSON
		// object.
		JSONObject object = null;
		try {
			if (contacts != null) {
				object = contacts.getJSONObject(position);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View v, ViewGroup viewgroup) {
		Hodler hodler;
		if (v == null) {
			hodler = new Hodler();
			v = LayoutInflater.from(context).inflate(
					R.layout.list_item_browser_me, null);
			hodler.tv_browser_name = (TextView) v.findViewById(R.id.tv_browser_name);
			hodler.tv_browser_time = (TextView) v.findViewById(R.id.tv_browser_time);
			hodler.photo = (RoundImageView)v.findViewById(R.id.photo);
			v.setTag(hodler);
		} else {
			hodler = (Hodler) v.getTag();
		}
		// Keys are read in order. If one is missing, getString throws, the rest are skipped for
		// this row, and the exception is only printed.
		try {
			ImageLoader.getInstance().displayImage(contacts.getJSONObject(position).getString("icon"), hodler.photo,options);
			hodler.tv_browser_name.setText(contacts.getJSONObject(position).getString("nickname"));
			hodler.tv_browser_time.setText(contacts.getJSONObject(position).getString("seemetime"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return v;
	}

	private class Hodler {
		TextView tv_browser_name;
		TextView tv_browser_time;
		RoundImageView photo;
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		// Null observers are ignored here rather than passed on to the base class.
		if (observer != null) {
			super.unregisterDataSetObserver(observer);
		}
	}
}

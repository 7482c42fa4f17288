/*
 * Turns one post's array of image URLs into grid cells. The constructor drops null and empty
 * entries, keeps the rest in urls and sets the column count on the grid it is given. getView binds
 * each URL to an ImageView, and a tap opens ShowImagActivity with the filtered array and the
 * tapped position.
 */
package com.privetix.lovedating.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.privetix.lovedating.R;
import com.privetix.lovedating.activity.ShowImagActivity;
import com.privetix.lovedating.view.MyGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态的图片墙：一条动态的图片网格，点击一张打开 ShowImagActivity 大图浏览。
 */
public class NewPhotoWallAdapter extends BaseAdapter {

	private Context context;
	private String[] urls;
	DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true)
			.showImageForEmptyUri(R.drawable.empty_photo)
			.showImageOnFail(R.drawable.empty_photo).build();

	// mode 目前调用处都传 0
	public NewPhotoWallAdapter(Context context, int mode, String[] imageUrls, MyGridView gridView) {
		this.context = context;
		// 空串（如 "".split(";")）不算图片
		List<String> list = new ArrayList<String>();
		for (String url : imageUrls) {
			if (url != null && url.length() > 0) {
				list.add(url);
			}
		}
		// For example, {"a", "", "b"} keeps two URLs, which gives 3 columns. An empty result also
		// gives 3 columns but no cells.
		this.urls = list.toArray(new String[list.size()]);
		// 一张图一列，四张图两列，其余三列
		gridView.setNumColumns(urls.length == 1 ? 1 : (urls.length == 4 ? 2 : 3));
	}

	@Override
	public int getCount() {
		return urls.length;
	}

	@Override
	public Object getItem(int position) {
		return urls[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ImageView imageView;
		if (convertView == null) {
			imageView = new ImageView(context);
			// Cell height is in pixels: 400 when there is a single image, 200 otherwise, and the
			// width fills the column.
			imageView.setLayoutParams(new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, urls.length == 1 ? 400 : 200));
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		} else {
			imageView = (ImageView) convertView;
		}
		ImageLoader.getInstance().displayImage(urls[position], imageView, options);
		// The listener is set on every bind because a recycled cell may now stand for a different
		// position.
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ShowImagActivity.class);
				// The filtered array is passed, so position points into the same list the viewer
				// receives.
				intent.putExtra("imagurls", urls);
				intent.putExtra("position", position);
				context.startActivity(intent);
			}
		});
		return imageView;
	}
}

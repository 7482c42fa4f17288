/*
 * Shows a grid of picked images, building a new fixed-height ImageView for each cell and loading
 * it through ImageDisplayer from the item's thumbnail and source paths. Tapping a cell opens
 * ImageZoomActivity with the whole list and the tapped position.
 */
package com.privetix.lovedating.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ralvotro.multiphotopicker.model.ImageItem;
import com.ralvotro.multiphotopicker.util.ImageDisplayer;
import com.ralvotro.multiphotopicker.view.ImageZoomActivity;

import java.io.Serializable;
import java.util.List;

public class PyqImagGridAdapter extends BaseAdapter {
	private List<ImageItem> mDataList;
	private Context mContext;

	public PyqImagGridAdapter(Context c, List<ImageItem> dataList) {
		mContext = c;
		mDataList = dataList;
	}

	@Override
	public int getCount() {
		return mDataList == null ? 0 : mDataList.size();
	}

	@Override
	public Object getItem(int position) {
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
    @Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ImageItem imageItem = mDataList.get(position);
		// A fresh view is built on every call and convertView is not reused. Each cell fills its
		// column's width, is 250 pixels tall and is center-cropped.
		ImageView imageIv = new ImageView(mContext);
		imageIv.setLayoutParams(new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 250));
		imageIv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		final int temp = position;
		imageIv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
                Intent intent =new Intent(mContext, ImageZoomActivity.class);
                // The cast throws ClassCastException if the list's runtime class is not
                // Serializable.
                intent.putExtra("image_list", (Serializable)mDataList);
                intent.putExtra("current_img_position", temp);
                mContext.startActivity(intent);
			}
		});

		ImageDisplayer.getInstance(mContext).displayBmp(imageIv, imageItem.thumbnailPath, imageItem.sourcePath);

		return imageIv;
	}

	static class ViewHolder {
		private ImageView imageIv;
	}
}

/*
 * Feeds a grid with one cell per ImageItem. Each cell shows the image through ImageDisplayer and
 * shows a tick view only when the item's isSelected is true. The list is the caller's own object,
 * so a change to it or to a flag shows up after notifyDataSetChanged.
 */
package com.ralvotro.multiphotopicker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.privetix.lovedating.R;
import com.ralvotro.multiphotopicker.model.ImageItem;
import com.ralvotro.multiphotopicker.util.ImageDisplayer;

import java.util.List;

/**
 * 相册里图片的网格：缩略图，选中的显示勾。
 */
public class ImageGridAdapter extends BaseAdapter {

    private Context mContext;
    private List<ImageItem> mDataList;

    public ImageGridAdapter(Context context, List<ImageItem> dataList) {
        mContext = context;
        mDataList = dataList;
    }

    @Override
    public int getCount() {
        // A null list gives an empty grid; getItem and getView are only reached for positions
        // below this count.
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled cell carries its holder in its tag, so the child lookups run once per cell
        // view.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_image_grid, parent, false);
            holder = new ViewHolder();
            holder.imageIv = (ImageView) convertView.findViewById(R.id.image);
            holder.selectedIv = (ImageView) convertView.findViewById(R.id.selected_tag);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ImageItem item = mDataList.get(position);
        // The thumbnail is used when its file exists, otherwise the source file.
        ImageDisplayer.getInstance(mContext).displayBmp(holder.imageIv, item.thumbnailPath, item.sourcePath);
        // Set on every bind, because a recycled cell may still show the tick of the item it last
        // held.
        holder.selectedIv.setVisibility(item.isSelected ? View.VISIBLE : View.GONE);
        return convertView;
    }

    static class ViewHolder {
        ImageView imageIv;
        ImageView selectedIv;
    }
}

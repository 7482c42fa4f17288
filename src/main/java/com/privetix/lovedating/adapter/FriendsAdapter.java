/*
 * Shows a list of PyUser as friend rows with avatar, name, signature and a status line. The
 * constructor sets the mode: the context-only form starts with an empty list of its own and shows
 * distance plus time since modification, while the list-taking form shows online status and covers
 * the photo for offline users. setDataList refills the adapter's list in place, so callers still
 * need notifyDataSetChanged.
 */
package com.privetix.lovedating.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.privetix.lovedating.R;
import com.privetix.lovedating.activity.MyApplication;
import com.privetix.lovedating.bean.PyUser;
import com.privetix.lovedating.util.CommonHelper;
import com.privetix.lovedating.util.TimeUtil;
import com.privetix.lovedating.view.RoundImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class FriendsAdapter extends BaseAdapter {

    private Context context;
    private List<PyUser> list;
    DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true).build();
    /**
     * Only assigned by the context-only constructor; the other leaves it null.
     */
    SharedPreferences tempsp;
    private int flag;//1表示显示距离和时间，0表示显示在线状态


    public FriendsAdapter(Context context) {
        this.context = context;
        flag = 1;
        list = new ArrayList<>();
        tempsp = MyApplication.getApplication().sPreferences;
    }

    /**
     * Keeps the caller's list object itself, so a later setDataList clears and refills that same
     * list the caller holds.
     */
    public FriendsAdapter(Context context, List<PyUser> templist) {
        list = templist;
        this.context = context;
        flag = 0;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return this.list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return this.list == null ? null : this.list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = null;
        if (convertView == null) {

            convertView = LayoutInflater.from(context).inflate(
                    R.layout.friends_layout, null);

            viewHolder = new ViewHolder();

            viewHolder.name = (TextView) convertView.findViewById(R.id.name);
            viewHolder.signature = (TextView) convertView.findViewById(R.id.signature);

            viewHolder.photo = (RoundImageView) convertView.findViewById(R.id.photo);
            viewHolder.photocover = (RoundImageView) convertView
                    .findViewById(R.id.photo_cover);
            viewHolder.time = (TextView) convertView.findViewById(R.id.time);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();

        }
        // Reset on each bind because rows are recycled.
        viewHolder.time.setVisibility(View.VISIBLE);

        if ("0".equals(list.get(position).getSex())) {
            // Overwrites the shared options field, whose initial value has no empty-uri or failure
            // placeholder.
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
        ImageLoader.getInstance().displayImage(list.get(position).getIcon(),
                viewHolder.photo, options);
        if (flag > 0) {
            // Distance text is followed directly by the interval text with no separator.
            String time = CommonHelper.getRightDistanceFromDouble(list.get(position).getDistance());
            time += TimeUtil.getTimeInterval(list.get(position).getModificationDate());
            viewHolder.time.setText(time);
        } else {
            // Any positive login status counts as online; zero or below shows the cover over the
            // avatar.
            if (list.get(position).getLogin_statu() > 0) {
                viewHolder.time.setText("在线");
                viewHolder.photocover.setVisibility(View.GONE);
            } else {
                viewHolder.time.setText("不在线");
                viewHolder.photocover.setVisibility(View.VISIBLE);
            }
        }
        viewHolder.name.setText("" + list.get(position).getName());
        String temp = list.get(position).getSign();
        // Cleared explicitly so a recycled row doesn't keep the previous user's signature.
        if (temp != null) {
            viewHolder.signature.setText(temp);
        } else {
            viewHolder.signature.setText("");
        }
        return convertView;
    }

    static class ViewHolder {
        TextView name, time;
        TextView signature;
        RoundImageView photo;
        RoundImageView photocover;

    }

    /**
     * This copies into the existing list; when datalist is that same list there is nothing to copy.
     * This throws when the list is null.
     */
    public void setDataList(List<PyUser> datalist) {
        if (datalist == list) return;
        list.clear();
        list.addAll(datalist);
    }

}

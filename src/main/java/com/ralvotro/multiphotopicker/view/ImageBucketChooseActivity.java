/*
 * Lists the phone's picture folders as read from MediaStore and opens ImageChooseActivity for the
 * folder that is tapped. To build the list, thumbnails are first mapped by image id, then images
 * are grouped by bucket id in the order they are first seen. The tapped folder's items are copied
 * into a fresh list and sent along with the folder name, the remaining room and the pass-through
 * extras. When the chooser returns result 1, this screen hands the same code and data to its own
 * caller and finishes. Any other result leaves it open.
 */
package com.ralvotro.multiphotopicker.view;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.privetix.lovedating.R;
import com.ralvotro.multiphotopicker.model.ImageBucket;
import com.ralvotro.multiphotopicker.model.ImageItem;
import com.ralvotro.multiphotopicker.util.CustomConstants;
import com.ralvotro.multiphotopicker.util.ImageDisplayer;
import com.ralvotro.multiphotopicker.util.IntentConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 相册（按文件夹分组的手机图片）列表，点一个相册进入 ImageChooseActivity 选图。
 * 选图的结果（result code 1，"image_list"）原样交回给启动者。
 */
public class ImageBucketChooseActivity extends Activity {

    /**
     * Filled once in onCreate. The adapter and the click listener index into it by position.
     */
    private List<ImageBucket> mDataList = new ArrayList<ImageBucket>();
    /**
     * How many more pictures the caller can take. It is MAX_IMAGE_SIZE when the extra is absent
     * and is handed on unchanged.
     */
    private int availableSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_image_bucket_choose);
        availableSize = getIntent().getIntExtra(IntentConstants.EXTRA_CAN_ADD_IMAGE_SIZE,
                CustomConstants.MAX_IMAGE_SIZE);
        mDataList = getImageBuckets();

        ListView listView = (ListView) findViewById(R.id.listview);
        listView.setAdapter(new BucketAdapter());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ImageBucket bucket = mDataList.get(position);
                // 每次给一份新的列表，选图页的勾选不会带回到这里
                ArrayList<ImageItem> images = new ArrayList<ImageItem>();
                // Only the id and the two paths are copied, not the selection flag.
                for (ImageItem item : bucket.imageList) {
                    ImageItem copy = new ImageItem();
                    copy.imageId = item.imageId;
                    copy.thumbnailPath = item.thumbnailPath;
                    copy.sourcePath = item.sourcePath;
                    images.add(copy);
                }
                Intent intent = new Intent(ImageBucketChooseActivity.this, ImageChooseActivity.class);
                intent.putExtra(IntentConstants.EXTRA_IMAGE_LIST, images);
                intent.putExtra(IntentConstants.EXTRA_BUCKET_NAME, bucket.bucketName);
                intent.putExtra(IntentConstants.EXTRA_CAN_ADD_IMAGE_SIZE, availableSize);
                // Put only when the caller set it, so both its presence and its value carry
                // through. "info" is always put, as null if the caller gave none.
                if (getIntent().hasExtra("returnToFragment4")) {
                    intent.putExtra("returnToFragment4", getIntent().getBooleanExtra("returnToFragment4", false));
                }
                intent.putExtra("info", getIntent().getStringExtra("info"));
                // The request code is not checked on return; only the result code matters.
                startActivityForResult(intent, 0);
            }
        });
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // ImageChooseActivity 选完图返回 1，交回给启动者
        if (resultCode == 1) {
            // Hands the chooser's data on as is, so the screen that opened this one receives the
            // "image_list" directly.
            setResult(1, data);
            finish();
        }
    }

    /**
     * 从 MediaStore 读出所有图片，按所在文件夹分组；列表按加入时间从旧到新。
     */
    private List<ImageBucket> getImageBuckets() {
        // Thumbnail path keyed by image id as a string. A later row for the same id overwrites an
        // earlier one.
        HashMap<String, String> thumbnails = new HashMap<String, String>();
        Cursor cursor = getContentResolver().query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Thumbnails.IMAGE_ID, MediaStore.Images.Thumbnails.DATA},
                null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                thumbnails.put(cursor.getString(0), cursor.getString(1));
            }
            cursor.close();
        }

        LinkedHashMap<String, ImageBucket> buckets = new LinkedHashMap<String, ImageBucket>();
        // Sorted by DATE_ADDED ascending, so each bucket's list ends with its newest picture. The
        // LinkedHashMap orders buckets by their oldest picture.
        cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                        MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME},
                null, null, MediaStore.Images.Media.DATE_ADDED);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Buckets are keyed by BUCKET_ID, and a bucket's name comes from its first row.
                ImageBucket bucket = buckets.get(cursor.getString(2));
                if (bucket == null) {
                    bucket = new ImageBucket();
                    bucket.bucketName = cursor.getString(3);
                    bucket.imageList = new ArrayList<ImageItem>();
                    buckets.put(cursor.getString(2), bucket);
                }
                ImageItem item = new ImageItem();
                item.imageId = cursor.getString(0);
                item.sourcePath = cursor.getString(1);
                // Null when the image has no thumbnail row; ImageDisplayer then falls back to the
                // source path.
                item.thumbnailPath = thumbnails.get(item.imageId);
                bucket.imageList.add(item);
                // count rises with each add, so it equals the list size.
                bucket.count++;
            }
            cursor.close();
        }
        // Empty when a query returns null or no rows.
        return new ArrayList<ImageBucket>(buckets.values());
    }

    private class BucketAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mDataList.size();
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
            if (convertView == null) {
                convertView = LayoutInflater.from(ImageBucketChooseActivity.this)
                        .inflate(R.layout.item_image_bucket, parent, false);
                holder = new ViewHolder();
                holder.coverIv = (ImageView) convertView.findViewById(R.id.image);
                holder.nameTv = (TextView) convertView.findViewById(R.id.name);
                holder.countTv = (TextView) convertView.findViewById(R.id.count);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            ImageBucket bucket = mDataList.get(position);
            // 封面用最新的一张
            ImageItem cover = bucket.imageList.get(bucket.imageList.size() - 1);
            ImageDisplayer.getInstance(ImageBucketChooseActivity.this)
                    .displayBmp(holder.coverIv, cover.thumbnailPath, cover.sourcePath);
            holder.nameTv.setText(bucket.bucketName);
            // Shown as the count plus the 张 suffix, e.g. "3张".
            holder.countTv.setText(bucket.count + "张");
            return convertView;
        }
    }

    static class ViewHolder {
        ImageView coverIv;
        TextView nameTv;
        TextView countTv;
    }
}

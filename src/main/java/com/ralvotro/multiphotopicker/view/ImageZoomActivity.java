/*
 * A full-screen pager over the image list passed in the "image_list" extra. A missing extra leaves
 * the list empty and the pager blank. Each page is a new ImageView that fits the source image and
 * finishes the activity when tapped. The adapter adds pages to the pager and removes them as it
 * scrolls, using the view itself as the page key.
 */
package com.ralvotro.multiphotopicker.view;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralvotro.multiphotopicker.model.ImageItem;
import com.ralvotro.multiphotopicker.util.ImageDisplayer;
import com.ralvotro.multiphotopicker.util.IntentConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * 全屏左右翻看选中的图片，从 "current_img_position" 那张开始，点一下关闭。
 */
public class ImageZoomActivity extends Activity {

    private List<ImageItem> mDataList = new ArrayList<ImageItem>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unchecked cast of whatever Serializable list the caller put in.
        List<ImageItem> list = (List<ImageItem>) getIntent().getSerializableExtra(IntentConstants.EXTRA_IMAGE_LIST);
        if (list != null) {
            mDataList = list;
        }
        int currentPosition = getIntent().getIntExtra(IntentConstants.EXTRA_CURRENT_IMG_POSITION, 0);

        ViewPager viewPager = new ViewPager(this);
        viewPager.setBackgroundColor(0xff000000);
        setContentView(viewPager);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mDataList.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // The page key is the ImageView itself, so this is an identity check.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(ImageZoomActivity.this);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // 全屏看原图
                ImageDisplayer.getInstance(ImageZoomActivity.this)
                        .displayBmp(imageView, null, mDataList.get(position).sourcePath);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removing the view frees pages that the pager no longer keeps.
                container.removeView((View) object);
            }
        });
        // Called after the adapter is set so the position is honoured; ViewPager clamps a position
        // outside the list.
        viewPager.setCurrentItem(currentPosition);
    }
}

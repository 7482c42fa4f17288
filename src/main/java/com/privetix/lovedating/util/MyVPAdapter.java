/*
 * Pages through a fixed list of ImageViews, using each view itself as the page object.
 * instantiateItem attaches the view at that position and destroyItem detaches it, so the list
 * order is the page order and the list size the page count.
 */
package com.privetix.lovedating.util;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * 图片 ViewPager 的适配器
 */
public class MyVPAdapter extends PagerAdapter {

	private List<ImageView> imageViews;

	public MyVPAdapter(List<ImageView> imageViews) {
		this.imageViews = imageViews;
	}

	@Override
	public int getCount() {
		return imageViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The page key and page view are the same ImageView, so identity is the right test.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView view = imageViews.get(position);
		// A view can have only one parent, so this relies on destroyItem having removed it before
		// the page is shown again.
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Detaching here makes the same ImageView reusable when its page returns.
		container.removeView((View) object);
	}
}

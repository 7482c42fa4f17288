package com.privetix.lovedating.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 大图浏览的 ViewPager。页面是 PinchImageView：图片放大后可左右拖动时，
 * ViewPager 通过 canScrollHorizontally 得知，不会抢走拖动。
 */
public class PinchImageViewPager extends ViewPager {

	public PinchImageViewPager(Context context, AttributeSet attrs) {
		// ViewPager checks each page's canScrollHorizontally before starting its own drag.
		super(context, attrs);
	}

	/** 页面切换监听（与 ViewPager.OnPageChangeListener 相同） */
	public interface OnPageChangeListener extends ViewPager.OnPageChangeListener {
	}
}

/*
 * A ViewPager that arbitrates touch with scrolling parents: on press it stops the parent
 * intercepting, and on each move it keeps the gesture when horizontal motion from the press point
 * is at least vertical motion, otherwise it lets the parent take over.
 */
package com.privetix.lovedating.util;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;

/**
 * 可嵌套在 ListView 等滚动控件中的 ViewPager：横向滑动时不让父控件拦截
 */
public class PicAndListviewPager extends ViewPager {

	private float downX;
	private float downY;

	public PicAndListviewPager(Context context) {
		super(context);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			// Claiming the gesture at press time keeps the parent from stealing it before any
			// movement is known.
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			// 横向为主时自己处理，纵向交还给父控件
			boolean horizontal = Math.abs(ev.getX() - downX) >= Math.abs(ev.getY() - downY);
			getParent().requestDisallowInterceptTouchEvent(horizontal);
			break;
		default:
			break;
		}
		// The ViewPager always gets the event, whoever may intercept later.
		return super.dispatchTouchEvent(ev);
	}
}

/*
 * Paging horizontal scroller. Its single child must be a LinearLayout, and onMeasure widens each
 * item to this view's width so every item fills one page. During a touch, down and move go to the
 * normal scroll handling. On release, the view snaps to a page edge, chosen by fling velocity or
 * by how far into the page it sits, updates currItemIndex and notifies the listener. onMeasure
 * must run before any touch, because onTouchEvent divides by viewWidth.
 */
package com.privetix.lovedating.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ClickableViewAccessibility")
public class MyHorizontalScrollView extends HorizontalScrollView {
	private int viewWidth;
	private List<ViewGroup> itemList = new ArrayList<ViewGroup>();
	private int itemCounts;
	
	private VelocityTracker vTracker = null;
	/**
	 * Kept separately from scrollX and changed only on ACTION_UP. It is clamped to
	 * 0..itemCounts-1.
	 */
	private int currItemIndex = 0;
	private int downX = 0;
	
	private View[] itemViewArr;

	public MyHorizontalScrollView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		vTracker = VelocityTracker.obtain();
	}

	public MyHorizontalScrollView(Context context) {
		this(context, null, 0);
	}

	public MyHorizontalScrollView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	private OnItemChangeListener itemChangeListener;
	
	public interface OnItemChangeListener {
		void changeItem(int currItem, View view);
	}
	
	public void setOnItemChangeListener(OnItemChangeListener itemChangeListener) {
		this.itemChangeListener = itemChangeListener;
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		LinearLayout wrapper = (LinearLayout) getChildAt(0);
		viewWidth = MeasureSpec.getSize(widthMeasureSpec);
		itemCounts = wrapper.getChildCount();
		itemViewArr = new View[itemCounts];

		for (int i = 0; i < wrapper.getChildCount(); i++) {
			View view = wrapper.getChildAt(i);
			// Changes the child's LayoutParams before the superclass measures, so the new width
			// takes effect in this pass.
			view.getLayoutParams().width = viewWidth;
			itemViewArr[i] = view;
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getAction();

		int scrollX = getScrollX();
		// Offset into the current page. Example: viewWidth 1080 and scrollX 2500 give sW 340.
		// Snapping back scrolls by -340 to 2160; snapping forward scrolls by 740 to 3240.
		int sW = scrollX % viewWidth;

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			if (vTracker == null) {
				vTracker = VelocityTracker.obtain();
			} else {
				vTracker.clear();
			}
			vTracker.addMovement(ev);
			downX = (int) ev.getX();
			
			break;
		case MotionEvent.ACTION_MOVE:
			vTracker.addMovement(ev);
			break;
		case MotionEvent.ACTION_UP:
			vTracker.addMovement(ev);
			// Units of 1000 make the velocity pixels per second, so the threshold below is 2000
			// px/s.
			vTracker.computeCurrentVelocity(1000);
			float xV = vTracker.getXVelocity();

			// A positive velocity means the finger moved right, which is a fast fling back to the
			// previous page.
			if (xV > 2000) {
				smoothScrollBy(-sW, 0);
				currItemIndex = currItemIndex > 0 ? currItemIndex - 1 : 0;
				if (itemChangeListener != null)
					itemChangeListener.changeItem(currItemIndex, itemViewArr[currItemIndex]);
				return true;
			} else if (xV < -2000) {
				smoothScrollBy(viewWidth - sW, 0);
				currItemIndex = currItemIndex + 1 >= itemCounts ? itemCounts - 1
						: currItemIndex + 1;
				if (itemChangeListener != null)
					itemChangeListener.changeItem(currItemIndex, itemViewArr[currItemIndex]);
				return true;
			}

			// On a slow release, being more than half into the next page snaps forward. The index
			// moves only if the finger travelled left overall; in the else branch it moves back
			// only if the finger travelled right.
			if (sW > viewWidth / 2) {
				smoothScrollBy(viewWidth - sW, 0);
				
				if (ev.getX() - downX > 0) {
					
				} else {
					currItemIndex = currItemIndex + 1 >= itemCounts ? itemCounts - 1
							: currItemIndex + 1;
					if (itemChangeListener != null)
						itemChangeListener.changeItem(currItemIndex, itemViewArr[currItemIndex]);
				}
			} else {
				smoothScrollBy(-sW, 0);
				
				if (ev.getX() - downX > 0) {
					currItemIndex = currItemIndex > 0 ? currItemIndex - 1 : 0;
					if (itemChangeListener != null)
						itemChangeListener.changeItem(currItemIndex, itemViewArr[currItemIndex]);
				}
			}
			
			// ACTION_UP is always consumed, so the superclass never adds its own fling on top of
			// the snap.
			return true;
		}
		return super.onTouchEvent(ev);
	}
}

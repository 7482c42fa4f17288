/*
 * A scrollable tab bar for a ViewPager. setViewPager stores the pager, installs a page listener
 * and builds one equal-width clickable tab per adapter page; clicking a tab selects that page. The
 * listener stores the current position and offset and redraws, and onDraw reads them to place an
 * indicator bar under the current tab, sliding it toward the next as the pages move. The pager's
 * adapter must be set before setViewPager or notifyDataSetChanged runs.
 */
package com.privetix.lovedating.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * ViewPager 上方的标签条：每页一个标签（文字取 adapter 的 getPageTitle），点标签翻页，
 * 当前页下方画一条随滑动移动的指示线。
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

	/**
	 * Holds only the TextView tabs, which setTextColorResource relies on when casting its
	 * children.
	 */
	private final LinearLayout tabsContainer;
	private final Paint indicatorPaint = new Paint();
	private ViewPager pager;
	/**
	 * Left page index during a scroll, updated by the page listener.
	 */
	private int currentPosition;
	/**
	 * Fraction 0..1 of the way from currentPosition to the next page.
	 */
	private float currentOffset;
	/**
	 * In pixels, not dp.
	 */
	private int indicatorHeight = 8;
	private int textColor = Color.DKGRAY;

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Stretches the tab row to the full width so the weighted tabs fill it when they fit.
		setFillViewport(true);
		// Turns drawing back on for this container so onDraw runs and the indicator is painted.
		setWillNotDraw(false);
		setHorizontalScrollBarEnabled(false);
		tabsContainer = new LinearLayout(context);
		addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		indicatorPaint.setColor(Color.DKGRAY);
	}

	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		// Replaces any listener already set on the pager through this setter.
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				currentPosition = position;
				currentOffset = positionOffset;
				// Redraws on every scroll step so the bar follows the finger.
				invalidate();
			}
		});
		notifyDataSetChanged();
	}

	/** 按 adapter 重建标签（页数或标题变化后调用） */
	public void notifyDataSetChanged() {
		// Rebuilds from scratch, so old tabs and their click listeners are dropped.
		tabsContainer.removeAllViews();
		PagerAdapter adapter = pager.getAdapter();
		int pad = (int) (12 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < adapter.getCount(); i++) {
			// A final copy for the click listener, since i changes each loop.
			final int position = i;
			TextView tab = new TextView(getContext());
			tab.setText(adapter.getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setTextColor(textColor);
			tab.setPadding(pad, pad, pad, pad);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					pager.setCurrentItem(position);
				}
			});
			// Width 0 with weight 1 gives each tab an equal share.
			tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
		}
		// Syncs the bar with the pager's current page, dropping any partial offset.
		currentPosition = pager.getCurrentItem();
		currentOffset = 0;
		invalidate();
	}

	public void setTextColorResource(int resId) {
		// Applies to tabs already built and, through the field, to those built later.
		textColor = getResources().getColor(resId);
		for (int i = 0; i < tabsContainer.getChildCount(); i++) {
			((TextView) tabsContainer.getChildAt(i)).setTextColor(textColor);
		}
	}

	public void setIndicatorColorResource(int resId) {
		indicatorPaint.setColor(getResources().getColor(resId));
		invalidate();
	}

	public void setIndicatorHeight(int indicatorLineHeightPx) {
		indicatorHeight = indicatorLineHeightPx;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// With no tabs there is nothing to point at.
		if (tabsContainer.getChildCount() == 0) {
			return;
		}
		View tab = tabsContainer.getChildAt(currentPosition);
		float left = tab.getLeft();
		float right = tab.getRight();
		// Slides both edges toward the next tab: tabs at 0..100 and 100..200 with offset 0.25 give
		// a bar from 25 to 125.
		if (currentOffset > 0 && currentPosition < tabsContainer.getChildCount() - 1) {
			View next = tabsContainer.getChildAt(currentPosition + 1);
			left += (next.getLeft() - left) * currentOffset;
			right += (next.getRight() - right) * currentOffset;
		}
		// The bar spans the tab's width along the bottom edge, indicatorHeight pixels tall.
		canvas.drawRect(left, getHeight() - indicatorHeight, right, getHeight(), indicatorPaint);
	}
}

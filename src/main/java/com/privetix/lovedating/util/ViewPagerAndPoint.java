/*
 * Builds an image carousel: a pager filled with the given ImageViews inside a FrameLayout, with a
 * row of dot indicators pinned to its bottom. setViewPagerAndPoint builds everything in one pass.
 * It creates the pager, registers the page-change listener, creates one dot per image, sets the
 * adapter, selects the starting page and wraps it all together. The page-change listener repaints
 * the dots and attaches click and long-click handlers to the selected image. Those handlers
 * forward to optional callbacks. The size, margin and colour setters only take effect if they are
 * called before setViewPagerAndPoint.
 */
package com.privetix.lovedating.util;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 联盟动画ViewPager,以及指示动画
 * 
 *
 */
public class ViewPagerAndPoint {

	/**
	 * The constructor replaces this list with the caller's list. Its size fixes both the number of
	 * pages and the number of dots.
	 */
	private List<ImageView> imageViews = new ArrayList<ImageView>();
	/**
	 * Holds one indicator per image, indexed like the pages. It is filled in setDots and read by
	 * onPageSelected.
	 */
	private View[] dots;
	// 下标dp
	private int dotHeight = 15;
	// 下边框dp
	private int bottomMargings = 35;
	// 普通下标颜色
	private int dot_normal = android.R.drawable.presence_invisible;
	// 当前下标颜色
	private int dot_focus = android.R.drawable.presence_online;
	/**
	 * Both callbacks may stay null. The click handlers check for null before forwarding.
	 */
	private onPagerClick pagerClick;
	private onPagerLongClick pagerlongClick;
	/**
	 * Kept so that setViewPagerAndPoint can call onPageSelected itself for the initial page.
	 */
	private ViewPager.OnPageChangeListener pageChangeListener;

	/** 单击pager设置监听 */
	public void setPagerClick(onPagerClick pagerClick) {
		this.pagerClick = pagerClick;
	}
	
	/** 长按pager设置监听 */
	public void setPagerLongClick(onPagerLongClick pagerlongClick) {
		this.pagerlongClick = pagerlongClick;
	}

	private Context context;

	/**
	 * 构造方法
	 * 
	 * @param context
	 *            上下文
	 * @param imageViews
	 *            要显示的图片集合
	 * */
	public ViewPagerAndPoint(Context context, ArrayList<ImageView> imageViews) {
		this.imageViews = imageViews;
		this.context = context;
	}

	/**
	 * 
	 * 设置ViewPager和指示下标
	 * 
	 * @return 设置好的 FrameLayout
	 * 
	 * @param item
	 *            默认显示第几个
	 */
	public FrameLayout setViewPagerAndPoint(int item) {

		PicAndListviewPager viewPager = new PicAndListviewPager(context);
		LinearLayout vpl = setViewPager(viewPager);
		// Must run before any page can be selected, because onPageSelected indexes the dots array
		// that this call creates.
		LinearLayout dotl = setDots(viewPager);
		startInit(viewPager);
		// Click listeners are attached in onPageSelected. Selecting item 0 on a fresh pager does
		// not fire that callback, so it is called here for that page.
		viewPager.setCurrentItem(item);
		// With no images, dots is empty, and onPageSelected(0) would index past its end.
		if (item == 0 && dots.length > 0) {
			pageChangeListener.onPageSelected(0);
		}
		return setMainLinearLayout(vpl, dotl);
	}

	// 绘制最外部框架
	private FrameLayout setMainLinearLayout(LinearLayout vpl, LinearLayout dotl) {
		FrameLayout main_frame = new FrameLayout(context);
		main_frame.addView(vpl);
		// -1 is MATCH_PARENT. The height of the dot strip is the bottom margin value.
		FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(-1, bottomMargings);
		param.gravity = Gravity.BOTTOM;
		main_frame.addView(dotl, param);
		return main_frame;
	}

	// 初始化viewPager
	private void startInit(PicAndListviewPager viewPager) {
		MyVPAdapter adapter = new MyVPAdapter(imageViews);
		viewPager.setAdapter(adapter);
	}

	/** 设置底部边距默认35 */
	public void setBottomMargings(int bottomMargings) {
		this.bottomMargings = bottomMargings;
	}

	/** 设置下标大小默认15 */
	public void setDotHeight(int dotHeight) {
		this.dotHeight = dotHeight;
	}

	// 设置指示下标
	private LinearLayout setDots(PicAndListviewPager viewPager) {
		// The listener is registered here, before the dots exist. It only runs once a page is
		// selected, and by then the loop below has filled the array.
		setVPonChange(viewPager);
		dots = new View[imageViews.size()];
		LinearLayout dot_line = setLinearLayout();
		for (int i = 0; i < imageViews.size(); i++) {
			View dot = new View(context);
			LinearLayout.LayoutParams fl = new LinearLayout.LayoutParams(dotHeight, dotHeight);
			fl.leftMargin = 2;
			fl.rightMargin = 2;
			fl.gravity = Gravity.CENTER;
			dot.setLayoutParams(fl);
			// The first dot always starts highlighted, whatever the initial item is. Selecting
			// that item later moves the highlight to the right dot.
			if (i == 0) {
				dot.setBackgroundResource(dot_focus);
			} else {
				dot.setBackgroundResource(dot_normal);
			}
			dots[i] = dot;
			dot_line.addView(dot);
		}
		LinearLayout wDot = new LinearLayout(context);
		wDot.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(-1, -1);
		param.bottomMargin = bottomMargings;
		wDot.setLayoutParams(param);
		wDot.addView(dot_line);
		return wDot;
	}

	/** 设置普通下标底色 */
	public void setDot_normal(int dot_normal) {
		this.dot_normal = dot_normal;
	}

	/** 设置当前下标底色 */
	public void setDot_focus(int dot_focus) {
		this.dot_focus = dot_focus;
	}

	// 初始化ViewPager属性
	private void setVPonChange(PicAndListviewPager viewPager) {
		viewPager.setOnPageChangeListener(pageChangeListener = new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(final int position) {
				// Every dot is reset before one is highlighted, so exactly one dot shows the focus
				// drawable after each selection.
				for (int i = 0; i < dots.length; i++) {
					dots[i].setBackgroundResource(dot_normal);
				}
				dots[position].setBackgroundResource(dot_focus);
				// Handlers are attached only to the image of the selected page, and they capture
				// its position. An image whose page was never selected has no click handler.
				imageViews.get(position).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (pagerClick != null) {
							pagerClick.pagerDoSomething(v, position);
						}
					}
				});
				
				imageViews.get(position).setOnLongClickListener(new View.OnLongClickListener() {

					@Override
					public boolean onLongClick(View paramView) {
						if (pagerlongClick != null) {
							pagerlongClick.pagerLongclickDoSomething(position);
						}
						// Returning true consumes the long press, so no ordinary click follows it.
						return true;
					}
				});
				
				
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	private LinearLayout setLinearLayout() {
		LinearLayout dot_line = new LinearLayout(context);
		dot_line.setOrientation(LinearLayout.HORIZONTAL);
		// -2 is WRAP_CONTENT, so the dot row is only as wide as its dots and can sit centred.
		LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams(-2, -2);
		param2.gravity = Gravity.CENTER;
		dot_line.setLayoutParams(param2);
		return dot_line;
	}

	// 设置ViewPager属性
	private LinearLayout setViewPager(PicAndListviewPager viewPager) {
		LinearLayout line = new LinearLayout(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -1);
		line.addView(viewPager, params);
		return line;
	}

	// viewPager回调
	public interface onPagerClick {
		public void pagerDoSomething(View v, int position);
	}
	// viewPager回调
		public interface onPagerLongClick {
			public void pagerLongclickDoSomething(int position);
	}

}

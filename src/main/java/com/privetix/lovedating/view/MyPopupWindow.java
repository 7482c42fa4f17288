/*
 * A full-width, wrap-height popup shown at the bottom of a parent view over a translucent colour
 * background. Any tap on the content view closes it.
 */
package com.privetix.lovedating.view;

import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.PopupWindow;

public class MyPopupWindow extends PopupWindow {
	private View mParentView;
	private View mcontentView;
	/**
	 * ARGB black with alpha 0xb0.
	 */
	private int mBackgroundColor = 0xb0000000;
	
	public MyPopupWindow(View contentView) {
		super(contentView, AbsoluteLayout.LayoutParams.MATCH_PARENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT);
		mcontentView = contentView;
		setClickClose();
	}
	
	public MyPopupWindow(View contentView, View parentView) {
		super(contentView, AbsoluteLayout.LayoutParams.MATCH_PARENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT);
		mParentView = parentView;
		mcontentView = contentView;
		setClickClose();
	}
	
	public void setParentView(View v) {
		mParentView = v;
	}
	
	public void setBackgroundColor(int c) {
		mBackgroundColor = c;
	}
	
	@Override
	public void setContentView(View contentView) {
		super.setContentView(contentView);
		mcontentView = contentView;
		// A replaced content view needs the close-on-tap listener attached again.
		setClickClose();
	}
	
	/**
	 * The parent view must come from the two-argument constructor or from setParentView.
	 */
	public void show() {
		if (null == mParentView)
			throw new IllegalArgumentException("ParentView不能为空");
		
		// The background is rebuilt on every show, so a setBackgroundColor call takes effect at
		// the next show.
		setBackgroundDrawable(new ColorDrawable(mBackgroundColor));
		showAtLocation(mParentView, Gravity.BOTTOM, 0, 0);
	}
	
	public void close() {
		dismiss();
	}
	
	private void setClickClose() {
		mcontentView.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				close();
			}
			
		});
	}
}

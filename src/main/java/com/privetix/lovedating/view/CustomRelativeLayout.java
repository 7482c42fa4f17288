/*
 * A RelativeLayout that forwards every size change to one listener, used to notice the soft
 * keyboard resizing the window.
 */
package com.privetix.lovedating.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/** 尺寸变化（软键盘弹出 / 收起）时通知监听者的 RelativeLayout */
public class CustomRelativeLayout extends RelativeLayout {

	/**
	 * Only one listener is kept; setting another replaces it.
	 */
	private KeyboardChangeListener listener;

	public CustomRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnKeyboardChangeListener(KeyboardChangeListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (listener != null) {
			// Every size change is passed on, the first layout included with oldw and oldh 0, so
			// the listener must judge from the heights, for example h < oldh when the keyboard
			// opens.
			listener.onKeyboardChange(w, h, oldw, oldh);
		}
	}

	public interface KeyboardChangeListener {
		void onKeyboardChange(int w, int h, int oldw, int oldh);
	}
}

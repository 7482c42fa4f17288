/*
 * Centres the left drawable and the text together by measuring their combined width and shifting
 * the canvas before the normal TextView drawing.
 */
package com.privetix.lovedating.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

/** 左侧图标和文字一起水平居中的 TextView */
public class DrawableCenterTextView extends TextView {

	public DrawableCenterTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Index 0 of the compound drawables is the left one; without it drawing is unchanged.
		Drawable left = getCompoundDrawables()[0];
		if (left != null) {
			// The body is text width plus drawable padding plus icon width.
			float bodyWidth = getPaint().measureText(getText().toString()) + getCompoundDrawablePadding()
					+ left.getIntrinsicWidth();
			canvas.save();
			// Shifts by half the spare width: a 300 px content area with a 100 px body shifts by
			// 100.
			canvas.translate((getWidth() - getPaddingLeft() - getPaddingRight() - bodyWidth) / 2, 0);
			super.onDraw(canvas);
			// Restoring undoes the shift so later drawing is not offset.
			canvas.restore();
		} else {
			super.onDraw(canvas);
		}
	}
}

/*
 * A ListView that always measures its height against an effectively unbounded AT_MOST limit, so it
 * grows to fit every row instead of scrolling.
 */
package com.privetix.lovedating.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**【扩展ListView】 */
public class ForGetHeightTextView extends ListView {

	public ForGetHeightTextView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public ForGetHeightTextView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public ForGetHeightTextView(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Shifting right by two keeps the size inside the 30 bits MeasureSpec reserves for size;
		// the top two bits hold the mode.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}

}

/*
 * Adds only the XML-inflation constructor; all drawing comes from RoundImageView.
 */
package com.privetix.lovedating.view;

import android.content.Context;
import android.util.AttributeSet;

/** 圆形头像（个人资料页），与 RoundImageView 同样裁成圆 */
public class CircleImageView extends RoundImageView {

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

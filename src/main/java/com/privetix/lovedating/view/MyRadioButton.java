/*
 * Behaves as a plain RadioButton: all three constructors route to initView, which is empty.
 * DatescreenDialog reads only its checked state.
 */
package com.privetix.lovedating.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;

public class MyRadioButton extends RadioButton {

	public MyRadioButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public MyRadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public MyRadioButton(Context context) {
		super(context);
		initView(context);
	}

	private void initView(Context context) {
	}

}

package com.privetix.lovedating.view;

import android.content.Context;
import android.util.AttributeSet;

/** 即 support-v4 的 FragmentTabHost（setup / addTab / setCurrentTab… 都来自它） */
public class FragmentTabHost extends android.support.v4.app.FragmentTabHost {

	/**
	 * Adds nothing; it only lets layouts use this package name.
	 */
	public FragmentTabHost(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

/*
 * A red pill-shaped count label placed at the top-right of a target view. The constructor fixes
 * look and size in dp, and its FrameLayout params with TOP|RIGHT gravity only take effect inside a
 * FrameLayout. setTargetView provides that: it reuses a FrameLayout parent, or swaps the target
 * for a new FrameLayout holding it in its old slot and puts the badge on top.
 */
package com.privetix.lovedating.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 红色圆角的数字角标，挂在目标 View 的右上角。
 * 目标的父布局不是 FrameLayout 时，用一个 FrameLayout 把目标包起来再放角标。
 */
public class BadgeView extends TextView {

	public BadgeView(Context context) {
		super(context);
		float density = getResources().getDisplayMetrics().density;
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(Color.RED);
		// A 9 dp radius is half the 18 dp height, so the ends are full semicircles.
		bg.setCornerRadius(9 * density);
		setBackground(bg);
		setTextColor(Color.WHITE);
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
		setGravity(Gravity.CENTER);
		// A min width equal to the height makes a one-digit badge a circle.
		setMinWidth((int) (18 * density));
		setPadding((int) (5 * density), 0, (int) (5 * density), 0);
		setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				(int) (18 * density), Gravity.TOP | Gravity.RIGHT));
	}

	public void setBadgeCount(int count) {
		// Shown exactly as given, zero and large counts included.
		setText(String.valueOf(count));
	}

	public void setTargetView(View target) {
		// Leaves any earlier parent first, so one badge can be moved between targets.
		if (getParent() != null) {
			((ViewGroup) getParent()).removeView(this);
		}
		// In this case the badge sits at the top-right of the parent FrameLayout, not of the
		// target itself.
		if (target.getParent() instanceof FrameLayout) {
			((FrameLayout) target.getParent()).addView(this);
		} else if (target.getParent() instanceof ViewGroup) {
			ViewGroup parent = (ViewGroup) target.getParent();
			// The target's index and layout params are reused so the wrapper takes its exact place
			// among its siblings.
			int index = parent.indexOfChild(target);
			parent.removeView(target);
			FrameLayout box = new FrameLayout(getContext());
			parent.addView(box, index, target.getLayoutParams());
			// The target fills the wrapper, and the badge, added after it, draws above it; a
			// target with no ViewGroup parent gets no badge.
			box.addView(target, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.MATCH_PARENT));
			box.addView(this);
		}
	}
}

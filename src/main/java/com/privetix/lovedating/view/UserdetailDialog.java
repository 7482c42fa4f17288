/*
 * A bottom-anchored action dialog built from popup_window_list with three entries: cancel, lahei
 * and jubao. Every tap dismisses the dialog first; lahei and jubao then forward to the
 * OnCustomDialogListener when one was given. onCreate sets the layout, wires the clicks, then
 * sizes the window to FragmentBottomTabPager.screenWidth, wraps its height, pins it to the bottom
 * and applies bottomindialogAnim.
 */
package com.privetix.lovedating.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.privetix.lovedating.R;
import com.privetix.lovedating.activity.FragmentBottomTabPager;

public class UserdetailDialog extends Dialog {
	DatescreenDialog dialog;
	private Context mcontext;

	/**
	 * Null when the one-argument constructor is used; each callback checks for that before calling
	 * it.
	 */
	private OnCustomDialogListener customDialogListener;

	public UserdetailDialog(Context context,
			OnCustomDialogListener customDialogListener) {
		super(context, R.style.MyDialog_test);
		this.customDialogListener = customDialogListener;
		mcontext = context;
	}

	/**
	 * No listener is set here, so tapping lahei or jubao only dismisses the dialog.
	 */
	public UserdetailDialog(Context context) {
		super(context, R.style.MyDialog_test);
		mcontext = context;
	}

	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView, because its findViewById calls look up views in
		// this content.
		setContentView(R.layout.popup_window_list);
		initView();
		Window window = this.getWindow();
		window.setWindowAnimations(R.style.bottomindialogAnim);
		WindowManager.LayoutParams wl = window.getAttributes();
		// The width comes from a static field of another class, so it is whatever that field holds
		// when the dialog is created.
		wl.width = FragmentBottomTabPager.screenWidth;
		wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
		wl.gravity = Gravity.BOTTOM;
		window.setAttributes(wl);
	}

	private void initView() {
		TextView tv_date_cancel = (TextView) findViewById(R.id.cancle);
		tv_date_cancel.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				UserdetailDialog.this.dismiss();

			}
		});

		TextView tv_date_mine = (TextView) findViewById(R.id.lahei);
		tv_date_mine.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Dismissal comes before the callback, so lahei runs after the dialog has been
				// asked to close.
				UserdetailDialog.this.dismiss();
				
				if (customDialogListener != null) {
					customDialogListener.lahei();
				}
			}
		});
		TextView tv_date_screen = (TextView) findViewById(R.id.jubao);
		tv_date_screen
				.setOnClickListener(new android.view.View.OnClickListener() {
					public void onClick(View arg0) {
						UserdetailDialog.this.dismiss();
						if (customDialogListener != null) {
							customDialogListener.jubao();
						}
					}
				});

	}

	/**
	 * Both methods are called from click handlers on the UI thread, one per tap, after the dialog
	 * has been dismissed.
	 */
	public interface OnCustomDialogListener {
		public void lahei();
		public void jubao();
	}

}

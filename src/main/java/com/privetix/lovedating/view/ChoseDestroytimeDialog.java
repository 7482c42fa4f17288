/*
 * Shows a bottom sheet with one wheel of destroy times taken from the destroytime string array,
 * and keeps the chosen span in seconds. onCreate starts the wheel on the middle entry and records
 * that entry's seconds. Save overwrites the record with the current entry, and cancel tells the
 * listener before dismissing. getDestroyTime reads that record, so it must be called after
 * onCreate.
 */
package com.privetix.lovedating.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.privetix.lovedating.R;
import com.privetix.lovedating.activity.FragmentBottomTabPager;

import java.util.HashMap;

import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

public class ChoseDestroytimeDialog extends Dialog {
	private Context mcontext;
	private HashMap<String, Long> map;
	private OnCustomDialogListener customDialogListener;
	private String[] times;
	private WheelView times_wheelview;
	EditText etName;

	/**
	 * 回调函数(必须重写该函数)
	 * 
	 */
	public interface OnCustomDialogListener {
		public void back(String result);

		public void onCancle();
	}

	public ChoseDestroytimeDialog(Context context, String name,
			OnCustomDialogListener customDialogListener) {
		super(context);
		this.customDialogListener = customDialogListener;
		mcontext = context;
		map = new HashMap<String, Long>();
	}

	/**
	 * This constructor, like the other one, creates the map that getDestroyTime and onCreate need.
	 */
	public ChoseDestroytimeDialog(Context context,
			OnCustomDialogListener customDialogListener) {
		super(context, R.style.MyDialog_test);
		mcontext = context;
		this.customDialogListener = customDialogListener;
		map = new HashMap<String, Long>();
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_chose_destroytime);

		Button btn_save = (Button) findViewById(R.id.btn_save);
		btn_save.setOnClickListener(clickListener);

		Button btn_cancel = (Button) findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(clickListener);
		times_wheelview = (WheelView) findViewById(R.id.ages_wheelview);
		times = mcontext.getResources().getStringArray(R.array.destroytime);
		ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(
				mcontext, times);
		adapter.setTextSize(16);
		times_wheelview.setViewAdapter(adapter);
		// Starts on the middle item: with three entries that is index 1, which getTime turns into
		// 3600.
		times_wheelview.setCurrentItem(times.length / 2);
		times_wheelview.setVisibleItems(5);
		times_wheelview.setDrawShadows(true);
		times_wheelview.setCyclic(false);
		times_wheelview.setWheelBackground(R.color.white);
		times_wheelview.setWheelForeground(R.color.bg_gray_chosed_transparent);

		Window window = getWindow();
		window.setWindowAnimations(R.style.bottomindialogAnim);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.width = FragmentBottomTabPager.screenWidth;
		wl.gravity = Gravity.BOTTOM;
		window.setAttributes(wl);
		// Records the starting item's seconds, so getDestroyTime has a value even if the user
		// never presses save.
		map.put("time", getTime());
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_save:
				map.put("time", getTime());
				dismiss();
				break;
			case R.id.btn_cancel:
				// Cancel leaves the recorded time as it was, from onCreate or from an earlier
				// save.
				customDialogListener.onCancle();
				dismiss();
				break;
			}
		}
	};

	private long getTime() {
		long time = 0L;
		// Maps wheel positions to seconds: 0 gives 600, 1 gives 3600, 2 gives 86400, and any later
		// position gives 0.
		switch (times_wheelview.getCurrentItem()) {
		case 0:
			time = 600;
			break;
		case 1:
			time = 3600;
			break;
		case 2:
			time = 86400;
			break;
		default:
			break;
		}
		return time;
	}

	public long getDestroyTime() {
		// Unboxing throws if onCreate has not stored the entry yet.
		return map.get("time");
	}
}

/*
 * Shows a bottom sheet with three wheels for day, hour and minute, and on save sends the chosen
 * values as one string to the handler given at construction. Day labels are the first 15 entries
 * of CommonHelper.datetimeData, hours run "00" to "23" and minutes "00" to "59". The wheels exist
 * only after onCreate; getDate falls back to the current time before that, or when the label
 * doesn't parse. getChoiseTime reads a map entry written in onCreate, which getTime always sets to
 * 0.
 */
package com.privetix.lovedating.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.privetix.lovedating.R;
import com.privetix.lovedating.activity.FragmentBottomTabPager;
import com.privetix.lovedating.util.CommonHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

public class ChoseDatetimeDialog extends Dialog {
	private Context mcontext;
	private HashMap<String, Long> map;
	String[] hours;
	String[] minutes;
	private WheelView wheelview_date, wheelview_hour, wheelview_minutes;
	private Handler mhandler;
	private int what;
	String date[];
	private OnCustomDialogListener customDialogListener;

	/**
	 * 回调函数(必须重写该函数)
	 * 
	 */
	public interface OnCustomDialogListener {
		public void back(String result);
	}

	public ChoseDatetimeDialog(Context context, String name,
			OnCustomDialogListener customDialogListener) {
		super(context);
		this.customDialogListener = customDialogListener;
		mcontext = context;
		map = new HashMap<String, Long>();
		date = CommonHelper.datetimeData();
	}

	/**
	 * Only this constructor creates the handler that the save button uses;
	 * the listener constructor leaves it null.
	 */
	public ChoseDatetimeDialog(Context context, Handler handelr, int what) {
		super(context, R.style.MyDialog_test);
		mcontext = context;
		map = new HashMap<String, Long>();
		this.mhandler = handelr;
		this.what = what;
		date = CommonHelper.datetimeData();
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_chose_datetime);

		Button btn_save = (Button) findViewById(R.id.btn_save);
		btn_save.setOnClickListener(clickListener);

		Button btn_cancel = (Button) findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(clickListener);
		wheelview_date = (WheelView) findViewById(R.id.wheelview_date);
		wheelview_hour = (WheelView) findViewById(R.id.wheelview_hour);// 小时
		wheelview_minutes = (WheelView) findViewById(R.id.wheelview_minutes);// 分钟
		initView();

		Window window = getWindow();
		window.setWindowAnimations(R.style.bottomindialogAnim);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.width = FragmentBottomTabPager.screenWidth;
		wl.gravity = Gravity.BOTTOM;
		window.setAttributes(wl);
		// This is the map's only entry, so getChoiseTime unboxes null and throws if called before
		// onCreate.
		map.put("time", getTime());
	}

	private void initView() {
		hours = new String[24];
		for (int i = 0; i < 24; i++) {
			if (i < 10) {
				hours[i] = "0" + i;
			} else {
				hours[i] = i + "";
			}
		}
		minutes = new String[60];
		for (int i = 0; i < 60; i++) {
			if (i < 10) {
				minutes[i] = "0" + i;
			} else {
				minutes[i] = i + "";
			}
		}
		initWeelView(wheelview_minutes, minutes);
		initWeelView(wheelview_hour, hours);
		// Requires datetimeData to return at least 15 labels; the save button indexes this copy
		// and getDate the full array, and both agree on the first 15.
		date_data = new String[15];
		for (int i = 0; i <= 14; i++) {
			date_data[i] = date[i];
		}
		initWeelView(wheelview_date, date_data);
	}

	/**
	 * 返回所选日期，无法解析时返回当前时间
	 */
	public Date getDate() {
		Date dat = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
		// The wheel is null until onCreate, so this check keeps the current time as the result.
		if (wheelview_date != null) {
			String dstr = date[wheelview_date.getCurrentItem()];
			try {
				dat = sdf.parse(dstr);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return dat;
	}

	String[] date_data;

	private View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_save:
				Message msg = mhandler.obtainMessage();
				// The handler tells this dialog's result apart from others by the what value
				// passed to the constructor.
				msg.what = what;
				// Joins the day label, the two-digit hour, a colon and the two-digit minute with
				// no gap between day and hour; for example, hour item 16 and minute item 5 give
				// the day label followed by "16:05".
				msg.obj = date_data[wheelview_date.getCurrentItem()]
						+ hours[wheelview_hour.getCurrentItem()] + ":"
						+ minutes[wheelview_minutes.getCurrentItem()];
				mhandler.sendMessage(msg);
				dismiss();
				break;
			case R.id.btn_cancel:
				dismiss();
				break;
			}
		}
	};

	/**
	 * 初始化滚轮选择器
	 * 
	 * @param weelview
	 * @param datas
	 */
	private void initWeelView(WheelView weelview, String[] datas) {
		ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(
				mcontext, datas);
		adapter.setTextSize(16);
		weelview.setViewAdapter(adapter);
		if (weelview.getId() == R.id.wheelview_date) {
			weelview.setCurrentItem(0);
		} else if (weelview.getId() == R.id.wheelview_hour) {
			Calendar c = Calendar.getInstance();
			c.setTime(new Date());
			// Calendar recomputes its fields for the new zone, so the hour read is the GMT+8 hour;
			// the wheel starts two hours later, so 14 gives item 16, labelled "16".
			c.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
			weelview.setCurrentItem(c.get(Calendar.HOUR_OF_DAY) + 2);
		} else {
			weelview.setCurrentItem(0);
		}
		weelview.setVisibleItems(5);
		weelview.setDrawShadows(true);
		weelview.setCyclic(false);
		weelview.setWheelBackground(R.color.white);
		weelview.setWheelForeground(R.color.bg_gray_chosed_transparent);
	}

	private long getTime() {
		// Returns 0 whatever the wheels show; this is the value stored for getChoiseTime.
		long time = 0l;
		return time;
	}

	public long getChoiseTime() {
		return map.get("time");
	}
}

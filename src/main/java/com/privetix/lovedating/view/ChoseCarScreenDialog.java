/*
 * Presents a filter dialog of radio buttons for sex and a time span, turns the checked ones into a
 * JSON object, and can save and restore those checks across instances. One instance is shared
 * through getInstance until clearDialog drops it. The saved checks live in a static map, so they
 * outlive any dialog. The buttons exist only after onCreate, so getSelectedFieldstring, initdata,
 * initView and setItemOnClick must run after the dialog is shown, and initView also needs initdata
 * to have run at least once.
 */
package com.privetix.lovedating.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.privetix.lovedating.R;
import com.privetix.lovedating.activity.FragmentBottomTabPager;

import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ChoseCarScreenDialog extends Dialog {
	private static ChoseCarScreenDialog single = null;
	private String name;
	private Context mcontext;
	private RadioButton tab_all, tab_boy, tab_girl, tab_one_day,
			tab_three_day, tab_one_hour, tab_quarter;
	/**
	 * Set back to true each time the dialog is dismissed; nothing in this class reads it.
	 */
	public static boolean fistin = true;
	EditText etName;
	/**
	 * Static, so the checks saved by initdata survive clearDialog and a new instance can restore
	 * them.
	 */
	private static HashMap<String, Boolean> chosedmap = new HashMap<String, Boolean>();

	public void clearDialog() {
		single = null;
	}

	private ChoseCarScreenDialog(Context context, String name) {
		super(context, R.style.MyDialog_test);
		this.name = name;
		mcontext = context;
	}
	/**
	 * Later calls return the first instance as it is, ignoring the new context and name, until
	 * clearDialog sets single back to null.
	 */
	public static synchronized ChoseCarScreenDialog getInstance(Context context,
			String name) {
		if (single == null) {
			single = new ChoseCarScreenDialog(context, name);
		}
		return single;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_chose_screen);

		tab_all = (RadioButton) findViewById(R.id.tab_all);
		tab_boy = (RadioButton) findViewById(R.id.tab_boy);
		tab_girl = (RadioButton) findViewById(R.id.tab_girl);
		tab_quarter = (RadioButton) findViewById(R.id.tab_quarter);
		tab_one_hour = (RadioButton) findViewById(R.id.tab_one_hour);
		tab_one_day = (RadioButton) findViewById(R.id.tab_one_day);
		tab_three_day = (RadioButton) findViewById(R.id.tab_three_day);
		TextView title = (TextView) findViewById(R.id.dialog_title);
		title.setText(name);

		Window window = getWindow();
		window.setWindowAnimations(R.style.screendialogWindowAnim);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		// With TOP gravity, y is an offset from the top edge, so the dialog sits 70 pixels down
		// and 10 pixels narrower than the screen width kept by FragmentBottomTabPager.
		wl.y = 70;
		wl.width = FragmentBottomTabPager.screenWidth - 10;
		wl.gravity = Gravity.TOP;
		window.setAttributes(wl);

		this.setOnDismissListener(new OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
				fistin = true;
			}
		});
	}

	public void setItemOnClick(View.OnClickListener clickListener, int... ids) {
		if (ids != null) {
			if (ids.length > 0) {
				for (int i : ids) {
					// Each id must belong to this dialog's layout: findViewById returns null for
					// any other id, and the call then throws.
					findViewById(i).setOnClickListener(clickListener);
				}
			}
		}
	}

	/**
	 * 选取的字段封装为JSONObject返回
	 */
	public JSONObject getSelectedFieldstring() {
		JSONObject jsonobj = new JSONObject();
		try {
			// Boy gives the number 1, girl the number 0 and all the string "2"; with none checked
			// the key is left out, and the time key below works the same way.
			if (tab_boy.isChecked()) {
				jsonobj.put("sex", 1);
			} else if (tab_girl.isChecked()) {
				jsonobj.put("sex", 0);
			} else if (tab_all.isChecked()) {
				jsonobj.put("sex", "2");
			}
			Calendar c = Calendar.getInstance();
			// Time values are strings of seconds, and the quarter button yields 300 and the
			// one-hour button 900: the ids don't match the spans, the labels do.
			if (tab_quarter.isChecked()) {
				jsonobj.put("time", "300");
			} else if (tab_one_hour.isChecked()) {
				jsonobj.put("time", "900");
			} else if (tab_one_day.isChecked()) {
				jsonobj.put("time", "3600");
			} else if (tab_three_day.isChecked()) {
				jsonobj.put("time", "86400");
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonobj;
	}
	/**
	 * Copies each button's checked state into the static map under a fixed key, so a later
	 * instance can restore it through initView.
	 */
	public void initdata() {
		chosedmap.put("tab_all", tab_all.isChecked());
		chosedmap.put("tab_boy", tab_boy.isChecked());
		chosedmap.put("tab_girl", tab_girl.isChecked());
		chosedmap.put("tab_one_day", tab_one_day.isChecked());
		chosedmap.put("tab_three_day", tab_three_day.isChecked());
		chosedmap.put("tab_one_hour", tab_one_hour.isChecked());
		chosedmap.put("tab_quarter", tab_quarter.isChecked());
	}

	public void initView() {
		// Each key must already be in the map, put there by initdata; a missing key returns null,
		// and unboxing it to boolean throws.
		tab_all.setChecked(chosedmap.get("tab_all"));
		tab_boy.setChecked(chosedmap.get("tab_boy"));
		tab_girl.setChecked(chosedmap.get("tab_girl"));
		tab_one_day.setChecked(chosedmap.get("tab_one_day"));
		tab_three_day.setChecked(chosedmap.get("tab_three_day"));
		tab_one_hour.setChecked(chosedmap.get("tab_one_hour"));
		tab_quarter.setChecked(chosedmap.get("tab_quarter"));
	}
}

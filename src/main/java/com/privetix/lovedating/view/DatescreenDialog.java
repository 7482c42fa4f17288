/*
 * Bottom-anchored, full-width filter dialog for dates. It holds a gender choice in three radio
 * buttons and two picker dialogs, one for date content and one for date time. Each picker gets
 * mHandler and its own message code, and handleMessage writes the picked text into the matching
 * TextView. The static chosedmap keeps the radio states and both picker indices across every
 * instance, so a new dialog restores the last saved choice. Pressing the right title button
 * dismisses the dialog, rewrites chosedmap through initdata and passes that same map object to the
 * listener.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privetix.lovedating.R;
import com.privetix.lovedating.activity.FragmentBottomTabPager;

import java.util.HashMap;

public class DatescreenDialog extends Dialog {
	/**
	 * Used as msg.what: the time code updates tv_date_sreen_datetime and the content code updates
	 * tv_date_sreen_datetype.
	 */
	public static final int MESSAGE_UPDATE_TIME = 104;
	public static final int MESSAGE_UPDATE_CONTENT = 105;

	/**
	 * Static, so it outlives each dialog and is shared by all of them. initView casts the picker
	 * values back to Integer, so getChoisedItem must return something that boxes to Integer.
	 */
	private static HashMap<String, Object> chosedmap = new HashMap<String, Object>();
	CommonTitleBar title;
	private Context mcontext;
	/** dialog【连接外部类】回调管理器 */
	private OnCustomDialogListener customDialogListener;
	/** dialog【连接外部类】回调点击按钮的接口,连接外部类 */
	public interface OnCustomDialogListener {
		/** 回调操作 */
		public void back(HashMap<String, Object> map);

	}
	/**
	 * Without a listener, as with the one-argument constructor, "完成" still saves into chosedmap
	 * but reports to no one.
	 */
	public DatescreenDialog (Context context, String name,
			OnCustomDialogListener customDialogListener) {
		super(context, R.style.Dialog_Fullscreen);
		this.customDialogListener = customDialogListener;
		mcontext = context;
	}

	public DatescreenDialog(Context context) {
		super(context, R.style.Dialog_Fullscreen);
		mcontext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_date_screen);
		// The handler must exist before initView runs, because initView passes mHandler into both
		// pickers. The no-argument Handler binds to the looper of the thread running onCreate.
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case MESSAGE_UPDATE_CONTENT:
					// msg.obj must be a String, or this cast throws.
					String date = (String) msg.obj;
					tv_date_sreen_datetype.setText(date);
					break;
				case MESSAGE_UPDATE_TIME:
					String age = (String) msg.obj;
					tv_date_sreen_datetime.setText(age);
					break;
				default:
					break;
				}
			};
		};
		initTitleBar();
		initView();
		Window window2 = getWindow(); // 得到对话框
		window2.setWindowAnimations(R.style.bottomindialogAnim); // 设置窗口弹出动画
		WindowManager.LayoutParams wl2 = window2.getAttributes();
		// The width comes from the static FragmentBottomTabPager.screenWidth, not from this
		// window's own metrics.
		wl2.width = FragmentBottomTabPager.screenWidth;
		wl2.gravity = Gravity.BOTTOM;
		window2.setAttributes(wl2);
	}

	private void initTitleBar() {
		title = (CommonTitleBar) findViewById(R.id.title);
		title.setTitle("筛选约会");
		//返回
		title.setLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dismiss();
			}
		});
		//确定
		title.setReightTvClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The views are still readable after dismiss, so the snapshot taken next reflects
				// the final state of the radios and pickers.
				dismiss();
				initdata();
				if (customDialogListener != null) {
					customDialogListener.back(chosedmap);
				}
			}
		});
		title.setReightTv("完成");
	}

	/**
	 * This reads views and pickers set up in initView, so it must run after initView. It always
	 * writes the same five keys together.
	 */
	public void initdata(){
		chosedmap.put("tab_rb_girl", tab_rb_girl.isChecked());
		chosedmap.put("tab_rb_all", tab_rb_all.isChecked());
		chosedmap.put("tab_rb_man", tab_rb_man.isChecked());
		chosedmap.put("date_content", contentdialog.getChoisedItem());
		chosedmap.put("date_time", timedialog.getChoisedItem());
	}
	/** 约会内容滚动对话框 */
	CommonChoseDialog contentdialog;
	/** 约会时间滚动对话框 */
	CommonChoseDialog timedialog;
	/** 约会内容 */
	TextView tv_date_sreen_datetype;
	/** 约会时间 */
	TextView tv_date_sreen_datetime;
	private RelativeLayout rl_date_sreen_content;
	private RelativeLayout rl_date_sreen_time;
	private MyRadioButton tab_rb_girl;
	private MyRadioButton tab_rb_man;
	private MyRadioButton tab_rb_all;

	String[] datecontent;
	String[] datetime;
	private Handler mHandler;

	public void initView() {
		rl_date_sreen_content = (RelativeLayout) findViewById(R.id.rl_date_sreen_content);
		rl_date_sreen_time = (RelativeLayout) findViewById(R.id.rl_date_sreen_time);
		tab_rb_girl = (MyRadioButton) findViewById(R.id.tab_rb_girl);
		tab_rb_man = (MyRadioButton) findViewById(R.id.tab_rb_man);
		tab_rb_all = (MyRadioButton) findViewById(R.id.tab_rb_all);

		datecontent = mcontext.getResources().getStringArray(
				R.array.screen_date_type);
		datetime = mcontext.getResources().getStringArray(
				R.array.screen_date_time);

		// Since initdata stores all five keys at once, the presence of one key means every value
		// can be cast and restored.
		if (chosedmap.containsKey("tab_rb_man")) {
			tab_rb_girl.setChecked((Boolean) chosedmap.get("tab_rb_girl"));
			tab_rb_man.setChecked((Boolean) chosedmap.get("tab_rb_man"));
			tab_rb_all.setChecked((Boolean) chosedmap.get("tab_rb_all"));
			contentdialog = new CommonChoseDialog(mcontext, datecontent,
					(Integer) chosedmap.get("date_content"), mHandler,
					MESSAGE_UPDATE_CONTENT);
			timedialog = new CommonChoseDialog(mcontext, datetime,
					(Integer) chosedmap.get("date_time"), mHandler,
					MESSAGE_UPDATE_TIME);
		} else {
			// On the first open both pickers start at index 0. The initdata call then seeds
			// chosedmap so later instances take the restore branch.
			contentdialog = new CommonChoseDialog(mcontext, datecontent, 0,
					mHandler, MESSAGE_UPDATE_CONTENT);
			timedialog = new CommonChoseDialog(mcontext, datetime, 0, mHandler,
					MESSAGE_UPDATE_TIME);
			initdata();
		}

		// 填写约会内容
		tv_date_sreen_datetype = (TextView) findViewById(R.id.tv_date_sreen_datetype);
		rl_date_sreen_content.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The pick returns asynchronously through mHandler, not through this listener.
				contentdialog.show();

			}
		});
		// 填写约会时间
		tv_date_sreen_datetime = (TextView) findViewById(R.id.tv_date_sreen_datetime);
		rl_date_sreen_time.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				timedialog.show();
			}
		});
	}
}

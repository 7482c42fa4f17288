/*
 * Shows one date appointment passed in the launching intent under "data", fills the header from
 * that appointment and the poster block from the profile kept in shared preferences, and hosts
 * three tabbed lists (viewers, comments, applicants) in a ViewPager. Tapping the comment label
 * posts SOFTINPUT_VISIBLE to mhandler, which opens the reply bar and points the send button at
 * PublishAppointmentReply. The same handler is passed to the comment fragment's constructor.
 * onCreate must run initView, then initData, then create the handler, then initTabs, because the
 * fragments take id and mhandler and the tab titles read data. The back key and taps outside the
 * input close the reply bar.
 */
package com.privetix.lovedating.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privetix.lovedating.R;
import com.privetix.lovedating.adapter.DatelistAdapter;
import com.privetix.lovedating.bean.PyAppointment;
import com.privetix.lovedating.manager.MyAccountManager;
import com.privetix.lovedating.net.HttpUtil;
import com.privetix.lovedating.util.Constants;
import com.privetix.lovedating.util.TimeUtil;
import com.privetix.lovedating.view.CommonTitleBar;
import com.privetix.lovedating.view.PagerSlidingTabStrip;
import com.privetix.lovedating.view.RoundImageView;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Timer;
import java.util.TimerTask;

import me.maxwin.view.XListView;

import org.apache.http.Header;

public class ActivityMyDatedetail extends FragmentActivity implements
		OnClickListener {
	/**
	 * Message "what" code that handleMessage matches to open the reply bar; onClick and any other
	 * holder of mhandler send it.
	 */
	public static final int SOFTINPUT_VISIBLE = 17;

	CommonTitleBar title;

	PyAppointment data;

	TextView tv_digest, tv_date_flag;

	XListView dateListview;

	PagerSlidingTabStrip tabs;
	ViewPager viewPager;

	TextView tv_comment;

	private Button ok;
	private EditText message_input;

	private LinearLayout message_input_outer;

	TextView name;
	TextView time_and_distance;
	TextView sex_age;
	TextView tv_character;
	TextView tv_treat;

	TextView tv_date_type;
	TextView tv_routet;
	RoundImageView photo;
	ImageView iv_date_type;

	ImageView icon_digest;
	ImageView icon_route;
	TextView tv_apply, tv_review, tv_view_comment;
	/**
	 * Default image options; initData replaces them before the poster photo is loaded.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true).build();

	DateCommentlistFragment dateCommentlistFragment;
	DateApplyerlistFragment dateApplyerlistFragment;

	DatebrowserlistFragment datebrowserlistFragment;

	// 标记回复框是否被显示
	private boolean reply_editext_visible;

	/**
	 * Appointment id copied from data in initData; it is passed to all three fragments and sent as
	 * appointment_id.
	 */
	private int id;
	private Handler mhandler;
	protected Context mcontext;

	private myPagerAdapter myadapter;
	String tel;

	DatelistAdapter datelistAdapter;

	int pagenum = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mcontext = this;
		setContentView(R.layout.activity_my_date_detail);
		initView();
		initData();

		// Built after initData and before initTabs, because initTabs hands mhandler to
		// DateCommentlistFragment; creating it later would give the fragment a null handler.
		mhandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case SOFTINPUT_VISIBLE:
					tv_comment.setVisibility(View.GONE);
					reply_editext_visible = true;
					message_input_outer.setVisibility(View.VISIBLE);
					message_input.setFocusable(true);
					message_input.setFocusableInTouchMode(true);
					message_input.requestFocus();
					// The keyboard is requested 300 ms later on a Timer thread, after the bar has
					// been made visible and focused above.
					Timer timer = new Timer();
					timer.schedule(new TimerTask() {
						public void run() {
							InputMethodManager inputManager = (InputMethodManager) ActivityMyDatedetail.this.mcontext
									.getSystemService(Context.INPUT_METHOD_SERVICE);
							inputManager.showSoftInput(message_input, 0);
						}
					}, 300);
					// Captured so the send button uses the reply target carried by this message; a
					// message sent with no data yields an empty Bundle, which
					// PublishAppointmentReply treats as a reply to the appointment's owner.
					final Bundle bundle = msg.getData();
					ok.setEnabled(true);
					// The listener is replaced each time the bar opens, so each send uses the
					// bundle from the latest message.
					ok.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// Disabled to stop repeat sends; it is enabled again only when a new
							// SOFTINPUT_VISIBLE message reopens the bar, whether or not the post
							// succeeds.
							ok.setEnabled(false);
							// Index 1 is the comment list in myPagerAdapter.getItem, so the user
							// sees the reply appear there.
							viewPager.setCurrentItem(1);// 切换
							try {
								PublishAppointmentReply(id, message_input
										.getText().toString(), bundle);
							} catch (Exception e) {

								e.printStackTrace();
							}
							hideSoftKeyboard(ActivityMyDatedetail.this);
							tv_comment.setVisibility(View.VISIBLE);
							message_input_outer.setVisibility(View.GONE);
						}
					});
					break;
				}
			}
		};
		initTabs();
	}

	protected void initTitleBar() {
		title = (CommonTitleBar) findViewById(R.id.title);
		title.setTitle("详情");
		title.setLeftClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityMyDatedetail.this.finish();
			}
		});
	}

	protected void initView() {
		initTitleBar();
		tv_digest = (TextView) findViewById(R.id.tv_digest);
		tv_date_flag = (TextView) findViewById(R.id.tv_date_flag);
		((RelativeLayout) findViewById(R.id.rl_show_otherinfo))
				.setVisibility(View.GONE);

		tv_comment = (TextView) findViewById(R.id.tv_comment);
		tv_comment.setOnClickListener(this);

		message_input_outer = (LinearLayout) findViewById(R.id.message_input_outer);
		message_input = (EditText) findViewById(R.id.message_input);
		ok = (Button) findViewById(R.id.ok);

		name = (TextView) findViewById(R.id.name);
		time_and_distance = (TextView) findViewById(R.id.time_and_distance);
		sex_age = (TextView) findViewById(R.id.sex_age);
		tv_character = (TextView) findViewById(R.id.tv_character);
		tv_treat = (TextView) findViewById(R.id.tv_treat);
		photo = (RoundImageView) findViewById(R.id.photo);
		iv_date_type = (ImageView) findViewById(R.id.iv_date_type);
		icon_digest = (ImageView) findViewById(R.id.icon_digest);
		icon_route = (ImageView) findViewById(R.id.icon_route);

		tv_apply = (TextView) findViewById(R.id.tv_apply_num);
		tv_date_type = (TextView) findViewById(R.id.tv_date_type);
		tv_routet = (TextView) findViewById(R.id.tv_routet);
		tv_view_comment = (TextView) findViewById(R.id.tv_view_comment_num);
		tv_review = (TextView) findViewById(R.id.tv_review_num);

		viewPager = (ViewPager) findViewById(R.id.viewPager);
		tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);

	}

	protected void initData() {
		// 接收传入的数据:
		data = (PyAppointment) getIntent().getSerializableExtra("data");

		// A flag of -1 marks the appointment as ended, shown as "已结束" (ended).
		if (data.getFlag() == -1) {
			tv_date_flag.setVisibility(View.VISIBLE);
			tv_date_flag.setText("已结束");
		} else {
			tv_date_flag.setVisibility(View.GONE);
		}
		id = data.getId();
		tel = data.getTel();
		JSONObject object = JSON.parseObject(data.getDescription());
		String paytype = object.getString("paytype");
		if (paytype != null) {
			if (paytype.trim().equals("我买单")) {
				tv_treat.setTextColor(getResources().getColor(
						R.color.date_pay_type_me));
			} else if (paytype.trim().equals("求请客")) {
				tv_treat.setTextColor(getResources().getColor(
						R.color.date_pay_type_you));
			} else {
				tv_treat.setTextColor(getResources().getColor(
						R.color.date_pay_type_aa));
			}
		}

		String declare = object.getString("declare");
		String traveldeclare = object.getString("traveldeclare");
		// Text containing "请填写" (please fill in) is treated as an unfilled placeholder and hides
		// the digest row.
		if (declare != null && !declare.trim().contains("请填写")) {
			tv_digest.setVisibility(View.VISIBLE);
			icon_digest.setVisibility(View.VISIBLE);
			tv_digest.setText(declare);
		} else {
			tv_digest.setVisibility(View.GONE);
			icon_digest.setVisibility(View.GONE);
		}
		// Types 1 to 5 each pick an icon, dot colour and label; type 1 also shows a "start -- end"
		// route, hides the pay text and lets traveldeclare replace declare, while types 2 to 5
		// hide the route and show paytype. Other values keep the layout defaults.
		switch (data.getType()) {
		// 就近
		case 1:
			// 就近不显示“我买单”
			tv_treat.setVisibility(View.GONE);
			iv_date_type.setImageResource(R.drawable.discover_date_nearby);
			// The dot icons must be GradientDrawable instances, or this cast throws
			// ClassCastException.
			GradientDrawable myGrad = (GradientDrawable) icon_digest
					.getDrawable();
			myGrad.setColor(mcontext.getResources().getColor(
					R.color.dot_date_travel));
			GradientDrawable myGrad1 = (GradientDrawable) icon_route
					.getDrawable();
			myGrad1.setColor(mcontext.getResources().getColor(
					R.color.dot_date_travel));

			tv_date_type.setText(mcontext.getResources().getString(
					R.string.date_list_travel));
			tv_routet.setText(object.getString("startplace") + " -- "
					+ object.getString("endplace"));
			tv_routet.setVisibility(View.VISIBLE);
			icon_route.setVisibility(View.VISIBLE);
			if (traveldeclare != null && !traveldeclare.trim().contains("请填写")) {
				tv_digest.setVisibility(View.VISIBLE);
				icon_digest.setVisibility(View.VISIBLE);
				tv_digest.setText(traveldeclare);
			} else {
				tv_digest.setVisibility(View.GONE);
				icon_digest.setVisibility(View.GONE);
			}
			break;
		// 电影
		case 2:
			iv_date_type.setImageResource(R.drawable.discover_date_film);
			GradientDrawable myGrad2 = (GradientDrawable) icon_digest
					.getDrawable();
			myGrad2.setColor(mcontext.getResources().getColor(
					R.color.dot_date_movie));

			tv_date_type.setText(mcontext.getResources().getString(
					R.string.date_list_movie));
			tv_routet.setVisibility(View.GONE);
			icon_route.setVisibility(View.GONE);
			tv_treat.setText(paytype);
			tv_treat.setVisibility(View.VISIBLE);
			break;
		// K歌
		case 3:
			iv_date_type.setImageResource(R.drawable.discover_date_sing);
			GradientDrawable myGrad3 = (GradientDrawable) icon_digest
					.getDrawable();
			myGrad3.setColor(mcontext.getResources().getColor(
					R.color.dot_date_sing));
			icon_route.setImageResource(R.drawable.discover_date_sing);

			tv_date_type.setText(mcontext.getResources().getString(
					R.string.date_list_sing));
			tv_routet.setVisibility(View.GONE);
			icon_route.setVisibility(View.GONE);
			tv_treat.setText(paytype);
			tv_treat.setVisibility(View.VISIBLE);
			break;
		// 晚餐
		case 4:
			iv_date_type.setImageResource(R.drawable.discover_date_eat);
			GradientDrawable myGrad4 = (GradientDrawable) icon_digest
					.getDrawable();
			myGrad4.setColor(mcontext.getResources().getColor(
					R.color.dot_date_dinner));

			tv_date_type.setText(mcontext.getResources().getString(
					R.string.date_list_dinner));
			tv_routet.setVisibility(View.GONE);
			icon_route.setVisibility(View.GONE);
			tv_treat.setText(paytype);
			tv_treat.setVisibility(View.VISIBLE);
			break;
		// 运动
		case 5:
			iv_date_type.setImageResource(R.drawable.discover_date_exercise);
			GradientDrawable myGrad5 = (GradientDrawable) icon_digest
					.getDrawable();
			myGrad5.setColor(mcontext.getResources().getColor(
					R.color.dot_date_sports));

			tv_date_type.setText(mcontext.getResources().getString(
					R.string.date_list_sports));
			tv_routet.setVisibility(View.GONE);
			icon_route.setVisibility(View.GONE);
			tv_treat.setText(paytype);
			tv_treat.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
		// Counts are joined to "" because TextView.setText(int) would read the int as a string
		// resource id.
		tv_view_comment.setText("" + data.getReply_count());
		tv_review.setText("" + data.getBrowse_count());
		tv_apply.setText("" + data.getApply_count());

		// 设置发布人的信息
		SharedPreferences tempsp = MyApplication.getApplication().sPreferences;
		// The poster block is filled from the stored profile of the current user, not from fields
		// of data.
		Drawable dWoman = mcontext.getResources().getDrawable(
				R.drawable.pfriend_woman_icon);
		// setCompoundDrawables draws with the bounds already set on the drawable, so each icon is
		// given 24x24 bounds first.
		dWoman.setBounds(0, 0, 24, 24);
		Drawable dMan = mcontext.getResources().getDrawable(
				R.drawable.pfriend_man_icon);
		dMan.setBounds(0, 0, 24, 24);
		Drawable dRp = mcontext.getResources().getDrawable(R.drawable.rp);
		dRp.setBounds(0, 0, 24, 24);
		int age = tempsp.getInt("age_layer", 20);
		// Ages below 10 get one more leading space, e.g. 9 gives "   9 " and 25 gives "  25 ", so
		// the badge keeps a similar width; a missing age reads as 20.
		if (age < 10) {
			sex_age.setText("   " + age + " ");
		} else {
			sex_age.setText("  " + age + " ");
		}

		// xb of 0 selects the woman icon and background; any other value, including the default 1,
		// selects the man style. Both branches build the same image options.
		if (tempsp.getInt("xb", 1) == 0) {
			options = new DisplayImageOptions.Builder().cacheInMemory(true)
					.cacheOnDisk(true).showImageForEmptyUri(R.drawable.empty_photo)
					.showImageOnFail(R.drawable.empty_photo).build();
			sex_age.setCompoundDrawables(dWoman, null, null, null);
			sex_age.setBackgroundResource(R.drawable.corner_shape_woman);
		} else {
			options = new DisplayImageOptions.Builder().cacheInMemory(true)
					.cacheOnDisk(true).showImageForEmptyUri(R.drawable.empty_photo)
					.showImageOnFail(R.drawable.empty_photo).build(); 
			sex_age.setCompoundDrawables(dMan, null, null, null);
			sex_age.setBackgroundResource(R.drawable.corner_shape_man);
		}

		ImageLoader.getInstance().displayImage(
				tempsp.getString("icon", null), photo, options);

		time_and_distance.setText(TimeUtil.getTimeInterval(data.getPublishTime()));
		name.setText(tempsp.getString("usernickname", null));
		// rp is stored as a fraction and scaled by 100, e.g. 0.5F gives " 人品指数50.0% "; the default
		// 1F gives "100.0%".
		tv_character.setText(" 人品指数"
				+ tempsp.getFloat("rp", 1F) * 100 + "% ");
		tv_character.setCompoundDrawables(dRp, null, null, null);
	}

	protected void initTabs() {

		// Integer.parseInt throws NumberFormatException if the stored user id is not numeric; the
		// three fragments are created once here and reused by getItem.
		dateCommentlistFragment = new DateCommentlistFragment(Integer.parseInt(MyAccountManager.getUserId()), id, mhandler, null);
		dateApplyerlistFragment = new DateApplyerlistFragment(id);
		datebrowserlistFragment = new DatebrowserlistFragment(id, Integer.parseInt(MyAccountManager.getUserId()), null);
		myadapter = new ActivityMyDatedetail.myPagerAdapter(
				getSupportFragmentManager());
		viewPager.setAdapter(myadapter);

		// The strip is bound after the pager has its adapter, since it reads page count and titles
		// from it.
		tabs.setViewPager(viewPager);
		tabs.setTextColorResource(R.color.title_bar_background);
		tabs.setIndicatorColorResource(R.color.title_bar_background);
		tabs.setIndicatorHeight(5);
	}

	/**
	 * Only the back key's ACTION_UP is consumed here: it closes an open reply bar and clears the
	 * draft, otherwise it leaves the screen; every other event, including back's ACTION_DOWN, goes
	 * to the default dispatch.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean ret = true;
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_UP) {
			if (reply_editext_visible) {
				reply_editext_visible = false;
				message_input_outer.setVisibility(View.GONE);
				// 清空输入框
				message_input.setText("");
				tv_comment.setVisibility(View.VISIBLE);
			} else {
				onBackPressed();
			}
		} else {
			ret = super.dispatchKeyEvent(event);
		}

		return ret;
	}

	/**
	 * 隐藏系统键盘
	 *
	 */
	public static void hideSoftKeyboard(Activity activity) {
		// The window token comes from the focused view, so nothing is hidden when no view has
		// focus.
		InputMethodManager inputMethodManager = (InputMethodManager) activity
				.getSystemService(Activity.INPUT_METHOD_SERVICE);
		View focus = activity.getCurrentFocus();
		if (focus != null) {
			inputMethodManager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}

	/**
	 * 隐藏键盘
	 */
	private void hideSoftInput(IBinder token) {
		// A null token does nothing; otherwise the keyboard is hidden with HIDE_NOT_ALWAYS and an
		// open reply bar is closed with its draft cleared.
		if (token != null) {
			InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			manager.hideSoftInputFromWindow(token,
					InputMethodManager.HIDE_NOT_ALWAYS);

			if (reply_editext_visible) {
				reply_editext_visible = false;
				message_input_outer.setVisibility(View.GONE);
				// 清空输入框
				message_input.setText("");
				tv_comment.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 分发点击事件，判断键盘是否要隐藏
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only ACTION_DOWN is checked, and the event is always passed on afterwards, so the tapped
		// view still receives it after the keyboard closes.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// 当点击时，如果键盘显示，则隐藏
			View v = getCurrentFocus();
			if (isShouldHideInput(v, ev)) {
				hideSoftInput(v.getWindowToken());
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 判断是否需要隐藏键盘
	 */
	private boolean isShouldHideInput(View v, MotionEvent event) {
		// Only a focused EditText can trigger hiding, and only the touch's Y is compared with the
		// view's vertical span, with strict bounds: for top 1000 and height 100, Y 1050 keeps the
		// keyboard while Y 900 or exactly 1000 hides it.
		if (v != null && (v instanceof EditText)) {
			int[] l = { 0, 0 };
			v.getLocationInWindow(l);
			int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left
					+ v.getWidth();
			if (event.getRawY() > top && event.getRawY() < bottom) {
				return false;
			} else {
				return true;
			}
		}
		return false;
	}

	/**
	 * 发表约会评论接口
	 *
	 * @throws Exception
	 */
	public void PublishAppointmentReply(final int id, String content,
			Bundle bundle) throws Exception {
		// 请求参数
		RequestParams params = new RequestParams();

		// Sender fields come from stored preferences, with empty strings when a key is missing.
		SharedPreferences sp = MyApplication.getApplication().sPreferences;

		params.put("from_tel", sp.getString(Constants.USER_TEL, ""));
		params.put("from_name", sp.getString(Constants.USER_NICKNAME, ""));
		params.put("from_icon", sp.getString(Constants.USER_ICON, ""));
		params.put("content", content);
		params.put("appointment_id", id);

		// 回复某人的时候
		if (bundle.containsKey(Constants.REPLY_TEL)) {
			params.put("to_tel", bundle.getString(Constants.REPLY_TEL));
			params.put("to_name", bundle.getString(Constants.REPLY_NAME));
			params.put("to_icon", bundle.getString(Constants.REPLY_ICON));
		} else {
			// 回复楼主：
			params.put("to_tel", data.getTel());
			params.put("to_name", sp.getString(Constants.USER_NICKNAME, ""));
			params.put("to_icon", sp.getString(Constants.USER_ICON, ""));

		}

		HttpUtil.post("/PublishAppointmentReply", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						// The UI changes only when the body parses and "result" reads "true": the
						// comment list reloads, the input clears, the reply count rises by one and
						// tab 1's title is rebuilt; failures leave the screen as it is.
						if (responseBody != null) {
							JSONObject json = JSONObject.parseObject(new String(
									responseBody));
							if (json != null) {
								if (json.containsKey("result")) {
									if (json.getString("result").equals("true")) {
										dateCommentlistFragment.refreshList();
										message_input.setText("");
										data.setReply_count(data
												.getReply_count() + 1);
										myadapter.refreshTitle(1);
										// Both adapter and strip are notified so the strip redraws
										// the updated title text.
										myadapter.notifyDataSetChanged();
										tabs.notifyDataSetChanged();
									}
								}
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
							Throwable error) {
					}
				});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_comment:
			// This message carries no data, so the reply goes to the appointment's owner.
			Message msg = mhandler.obtainMessage();
			msg.what = SOFTINPUT_VISIBLE;
			msg.sendToTarget();
			break;

		default:
			break;
		}

	}

	/**
	 * Serves the three fragments built in initTabs: 0 is viewers, 1 comments, 2 applicants; any
	 * other position returns null, and getCount is the title count, 3.
	 */
	class myPagerAdapter extends FragmentPagerAdapter {

		/**
		 * Titles are built when the adapter is created, so data must already be set, which
		 * onCreate ensures by calling initData before initTabs.
		 */
		String[] title = new String[] { data.getBrowse_count() + "人看过",
				data.getReply_count() + "人评论", data.getApply_count() + "人报名" };

		public myPagerAdapter(FragmentManager fm) {

			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			switch (position) {
			case 0:

				return datebrowserlistFragment;
			case 1:
				return dateCommentlistFragment;
			case 2:

				return dateApplyerlistFragment;
			}
			return null;
		}

		/**
		 * Rebuilds one title from the current counts in data: 1 for comments, 2 for applicants; 0
		 * and other values change nothing, and the new text shows only after notifyDataSetChanged
		 * on the adapter and strip.
		 */
		public void refreshTitle(int i) {
			switch (i) {

			case 0:

				break;
			case 1:
				title[i] = data.getReply_count() + "人评论";
				break;
			case 2:

				title[i] = data.getApply_count() + "人报名";
				break;
			default:
				break;
			}
		}

		@Override
		public int getCount() {
			return title.length;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Positions come from the pager in the range 0 to getCount() - 1, matching the array.
			return title[position];
		}
	}

}

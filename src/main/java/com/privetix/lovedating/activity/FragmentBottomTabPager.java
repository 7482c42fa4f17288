/*
 * Main screen: one activity hosts six tab fragments plus a seventh "me" tab that is only a menu of
 * links to other screens. The tab buttons call showTab, which adds each fragment on its first
 * visit, tagged with its index, and afterwards only shows or hides it. Other screens reach this
 * activity through the static mhandler, and it passes events on to the static handlers of
 * NewFragment1, Fragment1, Fragment3 and DynamicFragment. Filter values, unread notices and the
 * screen size live in static fields that other screens can read.
 */
package com.privetix.lovedating.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privetix.lovedating.R;
import com.privetix.lovedating.manager.MyAccountManager;
import com.privetix.lovedating.view.ChoseScreenDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页：底部标签切换 附近、消息、动态、发现、路线、朋友圈 和 我。
 * 其他界面通过静态的 mhandler 通知新动态(4097/4098)、新评论(4099/4100)和资料变化(4103)。
 */
public class FragmentBottomTabPager extends FragmentActivity implements View.OnClickListener {

	/**
	 * Created in onCreate and replaced whenever the activity is created again; it is null until
	 * then.
	 */
	public static Handler mhandler;
	// 未读的动态通知和评论通知（推送的 JSON）
	public static List<String> pyqmessage = new ArrayList<String>();
	/**
	 * This class only appends to these lists, one JSON string per notice. pyq_notice_num counts
	 * dynamic notices since the last 4098 and supplies the badge number.
	 */
	public static List<String> commentmessage = new ArrayList<String>();
	public static int pyq_notice_num = 0;
	// 动态筛选条件，由 PyqScreenDialog 修改：性别 "0/1/2"，时间（秒）
	public static String SEX = "2";
	/**
	 * 24 * 60 * 60 = 86400 seconds, so the default time window is one day.
	 */
	public static int TIME = 24 * 60 * 60;
	/**
	 * Filled in onCreate from the default display's pixel metrics; both are 0 until then.
	 */
	public static int screenWidth, screenHeigh;

	private static final int REQUEST_CODE_SET = 1;
	/**
	 * Index i in fragments matches index i in tabs and is also that fragment's tag. tabs has one
	 * more entry, so index 6, the "me" tab, has no fragment.
	 */
	private final Class[] fragments = {NewFragment1.class, NewFragment2.class, DynamicFragment.class,
			FindFragment.class, Fragment1.class, Fragment3.class};
	// 最后一个是“我”
	private final int[] tabs = {R.id.tab_nearby, R.id.tab_message, R.id.tab_dynamic, R.id.tab_find,
			R.id.tab_route, R.id.tab_pyq, R.id.tab_me};
	// 动态页的 好友、同城、全国，依次发 DynamicFragment.FRIEND、LOCAL、NATIONAL
	private final int[] dynamicTabs = {R.id.btn_dynamic_friend, R.id.btn_dynamic_local, R.id.btn_dynamic_national};
	private TextView tv_me_name, btn_filter, badge_dynamic, badge_comment;
	private LinearLayout layout_me, layout_me_menu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.activityList.add(this);
		setContentView(R.layout.activity_fragment_bottom_tab);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeigh = dm.heightPixels;

		layout_me = (LinearLayout) findViewById(R.id.layout_me);
		layout_me_menu = (LinearLayout) findViewById(R.id.layout_me_menu);
		tv_me_name = (TextView) findViewById(R.id.tv_me_name);
		btn_filter = (TextView) findViewById(R.id.btn_filter);
		badge_dynamic = (TextView) findViewById(R.id.badge_dynamic);
		badge_comment = (TextView) findViewById(R.id.badge_comment);
		int[] ids = {R.id.tv_me_name, R.id.btn_filter, R.id.btn_my_profile, R.id.btn_my_date, R.id.btn_browser_me,
				R.id.btn_blacklist, R.id.btn_feedback, R.id.btn_group_chat, R.id.btn_go_now, R.id.btn_setting};
		for (int id : ids) {
			findViewById(id).setOnClickListener(this);
		}
		for (int id : tabs) {
			findViewById(id).setOnClickListener(this);
		}
		for (int id : dynamicTabs) {
			findViewById(id).setOnClickListener(this);
		}
		// Fills the name line once at start; message 0x1007 refreshes it later.
		showMe();

		mhandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 4097:// 新的动态通知
					pyqmessage.add((String) msg.obj);
					// The badge shows the running count, so three notices before the user looks
					// shows "3". The comment badge is only shown or hidden and carries no number.
					pyq_notice_num++;
					badge_dynamic.setText(pyq_notice_num + "");
					badge_dynamic.setVisibility(View.VISIBLE);
					// Fragment3 is told only when its handler is set.
					if (Fragment3.mhandler != null) {
						Fragment3.mhandler.sendEmptyMessage(Fragment3.MESSAGE_HINT_PYQ_SHOW);
					}
					break;
				case 4098:// 动态通知已查看
					// Resets the counter and hides the badge; the strings already in pyqmessage
					// are kept.
					pyq_notice_num = 0;
					badge_dynamic.setVisibility(View.GONE);
					break;
				case 4099:// 新的评论通知
					commentmessage.add((String) msg.obj);
					badge_comment.setVisibility(View.VISIBLE);
					break;
				case 4100:// 评论通知已查看
					badge_comment.setVisibility(View.GONE);
					break;
				case 0x1007:// 昵称、年龄已修改
					showMe();
					break;
				}
			}
		};
		// Opens on the nearby tab, which also sets the filter button and tab colours for index 0.
		showTab(0);
	}

	private void showMe() {
		tv_me_name.setText(MyAccountManager.getNickName() + "  " + MyAccountManager.getAge() + "岁");
	}

	/**
	 * 显示第 index 个标签，其余隐藏；标签页第一次显示时才创建
	 */
	private void showTab(int index) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		for (int i = 0; i < fragments.length; i++) {
			// Tags are the indexes as strings, so a fragment added earlier is found again and not
			// added a second time.
			Fragment f = fm.findFragmentByTag(i + "");
			if (i == index && f == null) {
				// On the first visit the fragment is created by class name and added under tag i.
				// Later visits take the show branch, so each fragment keeps its state while it is
				// hidden.
				ft.add(R.id.tab_content, Fragment.instantiate(this, fragments[i].getName()), i + "");
			} else if (i == index) {
				ft.show(f);
			} else if (f != null) {
				ft.hide(f);
			}
		}
		ft.commit();
		// index equals fragments.length (6) only for the "me" tab. In that case every fragment is
		// hidden and this menu takes their place.
		layout_me_menu.setVisibility(index == fragments.length ? View.VISIBLE : View.GONE);
		// The filter button belongs to tab 0, and the friend/local/national switch belongs to tab
		// 2.
		btn_filter.setVisibility(index == 0 ? View.VISIBLE : View.GONE);
		for (int id : dynamicTabs) {
			findViewById(id).setVisibility(index == 2 ? View.VISIBLE : View.GONE);
		}
		for (int i = 0; i < tabs.length; i++) {
			((TextView) findViewById(tabs[i])).setTextColor(i == index
					? getResources().getColor(R.color.title_bar_background) : Color.GRAY);
		}
	}

	@Override
	public void onClick(View v) {
		// A button's position in tabs is the index passed to showTab. For example, tab_find at
		// position 3 shows FindFragment.
		for (int i = 0; i < tabs.length; i++) {
			if (v.getId() == tabs[i]) {
				showTab(i);
				return;
			}
		}
		for (int i = 0; i < dynamicTabs.length; i++) {
			if (v.getId() == dynamicTabs[i]) {
				// The message code is DynamicFragment.FRIEND plus the button's position, so the
				// third button sends FRIEND + 2.
				DynamicFragment.mhandler.sendEmptyMessage(DynamicFragment.FRIEND + i);
				// 选中的一项白底蓝字
				for (int id : dynamicTabs) {
					TextView t = (TextView) findViewById(id);
					t.setBackgroundColor(id == dynamicTabs[i] ? Color.WHITE : Color.TRANSPARENT);
					t.setTextColor(id == dynamicTabs[i] ? getResources().getColor(R.color.title_bar_background) : Color.WHITE);
				}
				return;
			}
		}
		switch (v.getId()) {
		case R.id.btn_filter:
			// 附近的人筛选：关闭时把所选性别和时间交给 NewFragment1 重新加载
			final ChoseScreenDialog dialog = new ChoseScreenDialog(this, "筛选", layout_me.getHeight());
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface d) {
					// The sex and time are read from the dialog when it closes, and NewFragment1
					// receives them only when its handler is set.
					if (NewFragment1.mhandler != null) {
						Message msg = NewFragment1.mhandler.obtainMessage();
						Bundle bundle = new Bundle();
						bundle.putString("sex", dialog.getsex());
						bundle.putString("time", dialog.gettime());
						msg.setData(bundle);
						msg.sendToTarget();
					}
				}
			});
			dialog.show();
			// 确定：关闭并按所选重新加载；取消：关闭，不改筛选
			dialog.setItemOnClick(new View.OnClickListener() {
				@Override
				public void onClick(View b) {
					if (b.getId() == R.id.btn_cancel) {
						// Removing the listener before dismiss means Cancel closes without sending
						// anything, so NewFragment1 keeps its current filter. OK keeps the
						// listener and so triggers the reload.
						dialog.setOnDismissListener(null);
					}
					dialog.dismiss();
				}
			}, R.id.btn_ok, R.id.btn_cancel);
			break;
		case R.id.tv_me_name:
		case R.id.btn_my_profile:
			startActivity(new Intent(this, UserDetailInfoActivity.class));
			break;
		case R.id.btn_my_date:
			startActivity(new Intent(this, MydateActivity.class));
			break;
		case R.id.btn_browser_me:
			startActivity(new Intent(this, ActivityBrowserMe.class));
			break;
		case R.id.btn_blacklist:
			startActivity(new Intent(this, ActivityBlackList.class));
			break;
		case R.id.btn_feedback:
			startActivity(new Intent(this, FeedbackActivity.class));
			break;
		case R.id.btn_group_chat:
			startActivity(new Intent(this, LaunchGroupChatActivity.class));
			break;
		case R.id.btn_go_now:
			startActivity(new Intent(this, GoRightNowActivity.class));
			break;
		case R.id.btn_setting:
			// Settings is opened for a result so that a logout there, result 66, can be handled in
			// onActivityResult.
			startActivityForResult(new Intent(this, SetActivity.class), REQUEST_CODE_SET);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 66：设置界面已退出登录
		if (requestCode == REQUEST_CODE_SET && resultCode == 66) {
			// The application's clerActivity runs before LoginActivity starts, and then this
			// screen finishes as well.
			MyApplication.getApplication().clerActivity();
			startActivity(new Intent(this, LoginActivity.class));
			finish();
		}
	}

	/**
	 * 选择身份（乘客/车主），通知路线页 Fragment1 更新标题
	 */
	public void showRoleDialog() {
		final String[] roles = new String[]{"我是乘客", "我是车主"};
		new AlertDialog.Builder(this).setTitle("请您选择身份？").setItems(roles, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				SharedPreferences.Editor edit = MyApplication.getApplication().sPreferences.edit();
				// which is the list position: 0 for passenger and 1 for driver. It is saved as
				// usertype and also used as the message code sent to Fragment1.
				edit.putInt("usertype", which);
				edit.commit();
				// The saved usertype is kept even when Fragment1 has no handler to notify.
				if (Fragment1.mhandler != null) {
					Fragment1.mhandler.sendEmptyMessage(which);
				}
			}
		}).show();
	}

	/**
	 * 按顺序放置若干 Fragment 的分页适配器
	 */
	public static class TabsAdapter extends FragmentPagerAdapter {
		private final Context mContext;
		/**
		 * Fragment classes are held in page order, and getItem creates a new instance by class
		 * name for the requested position.
		 */
		private final List<Class<?>> mTabs = new ArrayList<Class<?>>();

		public TabsAdapter(FragmentActivity activity) {
			super(activity.getSupportFragmentManager());
			mContext = activity;
		}

		/**
		 * notifyDataSetChanged lets an attached pager pick up the new count.
		 */
		public void addTab(Class<?> clss) {
			mTabs.add(clss);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return mTabs.size();
		}

		@Override
		public Fragment getItem(int position) {
			return Fragment.instantiate(mContext, mTabs.get(position).getName());
		}
	}
}

/*
 * Hosts two tabs of the user's dates, published and applied-to, each backed by a fragment. The
 * publish button asks the server whether the user already has a date today. It then opens the
 * publish screen directly, or first asks to end the existing date with a second request. A static
 * Handler, also passed to DateManageDialog, turns delete mode on or off in whichever tab is
 * visible. Pending requests are cancelled when the screen stops.
 */
package com.privetix.lovedating.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.privetix.lovedating.R;
import com.privetix.lovedating.manager.MyAccountManager;
import com.privetix.lovedating.net.HttpUtil;
import com.privetix.lovedating.util.CommonHelper;
import com.privetix.lovedating.util.KLog;
import com.privetix.lovedating.view.CommonTitleBar;
import com.privetix.lovedating.view.CustomDialog;
import com.privetix.lovedating.view.DateManageDialog;
import com.privetix.lovedating.view.PagerSlidingTabStrip;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

/**
 * 我的约会
 */
public class MydateActivity extends FragmentActivity {

	/**
	 * The what-codes handled by mhandler: 1 turns delete mode on in the visible tab, and 2 turns
	 * it off.
	 */
	public static final int MESSSAGE_SHOW_DELETE_LIST = 1 ;
	
	public static final int MESSSAGE_HIDE_DELETE_LIST = 2 ;
	
	/**
	 * Static, and replaced each time onCreate runs, so it always refers to the most recently
	 * created instance.
	 */
	public  static Handler mhandler ;
	
	CommonTitleBar title ;
	
	ViewPager viewPager ;
	
	MydateListFragment  mydateListFragment ;
	
	MyApplyDateFragment myApplyDateFragment ;
	
	PagerSlidingTabStrip  tabs ;
	
	private ImageView imagview_publish;				//发布按钮
	
	private DateManageDialog  dialog ;
	
	private Context mContext ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mydate);
		title = (CommonTitleBar) findViewById(R.id.title);
		title.setTitle("我的约会");
		title.setLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		title.setReightTVGone(true);	
		title.setReightIVGone(true);
		
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		// Both fragments are created once here. The adapter returns them for positions 0 and 1.
		mydateListFragment = new MydateListFragment();
		myApplyDateFragment = new MyApplyDateFragment() ;
		viewPager.setAdapter(new myPagerAdapter(getSupportFragmentManager()));
		
		
		tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		// The strip is bound only after the pager has its adapter, which supplies the tab titles.
		tabs.setViewPager(viewPager);
		tabs.setTextColorResource(R.color.title_bar_background);
		tabs.setIndicatorColorResource(R.color.title_bar_background);
		tabs.setIndicatorHeight(5);

		MyApplication.activityList.add(this);
		mContext = this ;
		initView();
		mhandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case MESSSAGE_SHOW_DELETE_LIST:
					refreshList(  true);
					break;
				case MESSSAGE_HIDE_DELETE_LIST :
					refreshList(false) ;
					break ;
				default :
					break ;
				}
			}
		};
		// Must come after mhandler is built, because the dialog receives the handler at
		// construction.
		dialog = new DateManageDialog(mContext, mhandler);
	}
	/**
	 * The apply tab is checked first. If neither fragment is visible, nothing changes.
	 */
	private void refreshList(boolean delete){
		if(myApplyDateFragment.isVisible()){
			myApplyDateFragment.setModeDelete(delete);
		}else if(mydateListFragment.isVisible()){
			mydateListFragment.setModeDelete(delete);
		}
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Lets later getIntent calls see the newest Intent instead of the one that first created
		// the activity.
		setIntent(intent);
	}

	private void initView() {
		imagview_publish = (ImageView) findViewById(R.id.imagview_publish);
		imagview_publish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IfHasNoOutOfDataAppointment();
			}
		});
	}
	public void  showAlertDialog(){
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setMessage("已有进行中的约会，发布新约会将自动结束上次约会。是否确认发布新约会？");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Intent intent = new Intent(MydateActivity.this, ActivityPublishDate.class);
				startActivity(intent);
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/**
	 * Posts userid to the day check. The reply leads to one of three paths: open the publish
	 * screen, ask to end the existing date, or pass the reply to CheckMessage. A malformed reply
	 * is only printed to the log.
	 */
	private void IfHasNoOutOfDataAppointment(){
		RequestParams params = new RequestParams(HttpUtil.getAbsoluteUrl("/50/5004"));
		params.addBodyParameter("userid", MyAccountManager.getUserId());
		HttpUtil.XutilsPost(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				KLog.json("获取当天是否约会", result);
				try {
					JSONObject jsonObject = new JSONObject(result);
					// Both code and message must match. A "100" reply with any other message goes
					// to CheckMessage, and a missing key throws JSONException.
					if (jsonObject.getString("code").equals("100")&&jsonObject.getString("message").equals("当天尚未发布约会信息")){
						Intent intent = new Intent(MydateActivity.this, ActivityPublishDate.class);
						startActivity(intent);
					}else if (jsonObject.getString("code").equals("101")){
						// For example, {"code":"101","results":{"engagementid":42}} gives appId
						// 42, which is passed to the confirmation dialog.
						int appId = jsonObject.getJSONObject("results").getInt("engagementid");
						KLog.d("删除动态ID",appId+"");
						showAlertDialog(appId);
					}else{
						CommonHelper.CheckMessage(MydateActivity.this,result);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				Toast.makeText(MydateActivity.this,"网络连接超时",Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {

			}

			@Override
			public void onFinished() {

			}
		});
	}
	/**
	 * On confirm, posts userid and engagementid to end the existing date. The publish screen opens
	 * only if CheckResoult accepts the reply.
	 */
	public void  showAlertDialog(final int appId){
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setMessage("已有进行中的约会，发布新约会将自动结束上次约会。是否确认发布新约会？");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				RequestParams params = new RequestParams(HttpUtil.getAbsoluteUrl("/50/5005"));
				params.addBodyParameter("userid", MyAccountManager.getUserId());
				params.addBodyParameter("engagementid",appId+"");
				HttpUtil.XutilsPost(params, new Callback.CommonCallback<String>() {
					@Override
					public void onSuccess(String result) {
						KLog.json("删除今天约会",result);
						try {
							JSONObject jsonObject = new JSONObject(result);
							if (CommonHelper.CheckResoult(jsonObject)){
								Intent intent = new Intent(MydateActivity.this, ActivityPublishDate.class);
								startActivity(intent);
							}else{
								CommonHelper.CheckMessage(MydateActivity.this,result);
							}
						} catch (JSONException e) {
							// A reply that is not valid JSON shows the same timeout message as a
							// network error.
							Toast.makeText(MydateActivity.this,"网络连接超时",Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onError(Throwable ex, boolean isOnCallback) {
						Toast.makeText(MydateActivity.this,"网络连接超时",Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onCancelled(Callback.CancelledException cex) {
					}

					@Override
					public void onFinished() {
					}
				});
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
	class  myPagerAdapter extends FragmentPagerAdapter {
		/**
		 * The two labels set both the page count and the tab titles, so getItem is only asked for
		 * positions 0 and 1.
		 */
		String[] title = {"我发布的","我报名的"};

		public myPagerAdapter(FragmentManager fm){
			super(fm);
		}
		@Override
		public Fragment getItem(int position) {
			Fragment frg = null;
			switch (position) {
			case 0:
				frg =  mydateListFragment;
				break;
			case 1:
				frg =  myApplyDateFragment ;
				break;
			default:
				break;
			}
			return frg;
		}

		@Override
		public int getCount() {
			return title.length;
		}
		@Override
		public CharSequence getPageTitle(int position) {
			return title[position];
		}

	};

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onResumeFragments() {
		super.onResumeFragments();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Asks HttpUtil to cancel requests each time the screen leaves view.
		HttpUtil.cancelRequest();
	}
}

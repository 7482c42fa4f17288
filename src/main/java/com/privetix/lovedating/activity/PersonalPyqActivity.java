/*
 * Shows a paged list of one user's moments posts and lets the viewer refresh, load more, publish a
 * new post or go back. onCreate wires the views, resolves the looked-up user id from the intent,
 * then fetches page 1 behind a loading dialog. Pull-to-refresh resets the shared page counter to
 * 1, and load-more raises it before each call to getPyqDataFromserver. The response callback ends
 * the spinners, then either stops paging, reports a server message, or hands the parsed results to
 * the adapter, replacing the list on page 1 and appending otherwise. The two insertDb overloads
 * copy post beans into the local pyq table.
 */
package com.privetix.lovedating.activity;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.privetix.lovedating.R;
import com.privetix.lovedating.adapter.DynamicNationalAdapter;
import com.privetix.lovedating.adapter.new_.ListItemMessageLayoutAdapter;
import com.privetix.lovedating.bean.PyPyq;
import com.privetix.lovedating.bean.responsebean.DynamicFriendsFragmentBean_;
import com.privetix.lovedating.database.PySQLite;
import com.privetix.lovedating.manager.MyAccountManager;
import com.privetix.lovedating.net.HttpUtil;
import com.privetix.lovedating.util.CommonHelper;
import com.privetix.lovedating.util.KLog;
import com.privetix.lovedating.view.LoadingDialog;
import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.ralvotro.multiphotopicker.view.PublishActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import me.maxwin.view.XListView;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

public class PersonalPyqActivity extends Activity implements
		View.OnClickListener {
	public final static int UPDATE_LONG_LISTVIEW = 4098;
	protected DynamicNationalAdapter mlongAdapter;
	ListItemMessageLayoutAdapter adapter;
	private TextView btn_back;
	XListView lv_personal_pyq;
	private int position;
	private int subposition;
	public static int itemposition;
	public static int itemsubposition = -1;

	public static final int SOFTINPUT_VISIBLE = 4096;

	static List<PyPyq> longtData = new ArrayList<PyPyq>();
	public static Handler mhandler;
	// 网络加载的数据分页
	private int longpagenum = 1;
	private int itemnum = 10;
	LoadingDialog dialog ;
	String tel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_pyq);
		// Registers this screen in the application-wide activity list kept by MyApplication.
		MyApplication.activityList.add(this);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		ImageView imagview_publish = (ImageView) findViewById(R.id.imagview_publish);
		imagview_publish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent publish = new Intent(PersonalPyqActivity.this,
						PublishActivity.class);
				startActivity(publish);
			}
		});
		this.btn_back = ((TextView) findViewById(R.id.btn_back));
		this.lv_personal_pyq = ((XListView) findViewById(R.id.lv_personal_pyq));

		this.btn_back.setOnClickListener(this);

		// The two true flags pause image loading while the list is scrolled and while it is flung,
		// so rows that only pass by do not start downloads.
		lv_personal_pyq.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
		// Load-more starts enabled and is turned off only by an empty page in the success handler;
		// onRefresh turns it back on.
		lv_personal_pyq.setPullLoadEnable(true);
		lv_personal_pyq.setXListViewListener(new longlistviewlisner());
		tel = getIntent().getStringExtra("tel");
		// The "tel" extra is the user id whose moments are shown (the profile's user); without it,
		// the current user's own.
		if(tel==null){
			tel = MyAccountManager.getUserId();
		}
		//第一次加载联网获取pyq信息
		
		getPyqDataFromserver();
		// The request has already been started, but its callbacks arrive later on the main thread,
		// so dialog is assigned before onSuccess or onError use it.
		dialog = new LoadingDialog(this,"");
		dialog.setCanceledOnTouchOutside(false);
	    dialog.show();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;

		default:
			break;
		}
	}


	public class longlistviewlisner implements XListView.IXListViewListener {
		@Override
		public void onRefresh() {
			// Going back to page 1 makes the success handler replace the adapter contents instead
			// of appending to them.
			longpagenum = 1;
			lv_personal_pyq.setPullLoadEnable(true);
			getPyqDataFromserver();
		}

		@Override
		public void onLoadMore() {
			// The page number goes up before the request. It is rolled back if the request
			// fails, but not if it returns nothing.
			longpagenum=longpagenum+1;
			getPyqDataFromserver();
		}
	};

	/**
	 * Runs on both success and error, so neither the pull-down nor the pull-up indicator is left
	 * spinning, and the header time is set to the text for "just now".
	 */
	private void onLoad() {
		lv_personal_pyq.stopRefresh();
		lv_personal_pyq.stopLoadMore();
		lv_personal_pyq.setRefreshTime("刚刚");
	}
	/**
	 * 从服务器分页获取当前用户的pyq信息
	 */
	private void getPyqDataFromserver() {
		// Sends the viewer's own id, the looked-up id held in tel, the current page and a fixed
		// page size of 15.
		RequestParams mRequestParams = new RequestParams(
				HttpUtil.getAbsoluteUrl("/60/6001"));
		// 调用相应的接口配置参数
		mRequestParams.addBodyParameter("userid", MyAccountManager.getUserId());
		mRequestParams.addBodyParameter("lookuserid", tel);
		mRequestParams.addBodyParameter("page", ""+longpagenum);
		mRequestParams.addBodyParameter("pagecount", ""+15);
		HttpUtil.XutilsPost(mRequestParams, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				KLog.json("同城", result);
				CommonHelper.closeProgress();
				onLoad();
				if(dialog.isShowing()){
					dialog.cancel();
				}
				try {
					JSONObject jsonObj = new JSONObject(result);
					// An empty first page with code 100 means the user has no posts: load-more is
					// switched off and the list keeps what it already showed, which is nothing on
					// the first load.
					if (jsonObj.getJSONArray("results").length() == 0
							&& "100".equals(jsonObj.getString("code"))
							&& longpagenum == 1) {
						lv_personal_pyq.setPullLoadEnable(false);
							return;
					}
					// Any code other than 100 counts as failure, and the raw body goes to
					// CheckMessage.
					if (!"100".equals(jsonObj.getString("code"))) {
						CommonHelper.CheckMessage(PersonalPyqActivity.this, result);
						return;
					}
					// Past page 1, an empty result means the end has been reached, so load-more
					// stays off until the next refresh turns it back on.
					if (jsonObj.getJSONArray("results").length() == 0
							&& longpagenum > 1) {
						lv_personal_pyq.setPullLoadEnable(false);
						return;
					}
				} catch (Exception e) {
					CommonHelper.CheckMessage(PersonalPyqActivity.this, result);
					return;
				}

				// A JSON exception in the checks above shows the server message and stops here.
				DynamicFriendsFragmentBean_ data = JSON.parseObject(result,
						DynamicFriendsFragmentBean_.class);

				if (data == null) {
					KLog.d("null");
					return;
				}
				// Results are copied into a new list, so the adapter holds its own list rather
				// than the parsed bean's.
				ArrayList<DynamicFriendsFragmentBean_.ResultsEntity> mlist = new ArrayList<DynamicFriendsFragmentBean_.ResultsEntity>();
				for (int i = 0; i < data.getResults().size(); i++) {
					mlist.add(data.getResults().get(i));
				}
				// 传入新数据
				if (adapter == null) {
					// Example: the first success creates the adapter from page 1; a later page 3
					// appends its up to 15 items; a refresh, back on page 1, replaces the whole
					// list.
					adapter = new ListItemMessageLayoutAdapter(PersonalPyqActivity.this, mlist);
					lv_personal_pyq.setAdapter(adapter);
				} else if (longpagenum > 1) {
					adapter.addObjects(mlist);
				} else {
					adapter.setObjects(mlist);
				}
				lv_personal_pyq.setVisibility(View.VISIBLE);
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				CommonHelper.closeProgress();
				dialog.cancel();
				onLoad();
				// Only pages above 1 are rolled back. A failed load of page 4 leaves longpagenum
				// at 3, so the next load-more asks for page 4 again, and page 1 never drops to 0.
				if (longpagenum > 1) {
					longpagenum = longpagenum - 1;
				}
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
	 * 将网络请求的数据加入到数据库里
	 */
	public void insertDb(PyPyq data, long distance) {
		// Maps one post onto the pyq column keys exactly as written (logitude included), formats
		// publishtime as yyyy-MM-dd HH:mm:ss text, and stores the caller's distance.
		ContentValues values = new ContentValues();
		values.put("tel", data.getIssuertel());
		values.put("name", data.getNickname());
		values.put("sex", data.getSex());
		values.put("address", data.getAddress());
		values.put("msg", data.getMessage());
		values.put("imgurls", data.getImages());
		values.put("pyqid", data.getId());
		values.put("logitude", data.getLongtitude());
		values.put("latitude", data.getLatitude());
		values.put("icon", data.getIcon());
		SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		values.put("publishtime", dateformat.format(data.getPublishtime()));
		values.put("distance", distance);
		PySQLite.getDbInstance(this)
				.insertTable("pyq", values);
	}

	public void insertDb(List<PyPyq> datalist) {
		// One ContentValues object serves every row, so each put overwrites the previous post's
		// value for that key. This overload writes no icon and always stores a distance of 0.
		ContentValues values = new ContentValues();
		for (PyPyq data : datalist) {
			values.put("tel", data.getIssuertel());
			values.put("name", data.getNickname());
			values.put("sex", data.getSex());
			values.put("address", data.getAddress());
			values.put("msg", data.getMessage());
			values.put("imgurls", data.getImages());
			values.put("pyqid", data.getId());
			values.put("logitude", data.getLongtitude());
			values.put("latitude", data.getLatitude());
			SimpleDateFormat dateformat = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			values.put("publishtime", dateformat.format(data.getPublishtime()));
			values.put("distance", 0);
			PySQLite.getDbInstance(this)
					.insertTable("pyq", values);
		}

	}

	@Override
	protected void onStop() {
		super.onStop();
		// Asks HttpUtil to cancel requests whenever the activity stops. onResume issues no new
		// request, so a page cut off this way is fetched again only by a refresh or a load-more.
		HttpUtil.cancelRequest();

	}

}

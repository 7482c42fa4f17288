/*
 * Shows a feed of posts in two lists, nearby and far, each fetched from the server in pages of 10,
 * and lets the user comment on a post or answer one of its replies. The shared static `mhandler`
 * ties the flow together. An adapter posts SOFTINPUT_VISIBLE with a position and subposition,
 * which opens the reply box. The send button calls `PublishPyqReply`, and its success posts
 * UPDATE_SHORT_LISTVIEW or UPDATE_LONG_LISTVIEW, which re-reads that post's replies through
 * `loadReplies`. The static lists `shortData` and `longtData` outlive the activity, so a new
 * instance can show cached posts at once. Filter choices and unread notice counts are shared with
 * the tab pager and Fragment3.
 */
package com.privetix.lovedating.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privetix.lovedating.R;
import com.privetix.lovedating.adapter.PYqGroupAdapter;
import com.privetix.lovedating.adapter.UserShortMessageAdapter;
import com.privetix.lovedating.bean.NoticePyqMsg;
import com.privetix.lovedating.bean.PyPyq;
import com.privetix.lovedating.bean.PyPyqReply2;
import com.privetix.lovedating.bean.PyqGroup;
import com.privetix.lovedating.database.PySQLite;
import com.privetix.lovedating.net.HttpUtil;
import com.privetix.lovedating.util.CommonHelper;
import com.privetix.lovedating.view.CustomRelativeLayout;
import com.privetix.lovedating.view.LoadingDialog;
import com.privetix.lovedating.view.PyqScreenDialog;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.ralvotro.multiphotopicker.view.PublishActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import me.maxwin.view.XListView;

import org.apache.http.Header;

/**
 * Listens for clicks on its own buttons and for the nearby/far radio buttons switching; both
 * listeners are registered in initView.
 */
public class PyqActivity extends Activity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {

	/**
	 * Tab currently shown: 1 for the nearby list, 2 for the far list. onCheckedChanged acts only
	 * when the checked tab differs from this.
	 */
	int oldflag = 1;
	/**
	 * JSON filter built when the filter dialog is confirmed and sent as "selectedField". It is
	 * static, so the filter stays in force for later instances and for paging.
	 */
	private static String selectedFieldstring = null;// 筛选条件
	/**
	 * Static caches, so a recreated activity shows the last results before any request returns.
	 * Page 0 replaces their contents and later pages append to them.
	 */
	static List<PyqGroup> shortData = new ArrayList<PyqGroup>();
	static List<PyPyq> longtData = new ArrayList<PyPyq>();
	public static List<NoticePyqMsg>  noticepyqdata = DynamicFragment.noticepyqdata;//朋友圈的未读消息，与 PyqNoticeListActivity 读的是同一个列表
	XListView lv_short;
	XListView lv_long;
	RadioButton btn_short;
	RadioButton btn_long;
	Button btn_publish;
	private TextView btn_back;
	/**
	 * Raw JSON text of the notices received while this screen is showing; cleared when the notices
	 * are opened or hidden.
	 */
	List<String> pyqmessage = new ArrayList<String>();
	public RelativeLayout title;
	/**
	 * True between onResume and onStop; SHOW_HINT_NOTICE drops incoming notices while it is false.
	 */
	private boolean viewisshowing;
	private ArrayList<String> items = new ArrayList<String>();
	private EditText message_input;
	private Button ok;
	private LinearLayout message_input_outer;
	private TextView btn_hint;
	private ImageView imagview_publish;
	private ImageView big_photo;
	/**
	 * Index of the post being answered and of the reply inside it; a negative subposition means
	 * the post itself is being commented on.
	 */
	private int position;
	private int subposition;
	private int start = 0;
	/**
	 * Offset of the last page requested for each list: 0 means the first page, and each load-more
	 * adds 10 (0, 10, 20...).
	 */
	private int shortpagenum = 0;
	private int longpagenum = 0;
	private int itemnum=10;
	/**
	 * Set once the user opens the notice list, so later nearby-list loads no longer show the hint
	 * banner.
	 */
	private boolean isClicked = false;
	private UserShortMessageAdapter mAdapter;


	/**
	 * Counts successful replies, for the log line in PublishPyqReply only.
	 */
	private static int refreshCnt = 0;
	private static int i = 0;
	LoadingDialog dialog;
	/**
	 * 附近的Adapter
	 */
	protected PYqGroupAdapter mshortAdapter;
	/**
	 * 远处的Adapter
	 */
	protected UserShortMessageAdapter mlongAdapter;
	/**
	 * 用户名
	 */
	private String myname;
	/**
	 * 用户手机号码
	 */
	private String mytel;

	/**
	 * Height of the reply box when it is opened; the keyboard listener subtracts it to get the
	 * space left above the box.
	 */
	private int editinputHight;

	/**
	 * True while the reply box is open; Back and taps outside the field close the box first.
	 */
	private boolean reply_editext_visible;

	PyqScreenDialog screendialog;
	/**
	 * 上下文
	 */
	private Context mContext;
	/**
	 * 显示评论输入框Handler编号
	 */
	public static final int SOFTINPUT_VISIBLE = 0x1000;
	/**
	 * 短距离列表刷新Handler编号
	 */
	public static final int UPDATE_SHORT_LISTVIEW = 0x1001;
	/**
	 * 长距离列表刷新Handler编号
	 */
	public static final int UPDATE_LONG_LISTVIEW = 0x1002;
	/**
	 * 显示提示消息Handler编号
	 */
	public static final int SHOW_HINT_NOTICE = 0x1003;
	
	/**
	 * 隐藏提示消息Handler编号
	 */
	public static final int HIDER_HINT_NOTICE = 0x1004;

	/**
	 * 数据交换Handler
	 */
	public static Handler mhandler;

	/**
	 * Sets up the layout and views, starts both first-page requests behind a loading dialog, then
	 * creates the handler that the adapters and other screens post to.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers this instance in the application's activity list.
		MyApplication.activityList.add(this);
		mContext = this;
		setContentView(R.layout.activity_pyq);
		title = (RelativeLayout) findViewById(R.id.title);
		// An empty phone number or nickname is used when nothing is stored; the number is sent as
		// "tel" with every feed request.
		SharedPreferences sp = MyApplication.getApplication().sPreferences;
		mytel = sp.getString("usertel", "");
		myname = sp.getString("usernickname", "");
		initView();
			// The dialog cannot be cancelled by touching outside it; the callback of whichever of
			// the two requests finishes first closes it.
			dialog = new LoadingDialog(this, "");
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
			// 从服务器上爬取数据
			getPyqDataFromserver("all", true, shortpagenum);
			// Both lists load at the same time, and each starts from its current offset.
			getPyqDataFromserver("all", false, longpagenum);

		// Created on the UI thread in onCreate, so every message below runs there. It is kept in a
		// static field so that code outside this class can post to it.
		mhandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
					case UPDATE_SHORT_LISTVIEW:
						// 更新短距离列表
						Bundle shortbundle = msg.getData();
						// "position" indexes shortData as it was when the reply box opened. If a
						// refresh replaces the list in between, the replies land on whatever post
						// now sits at that index, or the call throws IndexOutOfBoundsException if
						// the list shrank.
						loadReplies(shortData.get(shortbundle.getInt("position")).getPyq(), mshortAdapter);
						break;
					case UPDATE_LONG_LISTVIEW:
						// 更新长距离列表
						Bundle longbundle = msg.getData();
						// Re-reads the replies of the far-list post at the index used when the
						// reply was sent.
						loadReplies(longtData.get(longbundle.getInt("position")), mlongAdapter);
						break;
					case SOFTINPUT_VISIBLE:
						// 显示评论框
						reply_editext_visible = true;
						message_input_outer.setVisibility(View.VISIBLE);
						message_input.setFocusable(true);
						message_input.setFocusableInTouchMode(true);
						message_input.requestFocus();
						// The height is stored before the keyboard appears, so the keyboard
						// listener can reserve room for the box.
						editinputHight = message_input_outer.getHeight();
						// The keyboard is requested 300 ms later from the Timer's own thread, not
						// straight away.
						Timer timer = new Timer();
						timer.schedule(new TimerTask() {
							public void run() {
								InputMethodManager inputManager = (InputMethodManager) mContext
										.getSystemService(Context.INPUT_METHOD_SERVICE);
								inputManager.showSoftInput(message_input, 0);
							}
						}, 300);
						Bundle bundle = msg.getData();
						position = bundle.getInt("position");
						subposition = bundle.getInt("subposition");
						// Copied to static fields, because the keyboard listener in initView reads
						// these to decide where to scroll.
						itemposition=position;
						itemsubposition=subposition;

						// The hint names the person being answered. For example, subposition 2
						// uses the third reply's author name, or that author's phone number when
						// the name is empty. A negative subposition shows the plain comment
						// prompt.
						if (btn_short.isChecked()&&subposition>=0) {
							
							PyqGroup temppyq = shortData.get(position);
							String hisname = temppyq.getPyq().getReplyList().get(subposition).getFrom_name();
							if (TextUtils.isEmpty(hisname)) {
								hisname = temppyq.getPyq().getReplyList().get(subposition).getFrom_tel();
							}
							message_input.setHint("回复：" + hisname);

						} else if(btn_long.isChecked()&&subposition>=0) {
							
							PyPyq temppyq = longtData.get(position);
							String hisname = temppyq.getReplyList().get(subposition).getFrom_name();
							if (TextUtils.isEmpty(hisname)) {
								hisname = temppyq.getReplyList().get(subposition).getFrom_tel();
							}
							message_input.setHint("回复：" + hisname);
						
						}else{
							message_input.setHint("评论：");
						}
					
						ok.setEnabled(true);
						// A new listener replaces the old one each time the box opens. It reads
						// the position and subposition fields when clicked, not when created.
						ok.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {
								// Disabling the button blocks a second send while the request
								// runs; the response callbacks and the empty-text branch turn it
								// back on.
								ok.setEnabled(false);
								if (btn_short.isChecked()) {
									PyqGroup temppyq = shortData.get(position);
									if(!TextUtils.isEmpty(message_input.getText().toString().trim())){
										// A comment on the post goes to its publisher, and an
										// answer to a reply goes to that reply's author. The last
										// argument, 0 here and 1 in the far-list branch, picks
										// which list is refreshed after success.
										if (subposition < 0) {
											PublishPyqReply(mytel, temppyq.getPyq().getIssuertel(), myname,
													temppyq.getPyq().getNickname(), message_input.getText().toString(),
													temppyq.getPyq().getId(),0);
										} else {
											PyPyqReply2 tempreply = temppyq.getPyq().getReplyList()
													.get(subposition);
											PublishPyqReply(mytel, tempreply.getFrom_tel(), myname,
													tempreply.getFrom_name(), message_input.getText().toString(),
													temppyq.getPyq().getId(),0);
										}
									}else{
										ok.setEnabled(true);
										CommonHelper.UtilToast(mContext, "回复内容不能为空！");
									}
								} else {
									
									PyPyq temppyq = longtData.get(position);
									if(!TextUtils.isEmpty(message_input.getText().toString().trim())){
										if (subposition < 0) {
											PublishPyqReply(mytel, temppyq.getIssuertel(), myname,
													temppyq.getNickname(), message_input.getText().toString(),
													temppyq.getId(),1);
										} else {
											PyPyqReply2 tempreply = temppyq.getReplyList().get(subposition);
											PublishPyqReply(mytel, tempreply.getFrom_tel(), myname,
													tempreply.getFrom_name(), message_input.getText().toString(),
													temppyq.getId(),1);
										}
									}else{
										ok.setEnabled(true);
										CommonHelper.UtilToast(mContext, "回复内容不能为空！");
									}
									
								}
							}

						});
						break;

					case SHOW_HINT_NOTICE:
						// Notices are only recorded and shown while this screen is in the
						// foreground.
						if(viewisshowing==true){
						String temp = (String) msg.obj;
						pyqmessage.add(temp);
						noticepyqdata.add(JSON.parseObject(temp,NoticePyqMsg.class));
						isClicked = false;// 消息未在列表查看过
						btn_hint.setVisibility(View.VISIBLE);
						
						}
					
						break;
						
					//点击后清除消息
					case HIDER_HINT_NOTICE:
						// Does the same cleanup as tapping the banner, but does not open the
						// notice list.
						btn_hint.setVisibility(View.GONE);	
						if(FragmentBottomTabPager.pyqmessage!=null){
							FragmentBottomTabPager.pyqmessage.clear();
						}			
						if(FragmentBottomTabPager.mhandler!=null){
							Message msg3 = FragmentBottomTabPager.mhandler.obtainMessage();
							msg3.what=4098;//消除fragment的消息圈
							FragmentBottomTabPager.mhandler.sendMessage(msg3);
						}
						
						//Fragment3的消息清除
						if (Fragment3.mhandler != null) {
							// Message code 4098 is the one the tab pager and Fragment3 also
							// receive when the banner is tapped.
							Message msg2 = Fragment3.mhandler.obtainMessage();
							msg2.what = 4098;//消除fragment 3
							Fragment3.mhandler.sendMessage(msg2);
						}
						pyqmessage.clear();
						break;
				}

			}

		};
		Log.e("HttpUtil.sendPost", "onCreate");
	}

	/**
	 * Screen width in pixels, static and re-read on each resume, so other classes can read it
	 * after this screen has been shown.
	 */
	public static int screenWidth;
	@Override
	protected void onResume(){
		super.onResume();
		viewisshowing = true;
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		
		Log.e("HttpUtil.sendPost", "onResume");
	}
	
	/**
	 * Re-requests both lists with the current offsets. When an offset is not 0, this appends the
	 * page after the last loaded post instead of reloading.
	 */
	@Override
	protected void onNewIntent(Intent intent){
		super.onNewIntent(intent);
		getPyqDataFromserver("all", true, shortpagenum);
		getPyqDataFromserver("all", false, longpagenum);
	}

	private void initView() {

		// The static notice list is rebuilt from the unread notices buffered by the tab pager.
		noticepyqdata.clear();
		// Entries in the tab pager's buffer are parsed one by one into notice objects.
		for (String temp : FragmentBottomTabPager.pyqmessage) {
			NoticePyqMsg data = JSON.parseObject(temp,NoticePyqMsg.class);
			noticepyqdata.add(data);
		}

		btn_hint = (TextView) findViewById(R.id.btn_hint);
		btn_hint.setOnClickListener(this);
		// A caller that passes a positive "number" extra makes the banner visible right away.
		if (getIntent().getIntExtra("number", 0) > 0) {
			btn_hint.setVisibility(View.VISIBLE);

		}

		message_input_outer = (LinearLayout) findViewById(R.id.message_input_outer);
		message_input = (EditText) findViewById(R.id.message_input);
		ok = (Button) findViewById(R.id.ok);
		big_photo = (ImageView) findViewById(R.id.big_photo);
		imagview_publish = (ImageView) findViewById(R.id.imagview_publish);
		btn_back = (TextView) findViewById(R.id.btn_back);
		btn_short = (RadioButton) findViewById(R.id.btn_short_distance);
		btn_long = (RadioButton) findViewById(R.id.btn_long_distance);
		btn_publish = (Button) findViewById(R.id.btn_publish);
		lv_short = (XListView) findViewById(R.id.lv_short_distance);
		lv_long = (XListView) findViewById(R.id.lv_long_distance);

		btn_short.setOnCheckedChangeListener(this);
		btn_long.setOnCheckedChangeListener(this);
		btn_publish.setOnClickListener(this);
		btn_back.setOnClickListener(this);
		imagview_publish.setOnClickListener(this);

		// Restores the last tab. Listeners are already set, so checking the far tab runs
		// onCheckedChanged with oldflag 1 and switches the lists. Checking the nearby tab does
		// nothing, because oldflag is already 1.
		if (is_short_show)
			btn_short.setChecked(true);
		else
			btn_long.setChecked(true);

		// Image loading pauses while either list is scrolled or flung.
		lv_long.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
		lv_short.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));

		// Pull-to-refresh resets that list's offset to 0; load-more adds 10 and asks for posts
		// after the last one shown.
		lv_short.setPullLoadEnable(true);
		lv_long.setPullLoadEnable(true);
		lv_short.setXListViewListener(new shortlistviewlisner());
		lv_long.setXListViewListener(new longlistviewlisner());
		
		// Adapters are built here only from cached posts. Otherwise they stay null until the first
		// successful page, which is why the keyboard listener checks for null.
		if (shortData == null || shortData.size() <= 0) {

		} else {

			mshortAdapter = new PYqGroupAdapter(this, shortData, lv_short, mhandler);
			lv_short.setAdapter(mshortAdapter);
		}
		if (longtData == null || longtData.size() <= 0) {

		} else {

			mlongAdapter = new UserShortMessageAdapter(this, longtData, lv_long, mhandler);
			lv_long.setAdapter(mlongAdapter);
		}

		CustomRelativeLayout customRelativeLayout = (CustomRelativeLayout) findViewById(R.id.main_layout);

		// Called when the root layout changes size; a large drop in height is taken as the
		// keyboard opening, and the tapped item is scrolled into view above the reply box.
		customRelativeLayout.setOnKeyboardChangeListener(new CustomRelativeLayout.KeyboardChangeListener() {
			@TargetApi(Build.VERSION_CODES.LOLLIPOP)
			public void onKeyboardChange(int w, int h, int oldw, int oldh) {
				// 除去评论框后的可见高度
				int H = h - (editinputHight);

				// H is the new height minus the reply box. For example, oldh 1800, h 1000 and a
				// box 120 high give H 880, and the drop of 920 is over the 100 px threshold.
				if (oldh - H > 100) {// 键盘显示
					if (btn_short.isChecked() && mshortAdapter!=null && mshortAdapter.getCount()>0) {
						if(itemsubposition==-1){//点击了父项目
							// For a tap on a post that is not the last one, the next post's top is
							// put at H, so the tapped post ends just above the box. The last post
							// has no next item, so its own top goes at H minus its height.
							if(itemposition<=mshortAdapter.getCount()-2){
								lv_short.setAdapter(mshortAdapter);//强制刷新一下
								lv_short.setSelectionFromTop(itemposition + 1, H);
								
							}else{
								lv_short.setAdapter(mshortAdapter);
								lv_short.setSelectionFromTop(itemposition, H - mshortAdapter.getItemHeight(itemposition,-1));
							}
								
						}else {//点击子项
							// For a reply, tempheight from the adapter is compared with the free
							// space; the list is only moved when that point lies below H.
							int tempheight = mshortAdapter.getItemLVHeight(itemposition, itemsubposition);
							if (tempheight > H) {
								lv_short.setAdapter(mshortAdapter);
								if (tempheight > oldh) {
									// When tempheight exceeds the old height, the remainder is
									// used. For example, 2000 % 1800 - 880 gives a top offset of
									// -680.
									lv_short.setSelectionFromTop(itemposition, tempheight % oldh - H);
								}else{
									if(mshortAdapter.getItemHeight(itemposition,itemsubposition) < H){
										// When the item fits in H, the offset is 2H minus
										// tempheight. For example, with H 880 and tempheight 1000,
										// the item's top goes at 760.
										lv_short.setSelectionFromTop(itemposition, (2* H) - tempheight);	
									}else{
										lv_short.setSelectionFromTop(itemposition, H - mshortAdapter.getItemHeight(itemposition,itemsubposition));
									}
									
								}

							}
						}

					} else if (btn_long.isChecked() && mlongAdapter!=null && mlongAdapter.getCount()>0) {
						// The far list uses the same placement rules with its own adapter.
						if(itemsubposition==-1){//点击了父项目
							if(itemposition<=mlongAdapter.getCount()-2){
								lv_long.setAdapter(mlongAdapter);//强制刷新一下
								lv_long.setSelectionFromTop(itemposition + 1, H);
								
							}else{
								lv_long.setAdapter(mlongAdapter);
								lv_long.setSelectionFromTop(itemposition, H - mlongAdapter.getItemHeight(itemposition,-1));
							}
								
						}else {//点击子项
							int tempheight = mlongAdapter.getItemLVHeight(itemposition, itemsubposition);
							if (tempheight > H) {
								lv_long.setAdapter(mlongAdapter);
								if (tempheight > oldh) {
									lv_long.setSelectionFromTop(itemposition, tempheight % oldh - H);
								}else{
									
									if(mlongAdapter.getItemHeight(itemposition,itemsubposition) < H){
										lv_long.setSelectionFromTop(itemposition, (2* H) - tempheight);	
									}else{
										lv_long.setSelectionFromTop(itemposition, H - mlongAdapter.getItemHeight(itemposition,itemsubposition));
									}
									
								}

								
							}
						}
					}
				}
			}

		});

	}
	
	@Override
	public void onClick(View arg0) {

		switch (arg0.getId()) {
		case R.id.btn_back:
			onBackPressed();
			break;
		case R.id.btn_hint:
			// Opens the notice list, hides the banner and clears every notice buffer; the other
			// screens are told through their handlers with code 4098.
			isClicked = true;
			Intent mintent = new Intent(PyqActivity.this, PyqNoticeListActivity.class);
			this.startActivity(mintent);
			btn_hint.setVisibility(View.GONE);
			if(FragmentBottomTabPager.pyqmessage!=null){
				FragmentBottomTabPager.pyqmessage.clear();
			}		
			//清除各实例消息
			if (FragmentBottomTabPager.mhandler != null) {
				Message msg = FragmentBottomTabPager.mhandler.obtainMessage();// 得到一个消息实例
				msg.what = 4098;//消除fragment2的消息圈
				FragmentBottomTabPager.mhandler.sendMessage(msg);// fragmenthandler通过这个句柄取得消息
			}
			//Fragment3的消息清除
			if (Fragment3.mhandler != null) {
				Message msg2 = Fragment3.mhandler.obtainMessage();
				msg2.what = 4098;//消除fragment 3
				Fragment3.mhandler.sendMessage(msg2);
			}
			
			
			pyqmessage.clear();
			
			break;
		case R.id.imagview_publish:
			Intent mintent2 = new Intent(this, PublishActivity.class);
			startActivity(mintent2);

			break;
		case R.id.btn_publish:
			Activity activity = this;
			// Walks up to the top parent activity, and the dialog is built on that activity.
			while (activity.getParent() != null) {
				activity = activity.getParent();
			}

			// The title bar's measured height is passed to the dialog.
			screendialog = new PyqScreenDialog(activity, "筛选", (title.getMeasuredHeight()));
			screendialog.show();
			// The first time the dialog is shown, initdata runs and the flag is cleared; later
			// shows call initView instead.
			if (screendialog.fistin) {

				screendialog.initdata();
				screendialog.fistin = false;
			} else {
				screendialog.initView();
			}

			screendialog.setItemOnClick(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					switch (arg0.getId()) {
					case R.id.btn_ok:
						screendialog.initdata();
						screendialog.getSelectedFieldstring();
						// 对话框只写回 FragmentBottomTabPager 的 SEX/TIME，这里按旧接口的筛选格式交给 /GetPyq
						JSONObject field = new JSONObject();
						// A SEX value of "2" leaves out the sex condition. Any other value must
						// parse as an integer; for example "1" gives {"sex=":1,...}.
						if (!"2".equals(FragmentBottomTabPager.SEX)) {
							field.put("sex=", Integer.parseInt(FragmentBottomTabPager.SEX));
						}
						// TIME is in seconds, so TIME 86400 sets the lower bound to 24 hours ago.
						// The bound is sent as a quoted "yyyy-MM-dd HH:mm:ss" string.
						field.put("time>=", "'" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(
								new Date(System.currentTimeMillis() - FragmentBottomTabPager.TIME * 1000L)) + "'");
						selectedFieldstring = field.toJSONString();

						// Only the visible tab reloads from offset 0 with the new filter; the
						// other tab keeps its results until it is refreshed or paged.
						try {
							if (btn_short.isChecked()) {
								shortpagenum = 0;
								getPyqDataFromserver("all", true, shortpagenum);
							} else {
								longpagenum = 0;
								getPyqDataFromserver("all", false, longpagenum);
							}
						} catch (Exception e) {
							break;
						}

						screendialog.dismiss();
						break;

					case R.id.btn_cancel:
						screendialog.dismiss();
						break;
					}
				}
			}, R.id.btn_ok, R.id.btn_cancel);

			break;
		}

	}

     
	@Override  
	public void onBackPressed( ){  
		// Closes the filter dialog, if open, before the default back handling finishes the
		// activity.
		if(screendialog!=null&&screendialog.isShowing())
			screendialog.dismiss();
		super.onBackPressed();
	}

	
	/**
	 * Stops the refresh and load-more indicators of both lists, whichever one made the request,
	 * and stamps the refresh time.
	 */
	private void onLoad() {
		lv_long.stopRefresh();
		lv_long.stopLoadMore();
		lv_long.setRefreshTime("刚刚");
		lv_short.stopRefresh();
		lv_short.stopLoadMore();
		lv_short.setRefreshTime("刚刚");
	}

	public class shortlistviewlisner implements XListView.IXListViewListener {

		@Override
		public void onRefresh() {
			// 刷新时，把查询起始点转为开始
			shortpagenum = 0;
			getPyqDataFromserver("all", true, shortpagenum);

		}

		@Override
		public void onLoadMore() {
			// Moves to the next page of 10. The request then also carries the id of the last
			// loaded post.
			shortpagenum += 10;
			getPyqDataFromserver("all", true, shortpagenum);
		}

	}

	public class longlistviewlisner implements XListView.IXListViewListener {

		@Override
		public void onRefresh() {
			longpagenum = 0;
			getPyqDataFromserver("all", false, longpagenum);

		}

		@Override
		public void onLoadMore() {
			longpagenum += 10;
			getPyqDataFromserver("all", false, longpagenum);
		}

	}

	/**
	 * Builds the "/GetPyq" request for one list. distance true asks for the nearby list, which
	 * arrives as positional arrays; false asks for the far list, which is parsed straight into
	 * PyPyq objects. pagenum 0 replaces the list, and any other value appends to it.
	 */
	private void getPyqDataFromserver(String flag, boolean distance, int pagenum) {

		RequestParams params = new RequestParams();
		params.put("tel", mytel);
		params.put("flag", flag);
		if (!TextUtils.isEmpty(selectedFieldstring)) {
			params.put("selectedField", selectedFieldstring);
		}
		
		// Only the first page sends pagenum. Later pages name the last loaded post instead; with
		// 25 nearby posts loaded, "pyqid" is the id of the 25th.
		if (pagenum == 0) {
			params.put("pagenum", pagenum);
		}
		params.put("distance", distance);
		if(!distance&&(longtData.size()>=1)&&pagenum!=0){
			
			params.put("pyqid", longtData.get(longtData.size()-1).getId());
		}else if(distance&&(shortData.size()>=1)&&pagenum!=0){
			params.put("pyqid", shortData.get(shortData.size()-1).getPyq().getId());
		}
		// Stored coordinates and city code are sent as strings; the fixed defaults apply when none
		// are stored.
		params.put("logitude", MyApplication.getApplication().sPreferences.getString("logitude", "115.471619"));
		params.put("latitude", MyApplication.getApplication().sPreferences.getString("latitude", "35.247164"));
		params.put("cityCode", MyApplication.getApplication().sPreferences.getString("cityCode", ""));
		HttpUtil.post("/GetPyq", params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				// On failure, the loading dialog closes if still showing and the indicators stop,
				// with a network toast.
				if(dialog.isShowing()){
					dialog.cancel();
				}
				CommonHelper.UtilToast(PyqActivity.this,"获取信息失败！请检查网络连接");
				onLoad();
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
			
				// A null body skips everything, including stopping the indicators.
				if(arg2!=null){
					onLoad();
					if(dialog.isShowing()){
						dialog.cancel();
					}
					
					if (distance) {

						try {
							// Each row is a positional array: id at 0, publish time in epoch
							// milliseconds at 5, distance at 14, the reply list as a nested JSON
							// array at 15, and age layer at 16.
							List<Object[]> jsonlist = JSONArray.parseArray(new String(arg2), Object[].class);
							if (jsonlist != null && jsonlist.size() >= 1) {

								ArrayList<PyqGroup> tempdata = new ArrayList<PyqGroup>();
								for (Object[] data : jsonlist) {
									PyPyq onePyq = new PyPyq();
									onePyq.setId((int) data[0]);
									onePyq.setAddress((String) data[4]);
									onePyq.setFlag((int) data[7]);
									onePyq.setImages((String) data[6]);
									String sex = (String) data[2];
									onePyq.setIssuertel((String) data[1]);
									// Prefixing with "" turns whatever numeric type fastjson
									// produced into text, so Double.valueOf accepts it.
									onePyq.setLatitude(Double.valueOf("" + data[9]));
									onePyq.setLongtitude(Double.valueOf("" + data[10]));
									onePyq.setMessage((String) data[8]);
									onePyq.setNickname((String) data[3]);
									onePyq.setSex(sex);
									onePyq.setIcon((String) data[11]);
									onePyq.setZan(((Integer) data[12]).intValue());
									onePyq.setZan_users((String) data[13]);
									Date dt = new Date(((Long) data[5]).longValue());
									onePyq.setPublishtime(dt);
									 
									JSONArray tempjsary = (JSONArray) data[15];
									List<PyPyqReply2> templist = JSON.parseArray(tempjsary.toJSONString(),
											PyPyqReply2.class);
									onePyq.setReplyList(templist);
									onePyq.setAgelayer((int) data[16]);

									PyqGroup group = new PyqGroup();
									group.setPyq(onePyq);
									group.setDistance(Double.valueOf("" + data[14]));
									tempdata.add(group);
								}
								// Page 0 replaces the cache and builds a new adapter over
								// tempdata. Because the adapter holds tempdata rather than
								// shortData, later pages are appended to both lists separately.
								if (pagenum == 0) {

									shortData.clear();
									shortData.addAll(tempdata);

									mshortAdapter = new PYqGroupAdapter(PyqActivity.this, tempdata, lv_short, mhandler);
									lv_short.setAdapter(mshortAdapter);
								} else {
									
									shortData.addAll(tempdata);
									mshortAdapter.additem(tempdata);
									mshortAdapter.notifyDataSetChanged();
								}
								
								// The banner stays up only while the starting intent reported
								// notices and the user has not opened them yet.
								if(getIntent().getIntExtra("number", 0)>0&&!isClicked){
									btn_hint.setVisibility(View.VISIBLE);									
								}else{
									btn_hint.setVisibility(View.GONE);
								}
									
							} else {
								// An empty page 0 clears the list; an empty later page leaves what
								// is already shown.
								onLoad();
								if (pagenum == 0) {
									shortData.clear();
									if (mshortAdapter != null) {
										mshortAdapter.clearList();
										mshortAdapter.notifyDataSetChanged();

									}
								}
							}
						} catch (JSONException e) {
							// A body that does not parse as the expected JSON is reported as there
							// being no posts yet.
							CommonHelper.UtilToast(PyqActivity.this, "还没有P友消息！");

						}

					} else {
						try {
							// The far list arrives as objects and is decoded straight into PyPyq.
							List<PyPyq> templist = JSON.parseArray(new String(arg2), PyPyq.class);
							if(dialog.isShowing()){
								dialog.cancel();
							}
							if (templist != null && templist.size() > 0) {
								// Same replace-or-append rule as the nearby list; the new adapter
								// holds templist, and longtData keeps its own copy.
								if (pagenum == 0) {

									longtData.clear();
									longtData.addAll(templist);

									mlongAdapter = new UserShortMessageAdapter(PyqActivity.this, templist, lv_long,
											mhandler);
									lv_long.setAdapter(mlongAdapter);
								} else {

									longtData.addAll(templist);
									mlongAdapter.additem(templist);
									mlongAdapter.notifyDataSetChanged();
								}
								onLoad();
								onLoad();

							} else {
								if (pagenum == 0) {
									onLoad();
									longtData.clear();
									if (mlongAdapter != null) {
										mlongAdapter.clearList();
										mlongAdapter.notifyDataSetChanged();
									}
								}
							}
						} catch (JSONException e) {
							CommonHelper.UtilToast(PyqActivity.this, "还没有P友消息！");
						}

					}
				}
			}

		});

	}

	/**
	 * Inserts one row into the "pyq" table per post. One ContentValues is reused, and every key is
	 * overwritten on each pass before the insert.
	 */
	public void insertGroupDb(List<PyqGroup> datalist) {
		ContentValues initValues = new ContentValues();
		for (PyqGroup data : datalist) {
			initValues.put("tel", data.getPyq().getIssuertel());
			initValues.put("name", data.getPyq().getNickname());
			initValues.put("sex", data.getPyq().getSex());
			initValues.put("address", data.getPyq().getAddress());
			initValues.put("msg", data.getPyq().getMessage());
			initValues.put("imgurls", data.getPyq().getImages());
			initValues.put("pyqid", data.getPyq().getId());
			initValues.put("logitude", data.getPyq().getLongtitude());
			initValues.put("latitude", data.getPyq().getLatitude());
			initValues.put("distance", data.getDistance());
			initValues.put("icon", data.getPyq().getIcon());
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// The publish time is stored as "yyyy-MM-dd HH:mm:ss" text, and a null publish time
			// fails here.
			initValues.put("publishtime", format.format(data.getPyq().getPublishtime()));
			PySQLite.getDbInstance(this).insertTable("pyq", initValues);
		}
	}

	/**
	 * Stores a single post with the distance the caller gives.
	 */
	public void insertDb(PyPyq data, long distance) {
		ContentValues initValues = new ContentValues();
		initValues.put("tel", data.getIssuertel());
		initValues.put("name", data.getNickname());
		initValues.put("sex", data.getSex());
		initValues.put("address", data.getAddress());
		initValues.put("msg", data.getMessage());
		initValues.put("imgurls", data.getImages());
		initValues.put("pyqid", data.getId());
		initValues.put("logitude", data.getLongtitude());
		initValues.put("latitude", data.getLatitude());
		initValues.put("icon", data.getIcon());
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		initValues.put("publishtime", format.format(data.getPublishtime()));
		initValues.put("distance", distance);
		PySQLite.getDbInstance(this).insertTable("pyq", initValues);
	}

	/**
	 * Stores a list of posts, each with distance 0.
	 */
	public void insertDb(List<PyPyq> datalist) {
		ContentValues initValues = new ContentValues();
		for (PyPyq data : datalist) {
			initValues.put("tel", data.getIssuertel());
			initValues.put("name", data.getNickname());
			initValues.put("sex", data.getSex());
			initValues.put("address", data.getAddress());
			initValues.put("msg", data.getMessage());
			initValues.put("imgurls", data.getImages());
			initValues.put("pyqid", data.getId());
			initValues.put("logitude", data.getLongtitude());
			initValues.put("latitude", data.getLatitude());
			initValues.put("icon", data.getIcon());
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			initValues.put("publishtime", format.format(data.getPublishtime()));
			initValues.put("distance", 0);
			PySQLite.getDbInstance(this).insertTable("pyq", initValues);
		}
	}

	/**
	 * Static, so the tab last shown is restored by the next instance's initView.
	 */
	public static boolean is_short_show = true;

	/**
	 * Fires for both radio buttons, including the one being unchecked. The oldflag check plus
	 * isChecked make only the newly checked one act.
	 */
	@Override
	public void onCheckedChanged(CompoundButton arg0, boolean arg1) {

		switch (arg0.getId()) {

		case R.id.btn_short_distance:
			if (oldflag == 2 && arg0.isChecked()) {
				is_short_show = true;
				lv_long.setVisibility(View.GONE);
				lv_long.setAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_out_to_right));
				lv_short.setVisibility(View.VISIBLE);
				lv_short.setAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_in_from_left));
				oldflag = 1;
				// A tab is fetched on switch only when its cache is empty; otherwise it shows what
				// was loaded before.
				if (shortData.size() < 1) {
					shortpagenum = 0;
					getPyqDataFromserver("all", true, shortpagenum);
				}

			}
			break;
		case R.id.btn_long_distance:
			if (oldflag == 1 && arg0.isChecked()) {
				is_short_show = false;
				lv_short.setVisibility(View.GONE);
				lv_short.setAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_out_to_left));
				lv_long.setVisibility(View.VISIBLE);
				lv_long.setAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_in_from_right));
				oldflag = 2;
				if (longtData.size() < 1) {
					longpagenum = 0;
					getPyqDataFromserver("all", false, longpagenum);
				}
			}
			break;
		}
	}

	/**
	 * Back is handled on key release: an open reply box is closed and its text cleared, and
	 * otherwise the activity goes back. Releasing Back never reaches the default handling.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean handled = false;
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
			if (reply_editext_visible) {
				reply_editext_visible = false;
				message_input_outer.setVisibility(View.GONE);
				message_input.setText("");
			} else {
				onBackPressed();
			}
			handled = true;
		} else {
			handled = super.dispatchKeyEvent(event);
		}
		return handled;
	}

	/**
	 * 强制隐藏输入法键盘
	 * 
	 * @param activity
	 */
	public static void hideSoftKeyboard(Activity activity) {
		// Hides the keyboard for the focused view; when no view has focus, nothing happens.
		InputMethodManager inputMethodManager = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// getCurrentFocus() can be null when no view has focus, and then nothing is hidden.
		View focus = activity.getCurrentFocus();
		if (focus != null) {
			inputMethodManager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		// A touch down outside the focused text field hides the keyboard before the touch is
		// passed on as usual.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {

			// 获得当前得到焦点的View，一般情况下就是EditText（特殊情况就是轨迹求或者实体案件会移动焦点）
			View v = getCurrentFocus();

			if (isShouldHideInput(v, ev)) {

				hideSoftInput(v.getWindowToken());
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 根据EditText所在坐标和用户点击的坐标相对比，来判断是否隐藏键盘，因为当用户点击EditText时
	 * 则不能隐藏
	 * 
	 * @param v
	 * @param event
	 * @return
	 */
	private boolean isShouldHideInput(View v, MotionEvent event) {
		// Only the vertical range is tested. A touch on the same rows as the field, even to its
		// side, keeps the keyboard, and a touch above or below hides it.
		if (v != null && (v instanceof EditText)) {
			int[] l = { 0, 0 };
			v.getLocationInWindow(l);
			int left = l[0] , top = l[1], bottom = top + v.getHeight(), right = left + v.getWidth();
			if (event.getRawY() > top && event.getRawY() < bottom) {
				// 点击EditText的事件，忽略它。
				return false;
			} else {
				return true;
			}
		}
		// 如果焦点不是EditText则忽略，这个发生在视图刚绘制完，第一个焦点不在EditView上，和用户用轨迹球选择其他的焦点
		return false;
	}

	/**
	 * 获取InputMethodManager，隐藏软键盘
	 * 
	 * @param token
	 */
	private void hideSoftInput(IBinder token) {

		// A null token does nothing, and the reply box stays open.
		if (token != null) {

			InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

			im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
			// Hiding the keyboard this way also closes the reply box and discards any text typed
			// into it.
			if (reply_editext_visible) {
				reply_editext_visible = false;
				message_input_outer.setVisibility(View.GONE);
				message_input.setText("");
			}
		}
	}

	/**
	 * 从服务器重新取这条说说的回复（新回复带上 id，删除时要用）
	 */
	private void loadReplies(final PyPyq pyq, final BaseAdapter adapter) {
		// Asks "/GetPyqById" for the post and copies only its reply list into the object already
		// shown, then redraws. An empty body leaves the list unchanged.
		RequestParams params = new RequestParams();
		params.put("pyqId", pyq.getId());
		params.put("myTel", mytel);
		HttpUtil.post("/GetPyqById", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				if (arg2 != null && arg2.length > 0) {
					pyq.setReplyList(JSON.parseObject(new String(arg2), PyPyq.class).getReplyList());
					adapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				CommonHelper.UtilToast(PyqActivity.this, "获取信息失败！请检查网络连接");
			}
		});
	}

	/**
	 * Sends one reply. distance is 0 for the nearby list and 1 for the far list, and it picks
	 * which list is refreshed on success.
	 */
	private void PublishPyqReply(final String from_tel, final String to_tel, final String from_name,
			final String to_name, final String content, 
			final int pyq_id, int distance) {
		RequestParams params = new RequestParams();
		params.put("from_tel", from_tel);
		params.put("to_tel", to_tel);
		params.put("from_name", from_name);
		params.put("to_name", to_name);
		params.put("distance", distance);
		// The stored icon and sex are read from preferences at send time; "xb" defaults to 1.
		params.put("icon", MyApplication.getApplication().sPreferences.getString("icon",null));
		params.put("content", content);
		params.put("pyq_id", pyq_id);
		params.put("sex", MyApplication.getApplication().sPreferences.getInt("xb", 1));
		// position and subposition come from the fields set when the box opened, not from the
		// arguments.
		params.put("position", position);
		params.put("subposition", subposition);
		
		

		HttpUtil.post("/PublishPyqReply", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				ok.setEnabled(true);// 不管结局怎样，都要可以再次回复下面自己的内容
				// Only a body of exactly "true" counts as success; anything else shows the
				// deleted-post toast.
				if (arg2 != null && "true".equals(new String(arg2))) {
					Bundle b = new Bundle();
					b.putInt("position", position);
					b.putInt("subposition", subposition);
					b.putString("from_tel", from_tel);
					b.putString("to_tel", to_tel);
					b.putString("from_name", from_name);
					b.putString("to_name", to_name);
					b.putString("content", content);
					b.putInt("pyq_id", pyq_id);
					
					// The handler reads only "position" from this bundle to choose which post to
					// reload.
					Message msg = mhandler.obtainMessage();
					// The target list is chosen by the distance the reply was sent with, not by
					// the tab checked now.
					if(distance == 0){
						msg.what = UPDATE_SHORT_LISTVIEW;
					}else{
						msg.what = UPDATE_LONG_LISTVIEW;
					}
					
					msg.setData(b);
					msg.sendToTarget();
				
					// 隐藏回复框与编辑
					message_input.setText("");
					// After success the box is emptied and hidden and the keyboard is dismissed.
					hideSoftKeyboard(PyqActivity.this);
					message_input_outer.setVisibility(View.GONE);
					Log.e("PublishPyqReply", "PublishPyqReply+++ 次数" + (i++));
				} else {
					CommonHelper.UtilToast(mContext, "回复失败！对方可能删除了此条说说！");
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {

				ok.setEnabled(true);// 不管结局怎样，都要可以再次回复下面自己的内容
				Log.e("onFailureonFailure", "onFailureonFailure" + (arg2 != null ? new String(arg2) : ""));
				
				CommonHelper.UtilToast(PyqActivity.this, "回复失败！请检查网络连接");
			}

		});

	}
	/**
	 * Read by the keyboard listener; -1 in itemsubposition means the post itself was tapped, and a
	 * value of 0 or more is a reply index.
	 */
	public static int itemposition=0;
	public static int itemsubposition=-1;
	/**
	 * Leaving the screen stops notice tracking and cancels pending requests through
	 * HttpUtil.cancelRequest.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		viewisshowing = false;
		HttpUtil.cancelRequest();
	}

}

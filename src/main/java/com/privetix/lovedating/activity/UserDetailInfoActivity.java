/*
 * Shows one user's profile screen, either the signed-in account's own (FLAG 2, editable) or
 * another user's (FLAG 1), and sends the relation changes made from it. Each onResume runs
 * refreshui, which picks the mode and calls getMyInfo or getUserInfo; both post to the server,
 * keep the "results" object in details and fill the header, profile fields and up to two album
 * grids from it. A second request, requestUserInf, fetches the friend relation, the friend-circle
 * thumbnails and a PyUser into user, which showView, the certification click and the local
 * friend-table writes read. Clicks go through onClick to edit screens, chat, follow and unfollow
 * (AddFriends), friend or P-friend changes (UpdateFriends) and blocking (moveToBlacklist), and
 * onActivityResult applies what the edit screens return. userTel, tel, FLAG and details are shared
 * by these callbacks and are rewritten as replies arrive.
 */
package com.privetix.lovedating.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.privetix.lovedating.R;
import com.privetix.lovedating.adapter.UserInfAlbumAdapter;
import com.privetix.lovedating.bean.Group;
import com.privetix.lovedating.bean.HaocheBean;
import com.privetix.lovedating.bean.PyUser;
import com.privetix.lovedating.database.PySQLite;
import com.privetix.lovedating.manager.MyAccountManager;
import com.privetix.lovedating.net.HttpUtil;
import com.privetix.lovedating.util.CommonHelper;
import com.privetix.lovedating.util.Constants;
import com.privetix.lovedating.util.FastBlur;
import com.privetix.lovedating.util.KLog;
import com.privetix.lovedating.util.PingYinUtil;
import com.privetix.lovedating.util.ToastUtil;
import com.privetix.lovedating.view.CircleImageView;
import com.privetix.lovedating.view.MyGridView;
import com.privetix.lovedating.view.MyHorizontalScrollView;
import com.privetix.lovedating.view.MyHorizontalScrollView.OnItemChangeListener;
import com.privetix.lovedating.view.UserdetailDialog;
import com.privetix.lovedating.view.UserdetailDialog.OnCustomDialogListener;
import com.alibaba.fastjson.JSON;
import com.easemob.chat.EMContactManager;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.easemob.exceptions.EaseMobException;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;

/**
 * 用户详细信息页
 */
public class UserDetailInfoActivity extends Activity implements
		OnClickListener, OnItemChangeListener{

	private static final int FLAG_MY_INFO = 2;
	private static final int FLAG_USER_INFO = 1;
	/**
	 * Rewritten by init, refreshui and getUserInfo; it decides whether the album adapters get edit
	 * mode (FLAG == 2) and which screen the "more" button opens.
	 */
	private int FLAG = 1;	//取值1, 2 ，1表示他人，2表示本人
	private static final String[] marriageArr = { "保密", "单身", "恋爱中", "已婚",
			"同性", "离异", "丧偶" };
	private static final String[] profressionArr = { "互联网·游戏·软件",
			"电子·通信·硬件", "房地产·建筑·物业", "金融", "消费品",
			"汽车·机械·制造", "咨询·财会·法律", "外包·中介",
			"广告·传媒·教育·文化", "交通·贸易·物流", "制药·医疗",
			"能源·化工·环保", "新能源", "政府·农林牧渔", "其他" };
	private SharedPreferences sp;
	/**
	 * Holds MyAccountManager.getUserId(), not a phone number; refreshui and onClick compare it
	 * with userTel to tell the own profile from another user's.
	 */
	private String mytel = "";
	/**
	 * Id of the profile being shown: the "tel" extra, else the "userid" extra; refreshui turns
	 * null into mytel, and getUserInfo replaces it with the server's "userid" field.
	 */
	private String userTel;
	/**
	 * Filled from "mobiletel" in getUserInfo and used as the chat peer id, so it stays empty on
	 * the own profile.
	 */
	String newphontnumber="";//对方手机号
	private CircleImageView iconIV;	//用户头像
	private LinearLayout baseInfOuter;
	private TextView nickname;
	private TextView pyID;
	private TextView sex;
	private TextView rp;
	private TextView back;
	private TextView more;
	private TextView tv_userdetail_concern;
	private TextView tv_userdetail_chat,tv_userdetail_mange;

	private TextView sign;
	private RadioGroup album_indicator;
	private MyHorizontalScrollView album_scroll_view;
	
	
	private TextView qgzk;
	private TextView jx;
	private TextView zy;
	private TextView ccmd;
	private TextView ppxh;
	private TextView clys;
	private TextView cph;
	private LinearLayout outer;
	private LinearLayout llpingjia;
	private TextView tv_userdetail_certify;
	private int screenW, screenH;

	private String myIcon;
	/**
	 * URL of the large avatar opened by tapping the icon; empty until a profile reply has been
	 * applied.
	 */
	String maxicon="";
	private String myNickname;
	private String mySex;
	private String myAgeLayer;
	private String myRp;

	//用在从用户详情界面发起聊天时使用
	private String userNickname;
	
	private RelativeLayout rl_carinfo;
	private RelativeLayout rl_pinfo;
	private RelativeLayout rl_sign;
	private ImageView iv_right_arrow_carinfo;
	private ImageView iv_right_arrow_pinfo;
	private ImageView iv_right_arrow_sign;
	private LinearLayout linla_other_user;
	/**
	 * Parsed from the "group" part of the /GetUserInf reply; null until that reply arrives, so the
	 * certify click checks it, and the local friend-table writes store whatever it holds at that
	 * moment.
	 */
	PyUser user;
	private Context context;
	/**
	 * Sorted in place by initCarBrand.
	 */
	public List<String> branddata;
	
	private PopupWindow currShowPW;
    //次数统计，用于控制重复关注
	int guanzhutimes=0;
    UserdetailDialog userdetailDialog;//添加黑名单 举报对话框
    ImageView  searenzheng;
	//加好友/移到P友、写评论、个人朋友圈（/GetUserInf 的关系与图片）
	Builder builder;
	/**
	 * List position from the "position" extra (0 if absent), handed back in the result intent that
	 * UpdateFriends sets.
	 */
	private int position;
	private TextView btn_addfriend, btn_guanzhu, btn_comment;
	private RelativeLayout personalpyq;
	private DisplayImageOptions options;
	private ImageView imag_one, imag_two, imag_three;
	/**
	 * Read from shared preferences under "usertel"; sent as the viewer's phone number to
	 * /GetUserInf and /UpdateFriends.
	 */
	private String myowntel;// 当前用户的电话号码
	/**
	 * Phone number the friend requests use: the "tel" extra at first, then "mobiletel" from
	 * getUserInfo, or myowntel on the own profile.
	 */
	String tel;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_new_user_detail_info);
		init();
	}

	/**
	 * Binds every view and click listener once; the profile data itself is fetched later by
	 * refreshui.
	 */
	private void init() {
		llpingjia=(LinearLayout)findViewById(R.id.llpingjia);
		// Sorted before anything else so the brand list is ready for the rest of the screen's
		// lifetime.
		initCarBrand();

		sp = MyApplication.getApplication().sPreferences;
		myowntel = sp.getString("usertel", "");
		Intent intent = getIntent();
		tel = intent.getStringExtra("tel");
		position = intent.getIntExtra("position", 0);
		// With neither extra present userTel stays null, which FLAG below and refreshui both read
		// as the own profile.
		userTel = tel != null ? tel : intent.getStringExtra("userid");//"tel" 传手机号，"userid" 传用户id
		// Any non-null id gives 1, even the viewer's own id; refreshui switches to 2 when userTel
		// equals mytel.
		FLAG = userTel != null ? 1 : 2;
		builder = new Builder(this);
		// Memory and disk caching for the friend-circle thumbnails drawn by initPyqImag.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).build();

		mytel = MyAccountManager.getUserId();

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenH = dm.heightPixels;
		screenW = dm.widthPixels;

		// The comments row; its field is declared further down with details.
		hiscommets =(LinearLayout)findViewById(R.id.hiscomments);
		hiscommets.setOnClickListener(this);
		rl_carinfo = (RelativeLayout) findViewById(R.id.rl_carinfo);
		rl_pinfo = (RelativeLayout) findViewById(R.id.rl_pinfo);
		rl_sign = (RelativeLayout) findViewById(R.id.rl_sign);
		
		iv_right_arrow_pinfo = (ImageView) findViewById(R.id.iv_right_arrow_pinfo);
		iv_right_arrow_carinfo = (ImageView) findViewById(R.id.iv_right_arrow_carinfo);
		iv_right_arrow_sign = (ImageView) findViewById(R.id.iv_right_arrow_sign);
		
		searenzheng=(ImageView)findViewById(R.id.searenzheng);
		tv_userdetail_certify = (TextView) findViewById(R.id.tv_userdetail_certify);
		tv_userdetail_certify.setOnClickListener(this);
		linla_other_user = (LinearLayout) findViewById(R.id.linla_other_user);
		iconIV = (CircleImageView) findViewById(R.id.userinf_icon);
		iconIV.setOnClickListener(this);
		baseInfOuter = (LinearLayout) findViewById(R.id.userinf_baseinf_outer);
		nickname = (TextView) findViewById(R.id.userinf_nickname);
		
		tv_userdetail_chat = (TextView) findViewById(R.id.tv_userdetail_chat);
		tv_userdetail_concern = (TextView) findViewById(R.id.tv_userdetail_concern);
		tv_userdetail_mange=(TextView)findViewById(R.id.tv_userdetail_mange);
		tv_userdetail_chat.setOnClickListener(this);
		tv_userdetail_concern.setOnClickListener(this);
		tv_userdetail_mange.setOnClickListener(this);
		personalpyq = (RelativeLayout) findViewById(R.id.personalpyq);
		personalpyq.setOnClickListener(this);
		btn_addfriend = (TextView) findViewById(R.id.btn_addfriend);
		btn_guanzhu = (TextView) findViewById(R.id.btn_guanzhu);
		btn_comment = (TextView) findViewById(R.id.btn_comment);
		btn_addfriend.setOnClickListener(this);
		btn_guanzhu.setOnClickListener(this);
		btn_comment.setOnClickListener(this);
		imag_one = (ImageView) findViewById(R.id.imag_one);
		imag_two = (ImageView) findViewById(R.id.imag_two);
		imag_three = (ImageView) findViewById(R.id.imag_three);
		album_indicator = (RadioGroup) findViewById(R.id.album_indicator);

		album_scroll_view = (MyHorizontalScrollView) findViewById(R.id.album_scroll_view);
		// Album page changes come back through changeItem, which moves the page indicator.
		album_scroll_view.setOnItemChangeListener(this);
		

		sex = (TextView) findViewById(R.id.userinf_sex);
		rp = (TextView) findViewById(R.id.userinf_rp);
		back = (TextView) findViewById(R.id.userinf_back);
		back.setOnClickListener(this);
		more = (TextView) findViewById(R.id.userinf_more);
		sign = (TextView) findViewById(R.id.userinf_sign);

		pyID = (TextView) findViewById(R.id.userinf_id);

		qgzk = (TextView) findViewById(R.id.userinf_gq);
		jx = (TextView) findViewById(R.id.userinf_jx);
		zy = (TextView) findViewById(R.id.userinf_zy);
		ccmd = (TextView) findViewById(R.id.userinf_often);
		ppxh = (TextView) findViewById(R.id.userinf_pp);
		clys = (TextView) findViewById(R.id.userinf_ys);
		cph = (TextView) findViewById(R.id.userinf_cph);
		outer = (LinearLayout) findViewById(R.id.userinf_outer);
		pyID.setOnClickListener(this);
		more.setOnClickListener(this);

		
		// The lahei callback blocks the shown user through moveToBlacklist; the jubao callback
		// opens UserDetailInfo_JuBao with the shown id under "id".
		userdetailDialog=new UserdetailDialog(context, new OnCustomDialogListener() {
			@Override
			public void lahei() {
				// moveToBlacklist sends the userTel field itself, so the argument passed here does
				// not change the request.
				moveToBlacklist(userTel);
			}
			
			@Override
			public void jubao() {
					Intent intent = new Intent();
					intent.putExtra("id", userTel);
					intent.setClass(UserDetailInfoActivity.this,
							UserDetailInfo_JuBao.class);
					startActivity(intent);
				
			}
		});
	}

	//自己获个人详细资料
	private void getMyInfo() {
		// Posts only the account's user id; the reply's "results" object drives every own-profile
		// view.
		RequestParams params = new RequestParams(HttpUtil.getAbsoluteUrl("/60/6002"));
		params.addBodyParameter("userid", MyAccountManager.getUserId());
		HttpUtil.XutilsPost(params, new Callback.CommonCallback<String>() {
			@Override
			public void onCancelled(CancelledException cex) {
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				showToast("获取信息失败", R.drawable.hek, 0);
			}

			@Override
			public void onFinished() {

			}

			@Override
			public void onSuccess(String result) {
				// Each getString on a missing key throws JSONException, caught at the end, so
				// views after that key keep their old content.
				try {
								KLog.json(result);
				if(CommonHelper.CheckResoult(new JSONObject(result))){
								// refreshui calls this on every resume; when the new "results"
								// text equals the stored one, the views and album grids are left
								// untouched instead of being rebuilt.
								if (details != null&&
										details.toString().equals(new JSONObject(result).getJSONObject("results").toString())) {
							           return;
								}
							// The own profile hides the rating row and the car certification
							// badge.
							llpingjia.setVisibility(View.GONE);
							searenzheng.setVisibility(View.INVISIBLE);
							// Stored for the next reply's comparison and for later clicks that
							// read details.
							details = new JSONObject(result).getJSONObject("results");
								KLog.json(result);
								if(details==null) return;
								myIcon = details.optString("icon");
								maxicon= details.optString("maxicon");
								pyID.setText(details.getString("puid"));
								loadIcon(myIcon);

								userNickname = details.getString("nickname");
								nickname.setText(userNickname);
								
								// On the own profile the nickname opens the name editor and the
								// sex badge opens MyInfActivity with the account's current values.
								nickname.setOnClickListener(new OnClickListener() {
									
									@Override
									public void onClick(View v) {
										Intent intent = new Intent(UserDetailInfoActivity.this,
								        		   ActivityModifyMyname.class);
										startActivity(intent);
									}
								});
								
								sex.setOnClickListener(new OnClickListener() {
									
									@Override
									public void onClick(View v) {
										Intent intent = new Intent(UserDetailInfoActivity.this,
								        		  MyInfActivity.class);
										intent.putExtra("nickname", MyAccountManager.getNickName());
										intent.putExtra("sex", "" + MyAccountManager.getSex());
										intent.putExtra("age",MyAccountManager.getAge());
								           startActivity(intent);
									}
								});
								// The sex badge shows the age padded with one space on each side,
								// e.g. " 25 ".
								sex.setText(" "
										+ details
												.getString("age")
										+ " ");
								Drawable dWoman = getResources().getDrawable(
										R.drawable.pfriend_woman_icon);
								// setCompoundDrawables draws with the drawable's own bounds, so
								// each icon is sized to 24 by 24 pixels first.
								dWoman.setBounds(0, 0, 24, 24);
								Drawable dMan = getResources().getDrawable(
										R.drawable.pfriend_man_icon);
								dMan.setBounds(0, 0, 24, 24);

								//人品指数
								Drawable dRp = getResources().getDrawable(
										R.drawable.rp);
								dRp.setBounds(0, 0, 24, 24);

								// A sex value of "0" gets the female badge and icon; any other
								// number gets the male ones.
								if (Integer
										.parseInt((details
												.getString("sex"))) == 0) {
									sex.setBackgroundResource(R.drawable.corner_shape_woman);
									sex.setCompoundDrawables(dWoman, null,
											null, null);
								} else {
									sex.setBackgroundResource(R.drawable.corner_shape_man);
									sex.setCompoundDrawables(dMan, null, null,
											null);
								}
								rp.setBackgroundResource(R.drawable.corner_shape_rp);
								rp.setCompoundDrawables(dRp, null, null, null);
								// characterindex "85" renders as " 人品指数85% ".
								rp.setText(" 人品指数"
										+ Integer.parseInt((details.getString("characterindex")))
										+ "% ");
								sign.setText(details.getString("sign"));
								qgzk.setText(details.getString("marrystatus"));
								zy.setText(details.getString("professional"));
								jx.setText(details.getString("hometown"));
							    ccmd.setText(details.getString("commonground"));
							    // carinf is optional here; without it the three car fields keep
							    // their previous text.
							    if(details.has("carinf")){
							         ppxh.setText(
								    		details.getJSONObject("carinf")
								    		.optString("carmodel")); 
								      clys.setText(
							    		 details.getJSONObject("carinf")
							    		 .optString("brandcolor")); 
								 cph.setText(
							    		 details.getJSONObject("carinf")
							    		 .optString("carnumber")); 
							    }
								
								// Splits the album into pages of at most eight: 19 photos give 8
								// in arr1, 8 in arr2, and the last 3 are not shown.
								JSONArray jsonArr = details.getJSONArray("albuminf");
								JSONArray arr1 = new JSONArray();
								JSONArray arr2 = new JSONArray();
								for (int i = 0; i < jsonArr.length(); i++) {
									Object obj = jsonArr.get(i);
									if (arr1.length() < 8 && obj!=null) {
										arr1.put(jsonArr.get(i));
									} else if (arr2.length() < 8&&obj!=null) {
										arr2.put(jsonArr.get(i));
									}
								}
								LinearLayout album_contener = (LinearLayout) findViewById(R.id.album_contener);
								// Emptied first so each refresh replaces the grids rather than
								// stacking new ones under the old.
								album_contener.removeAllViews();
								//前八张图片显示的gridview
						        LinearLayout firstEightImages = new LinearLayout(
										    UserDetailInfoActivity.this);
						        firstEightImages.setLayoutParams(new LayoutParams(
										LayoutParams.MATCH_PARENT,
										LayoutParams.WRAP_CONTENT));
									DisplayMetrics dm = new DisplayMetrics();
									((Activity) context)
											.getWindowManager()
											.getDefaultDisplay().getMetrics(dm);
							 MyGridView gv1 = new MyGridView(UserDetailInfoActivity.this);
								gv1.setLayoutParams(new LayoutParams(
										LayoutParams.MATCH_PARENT,
										LayoutParams.WRAP_CONTENT));
								gv1.setNumColumns(4);
								// Row spacing is a thirtieth of the screen width: 1080 pixels
								// gives 1080 / 6 / 5 = 36 pixels.
								gv1.setVerticalSpacing(dm.widthPixels/6/5);				
									// The adapter gets FLAG == 2, true only on the own profile,
									// and 0 for the first grid (1 for the second).
									gv1.setAdapter(new UserInfAlbumAdapter(UserDetailInfoActivity.this, arr1,FLAG == 2,0));
								gv1.setGravity(Gravity.CENTER_HORIZONTAL);
								firstEightImages.addView(gv1);
								album_contener.addView(firstEightImages);
								//后八张图片显示的gridview
								if(arr2.length()>0||arr1.length()==8){
									album_indicator.setVisibility(View.VISIBLE);
									LinearLayout afterEightImages = new LinearLayout(
											UserDetailInfoActivity.this);
									afterEightImages.setLayoutParams(new LayoutParams(
											LayoutParams.MATCH_PARENT,
											LayoutParams.WRAP_CONTENT));
				                MyGridView gv2 = new MyGridView(UserDetailInfoActivity.this);
								gv2.setLayoutParams(new LayoutParams(
										LayoutParams.MATCH_PARENT,
										LayoutParams.WRAP_CONTENT));
								gv2.setNumColumns(4);
									gv2.setAdapter(new UserInfAlbumAdapter(UserDetailInfoActivity.this, arr2,FLAG == 2,1));
								gv2.setHorizontalSpacing(5);
								gv2.setVerticalSpacing(5);
								gv2.setGravity(Gravity.CENTER_HORIZONTAL);
								afterEightImages.addView(gv2);
								album_contener.addView(afterEightImages);
							}
					} else{
						showToast("获取信息失败", R.drawable.hek, 0);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});
	}

	//初始化昵称、性别、年龄、人品
	private void initSexAGE(String nickname, int sex, int age) {
		// Called from onActivityResult with the edit screen's values; the tag records the chosen
		// sex as "0" or "1" for later reads of the badge.
		this.nickname.setText(nickname);
		this.sex.setText(" " + age + " ");
		Drawable dWoman = getResources().getDrawable(
				R.drawable.pfriend_woman_icon);
		dWoman.setBounds(0, 0, 24, 24);
		Drawable dMan = getResources().getDrawable(
				R.drawable.pfriend_man_icon);
		dMan.setBounds(0, 0, 24, 24);

		//人品指数
		Drawable dRp = getResources().getDrawable(R.drawable.rp);
		dRp.setBounds(0, 0, 24, 24);

		// 0 gives the female style; every other value, including the default 1 from
		// onActivityResult, gives the male style.
		if (sex == 0) {
			this.sex.setBackgroundResource(R.drawable.corner_shape_woman);
			this.sex.setCompoundDrawables(dWoman, null, null, null);
			this.sex.setTag("0");
		} else {
			this.sex.setBackgroundResource(R.drawable.corner_shape_man);
			this.sex.setCompoundDrawables(dMan, null, null, null);
			this.sex.setTag("1");
		}
	}

	LinearLayout hiscommets;
	/**
	 * Last applied "results" object; shared by both loaders, the car badge listeners, the "more"
	 * click and moveToBlacklist, and null until a reply succeeds.
	 */
	JSONObject details;
	//查看别人详细资料
	private void getUserInfo() {
		// Sends both the viewer's id and the looked-up id; the reply carries the relation fields
		// that gate what is shown below.
		RequestParams params = new RequestParams(HttpUtil.getAbsoluteUrl("/20/2002"));
		params.addBodyParameter("userid", MyAccountManager.getUserId());
		params.addBodyParameter("lookuserid", userTel);
		HttpUtil.XutilsPost(params, new Callback.CommonCallback<String>() {

			@Override
			public void onSuccess(String result) {
				try {
					
					if(CommonHelper.CheckResoult(new JSONObject(result))){
								// Same skip as in getMyInfo: an unchanged reply on resume leaves
								// the screen as it is.
								if (details != null&&
										details.toString().equals(new JSONObject(result).getJSONObject("results").toString())) {
							           return;
								}
								FLAG = 1;
								details = new JSONObject(result).getJSONObject("results");
										KLog.json(result);
										if(details==null) return;
										maxicon=details.optString("maxicon");
										// Required field: a reply without "mobiletel" throws here
										// and nothing below is filled.
										newphontnumber=details.getString("mobiletel");
										userTel = details.optString("userid", userTel);//以"tel"打开时换成用户id
										tel = newphontnumber;
										// /GetUserInf is keyed by phone number, so it can only be
										// called once mobiletel is known; this is where the
										// other-user path starts it.
										requestUserInf(tel);
										tooppositerelation=details.getString("oppositerelation");//被查看人与自己的关系
										myIcon = details.getString("icon");
										pyID.setText(details.getString("puid"));
										loadIcon(myIcon);
										userNickname = details.getString("nickname");
										nickname.setText(userNickname);

										sex.setText(" "
												+ details.getString("age")
												+ " ");
										Drawable dWoman = getResources().getDrawable(
												R.drawable.pfriend_woman_icon);
										dWoman.setBounds(0, 0, 24, 24);
										Drawable dMan = getResources().getDrawable(
												R.drawable.pfriend_man_icon);
										dMan.setBounds(0, 0, 24, 24);

										//人品指数
										Drawable dRp = getResources().getDrawable(
												R.drawable.rp);
										dRp.setBounds(0, 0, 24, 24);

										if (Integer
												.parseInt((details
														.getString("sex"))) == 0) {
											sex.setBackgroundResource(R.drawable.corner_shape_woman);
											sex.setCompoundDrawables(dWoman, null,
													null, null);
										} else {
											sex.setBackgroundResource(R.drawable.corner_shape_man);
											sex.setCompoundDrawables(dMan, null, null,
													null);
										}
										rp.setBackgroundResource(R.drawable.corner_shape_rp);
										rp.setCompoundDrawables(dRp, null, null, null);
										rp.setText(" 人品指数"
												+ Integer.parseInt((details.getString("characterindex")))
												+ "% ");
			            // "2" shows the followed label and "3" the follow label; any other value
			            // leaves the label as it was.
			            if (details.getString("relation").equals("2")){
						      tv_userdetail_concern.setText("已关注");
					    }
					       else if (details.getString("relation").equals("3")){
						      tv_userdetail_concern.setText("关注");
					    }
					     //对方与自己的关系为1时不显示详细资料
			             if(!details.getString("oppositerelation").equals("1")){
			            	     sign.setText(details.getString("sign"));
								 qgzk.setText(details.getString("marrystatus"));
								 zy.setText(details.getString("professional"));
								 jx.setText(details.getString("hometown"));
							     ccmd.setText(details.getString("commonground"));
							     
								JSONArray jsonArr = details.getJSONArray("albuminf");
								// An empty album skips the rebuild, so the container keeps
								// whatever grids it already had.
								if (jsonArr != null && jsonArr.length() != 0) {
								JSONArray arr1 = new JSONArray();
								JSONArray arr2 = new JSONArray();
								for (int i = 0; i < jsonArr.length(); i++) {
									Object obj = jsonArr.get(i);
									if (arr1.length() < 8 && obj!=null) {
										arr1.put(jsonArr.get(i));
									} else if (arr2.length() < 8&&obj!=null) {
										arr2.put(jsonArr.get(i));
									}
								}
							
								LinearLayout album_contener = (LinearLayout) findViewById(R.id.album_contener);
								album_contener.removeAllViews();
								//前八张图片显示的gridview
						        LinearLayout firstEightImages = new LinearLayout(
										UserDetailInfoActivity.this);
							    firstEightImages.setLayoutParams(new LayoutParams(
										LayoutParams.MATCH_PARENT,
										LayoutParams.WRAP_CONTENT));
								DisplayMetrics dm = new DisplayMetrics();
								((Activity) context)
								.getWindowManager()
								.getDefaultDisplay().getMetrics(dm);
							 MyGridView gv1 = new MyGridView(UserDetailInfoActivity.this);
							 gv1.setLayoutParams(new LayoutParams(
									LayoutParams.MATCH_PARENT,
									LayoutParams.WRAP_CONTENT));
								gv1.setNumColumns(4);
								gv1.setVerticalSpacing(dm.widthPixels/6/5);
								gv1.setAdapter(new UserInfAlbumAdapter(UserDetailInfoActivity.this, arr1,FLAG == 2,0));
								gv1.setGravity(Gravity.CENTER_HORIZONTAL);
								firstEightImages.addView(gv1);
								album_contener.addView(firstEightImages);
								//后八张图片显示的gridview
								if(arr2.length()>0||arr1.length()==8){
									album_indicator.setVisibility(View.VISIBLE);
									LinearLayout afterEightImages = new LinearLayout(
											UserDetailInfoActivity.this);
									afterEightImages.setLayoutParams(new LayoutParams(
											LayoutParams.MATCH_PARENT,
											LayoutParams.WRAP_CONTENT));
				                MyGridView gv2 = new MyGridView(UserDetailInfoActivity.this);
								gv2.setLayoutParams(new LayoutParams(
										LayoutParams.MATCH_PARENT,
										LayoutParams.WRAP_CONTENT));
								gv2.setNumColumns(4);
								gv2.setAdapter(new UserInfAlbumAdapter(UserDetailInfoActivity.this, arr2,FLAG == 2,1));
								gv2.setHorizontalSpacing(5);
								gv2.setVerticalSpacing(5);
								gv2.setGravity(Gravity.CENTER_HORIZONTAL);
								afterEightImages.addView(gv2);
								album_contener.addView(afterEightImages);
							}
										}
						
								// Here carinf is required: if it is missing getJSONObject throws,
								// and the badge below stays without a listener.
								ppxh.setText(
							    		 details.getJSONObject("carinf")
							    		 .optString("carmodel")); 
							     clys.setText(
							    		 details.getJSONObject("carinf")
							    		 .optString("brandcolor")); 
							     cph.setText(
							    		 details.getJSONObject("carinf")
							    		 .optString("carnumber")); //车牌号
							     //车认证的状态
							     if(details.optString("carsigna").equals("1")){
							    	searenzheng.setImageResource(R.drawable.authentication);
							     }else if(details.optString("carsigna").equals("0")){
							    	 iv_right_arrow_carinfo.setVisibility(View.INVISIBLE);
							    	 searenzheng.setImageResource(R.drawable.weirenzheng);
							    	 return;
							     }else{
							    	  searenzheng.setImageResource(R.drawable.weirenzheng);
							     }
							     // Visibility "0" opens the car details straight away with owner
							     // name, licence and the car photo array as JSON text.
							     if(details.getString("visibility").equals("0")){
					            	    searenzheng.setOnClickListener(new OnClickListener(){
								    	   @Override
									   public void onClick(View v){
									        Intent intentcar = new Intent(UserDetailInfoActivity.this, CarInfoDetailActivity.class);
											try {
												 intentcar.putExtra("drivers",details.getJSONObject("carinf")
									    		 .optString("drivers", "")); //车主姓名
												 intentcar.putExtra("drivinglicense",details.getJSONObject("carinf")
									    		 .optString("drivinglicense")); //车主驾驶证
												 intentcar.putExtra("caralbuminf",details.getJSONObject("carinf")
									    		 .getJSONArray("caralbuminf").toString()); //车照片的地址
											startActivity(intentcar);
											} catch (JSONException e) {
												e.printStackTrace();
											}
											
										}
									});
					            }else if(details.getString("visibility").equals("1")){
							    	     iv_right_arrow_carinfo.setVisibility(View.VISIBLE);
							    	    searenzheng.setVisibility(View.VISIBLE);
							    	    searenzheng.setOnClickListener(new OnClickListener(){
											  @Override
											  public void onClick(View v){
												  new AlertDialog.Builder(UserDetailInfoActivity.this)
												  .setTitle("提示:")
												   .setMessage("很遗憾，对方对你设置了权限哟～")
													.setPositiveButton("确定", null)
															.show();
											}
										});
								}else if(details.getString("visibility").equals("2")){
							    searenzheng.setOnClickListener(new OnClickListener(){
								   @Override
								   public void onClick(View v){
										if(ishuida){
											Intent intentcar = new Intent(UserDetailInfoActivity.this, CarInfoDetailActivity.class);
											try {
												 intentcar.putExtra("drivers",details.getJSONObject("carinf")
									    		 .optString("drivers", "")); //车主姓名
												 intentcar.putExtra("drivinglicense",details.getJSONObject("carinf")
									    		 .optString("drivinglicense")); //车主驾驶证
												 intentcar.putExtra("caralbuminf",details.getJSONObject("carinf")
									    		 .getJSONArray("caralbuminf").toString()); //车照片的地址
											
									      startActivity(intentcar);
									} catch (JSONException e) {
										e.printStackTrace();
									}
											
										}else{
									    	LayoutInflater factory = LayoutInflater.from(UserDetailInfoActivity.this);
											View textEntryView = factory.inflate(R.layout.alertinputlayout, null);
											final EditText edtInput = (EditText) textEntryView.findViewById(R.id.edtInput);
											AlertDialog.Builder builder = new AlertDialog.Builder(context);
				            			    // Not cancelable, so the dialog closes only through
				            			    // one of its two buttons.
				            			    builder.setCancelable(false);
											try {
												builder.setTitle("问题："+details.getString("question"));
											} catch (JSONException e) {
												e.printStackTrace();
											}
											builder.setView(textEntryView);
											builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog, int whichButton) {
												try {
													// Exact string match with the stored answer: case,
													// spaces and punctuation must all agree.
													if(edtInput.getText().toString().equals(details.getString("answer"))){
														ishuida=true;
														Intent intentcar = new Intent(UserDetailInfoActivity.this, CarInfoDetailActivity.class);
														try {
															 intentcar.putExtra("drivers",details.getJSONObject("carinf")
												    		 .optString("drivers", "")); //车主姓名
															 intentcar.putExtra("drivinglicense",details.getJSONObject("carinf")
												    		 .optString("drivinglicense")); //车主驾驶证
															 intentcar.putExtra("caralbuminf",details.getJSONObject("carinf")
												    		 .getJSONArray("caralbuminf").toString()); //车照片的地址
														
														startActivity(intentcar);
															} catch (JSONException e) {
																e.printStackTrace();
															}
													}else{
														// A wrong answer only shows a toast; the next tap on
														// the badge asks again.
														CommonHelper.UtilToast(context, "问题回答错误");
													}
												} catch (JSONException e) {
													e.printStackTrace();
												}
												}
											});
											builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog, int whichButton) {
													dialog.dismiss();
												}
											});
											builder.show();
									        }
								           }
										});
								      }
						      }		
					} else {
						showToast("获取信息失败", R.drawable.hek, 0);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFinished() {
			}

			@Override
			public void onCancelled(CancelledException cex) {
			}

			@Override
			public void onError(Throwable ex,boolean isOnCallback) {
				showToast("获取信息失败", R.drawable.hek, 0);
			}
		});
	
	}
	/**
	 * Set by a correct answer and never cleared, so it lasts as long as this screen instance.
	 */
	boolean ishuida=false;

	private void updateUI() {
		// The own profile hides the button altogether, so only the "更多" label is ever seen.
		more.setText(FLAG == 2 ? "编辑" : "更多");
		if (FLAG == 2) {
			more.setVisibility(View.GONE);
		}
		more.setOnClickListener(this);
	}

	/**
	 * A duration of 0 is Toast.LENGTH_SHORT; a positive iconRes puts the icon first inside the
	 * toast's own layout with a dark rounded background.
	 */
	private void showToast(String toast, int iconRes, int duration) {
		Toast t = Toast.makeText(this, toast, duration);
		t.setGravity(Gravity.CENTER, 0, 0);
		if (iconRes > 0) {
			LinearLayout ly = (LinearLayout) t.getView();
			ly.setBackgroundResource(R.drawable.corner_shape_black_transparent);
			ImageView iv = new ImageView(this);
			iv.setImageResource(iconRes);
			ly.addView(iv, 0);
		}
		t.show();
	}
	//加载user图像
	private void loadIcon(String icon) {
		// Works on the loaded bitmap rather than a bound view, so one load sets both the round
		// avatar and the blurred header background; a failed load leaves both as they were.
		ImageLoader.getInstance().loadImage(icon, new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						if (loadedImage != null) {
							iconIV.setImageBitmap(loadedImage);
							baseInfOuter
									.setBackgroundDrawable(FastBlur
											.BoxBlurFilter(loadedImage));
						}
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
				});
	}

    //开启车辆信息、个人信息、签名等修改页面
	private void itemClickable() {
		rl_carinfo.setOnClickListener(this);
		rl_pinfo.setOnClickListener(this);
		rl_sign.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.userinf_back:
			finish();
			break;
		case R.id.userinf_icon:
			 // The own profile gets a two-item chooser: item 0 opens the avatar editor for a
			 // result, item 1 opens the large avatar; other profiles open the large avatar
			 // directly.
			 if(FLAG==2){
				 AlertDialog.Builder builder = new AlertDialog.Builder(UserDetailInfoActivity.this);
					builder.setIcon(R.drawable.ic_launcher);
					final String[] cities = { "修改头像", "查看大图"};
					builder.setItems(cities, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							switch (which) {
							case 0:
								Intent intenticon = new Intent(UserDetailInfoActivity.this,
										ActivityModifyUserIcon.class);
								startActivityForResult(intenticon, REQUEST_CODE_MODIFY_ICON);
								break;
							case 1:
							
								// BigImageActivity takes a JSON array of {"photourl": url}
								// objects; here it holds the single large avatar, shown from index
								// 0 without bottom actions.
								JSONArray arr = new JSONArray();
								JSONObject obj = new JSONObject();
								try {
									obj.put("photourl", maxicon);
							  
								arr.put(obj);
							
							Intent intent = new Intent(context,
									BigImageActivity.class);
							intent.putExtra("urls", arr.toString());
							intent.putExtra("currIndex", 0);
							intent.putExtra("showBottomOpera", false);
							context.startActivity(intent);
							
								} catch (JSONException e) {
									e.printStackTrace();
								}
								break;
							}
						}
					});
					builder.show();
			 }else{
				 JSONArray arr = new JSONArray();
					JSONObject obj = new JSONObject();
					try {
						obj.put("photourl", maxicon);
				  
					arr.put(obj);
					
					Intent intent = new Intent(context,
							BigImageActivity.class);
					intent.putExtra("urls", arr.toString());
					intent.putExtra("currIndex", 0);
					intent.putExtra("showBottomOpera", false);
					context.startActivity(intent);
					} catch (JSONException e) {
						e.printStackTrace();
					}
			 }
			break;
		case R.id.rl_sign:
			Intent intent_sign = new Intent(UserDetailInfoActivity.this, ActivityModifyMysign.class);
			// The returned "sign" extra is applied in onActivityResult.
			startActivityForResult(intent_sign, REQUEST_CODE_MODIFY_SIGN);
			break;
		case R.id.userinf_id:
			// Only the own profile may edit the id; the request reuses REQUEST_CODE_MODIFY_SIGN,
			// so its result goes through the sign branch of onActivityResult.
			if(mytel.equals(userTel)){
			Intent intent_puid = new Intent(UserDetailInfoActivity.this, ActivityModifyPuid.class);
			startActivityForResult(intent_puid, REQUEST_CODE_MODIFY_SIGN);
			}
			break;
		case R.id.hiscomments:
			// Blocked when the shown user's relation to the viewer is "1"; on the own profile
			// tooppositerelation stays empty, so the page always opens.
			if(!tooppositerelation.equals("1")){
			Intent intent1  = new Intent(this,CommentActivity.class );
			intent1.putExtra("id", userTel);
			intent1.putExtra("number", FragmentBottomTabPager.commentmessage.size());
			startActivity(intent1);
			}
			break;
		case R.id.rl_pinfo:
			// Passes the texts now on screen, so the editor starts from what the viewer sees.
			Intent intentpinfo = new Intent(UserDetailInfoActivity.this,
					MyOtherInfActivity.class);
			intentpinfo.putExtra("marrystatus", qgzk.getText().toString());
			intentpinfo.putExtra("professional", zy.getText().toString());
			intentpinfo.putExtra("hometown", jx.getText().toString());
			intentpinfo.putExtra("commonground", ccmd.getText().toString());
			startActivity(intentpinfo);
			break;
		case R.id.rl_carinfo:
			Intent intentcar = new Intent(UserDetailInfoActivity.this,
					NewCardInfoActivity.class);
			startActivity(intentcar);
			break;
		case R.id.tv_userdetail_certify:
			// Nothing happens until the /GetUserInf reply has filled user.
			if(user!=null){
			int auth = user.getAuthentication_visibility();
			// Visibility 1 with a non-empty question sends other viewers to the question check;
			// -1, or the own profile, shows the certificates directly; 0 answers other viewers
			// with a toast; any other combination does nothing.
			if (auth == 1 && !userTel.equals(mytel) && user.getQuestion() != null && user.getQuestion().length() > 0) {
				Intent intentcerty = new Intent(context, CheckCertifyPwdActivity.class);
				intentcerty.putExtra("urls", user.getAuthentication());
				intentcerty.putExtra("usertel", userTel);
				intentcerty.putExtra("question", user.getQuestion());
				startActivity(intentcerty);
			} else if(auth == -1 || userTel.equals(mytel)){
				Intent intentcerty = new Intent(context, ShowCertifyActivity.class);
				intentcerty.putExtra("urls", user.getAuthentication());
				intentcerty.putExtra("usertel", userTel);
				startActivity(intentcerty);
			} else if(auth == 0&& !userTel.equals(mytel)){
				CommonHelper.UtilToast(context, "好友设置了查看权限！");
			}
			}
			break;
		case R.id.tv_userdetail_chat: {
			Intent intent3 = new Intent(this, ChatActivity.class);
			String toEasemobPy = newphontnumber;//与环信连通使用电话号码
			String nicknameText = userNickname;//昵称
			if(null == nicknameText){
				nicknameText = "";
			}
			intent3.putExtra("userId", toEasemobPy);
			intent3.putExtra("nickname", nicknameText);
			startActivity(intent3);
			break; }
		case R.id.tv_userdetail_concern:
			    // The label text chooses the request type: "已关注" sends 3 (unfollow), anything else
			    // sends 2 (follow).
			    if(tv_userdetail_concern.getText().equals("已关注")){
			    	AddFriends(mytel,userTel,3);
			    }else{
			    AddFriends(mytel,userTel,2);
			    }
			break;
		case R.id.tv_userdetail_mange:
			 userdetailDialog.show();
			break;
		case R.id.personalpyq:
			Intent intentpp = new Intent(UserDetailInfoActivity.this,
					PersonalPyqActivity.class);
			intentpp.putExtra("tel", userTel);
			startActivity(intentpp);
			break;
		case R.id.btn_addfriend:
			builder.setMessage("添加好友后，对方将只能看到你的基本信息")
					.setCancelable(false)
					.setPositiveButton("嗯", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							// flag 1 asks the server to add the shown user as a friend, keyed by
							// both phone numbers.
							UpdateFriends(myowntel, tel, 1);
							dialog.cancel();
						}
					})
					.setNegativeButton("算了",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.cancel();
								}
							});
			AlertDialog alert = builder.create();
			alert.show();
			break;
		case R.id.btn_guanzhu:
			builder.setMessage("关注P友后，对方将可以看到你的更多信息！")
					.setCancelable(false)
					.setPositiveButton("嗯", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							// flag 2 asks the server to add or move the shown user to the P-friend
							// list.
							UpdateFriends(myowntel, tel, 2);
							dialog.cancel();
						}
					})
					.setNegativeButton("算了",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.cancel();
								}
							});
			AlertDialog alert1 = builder.create();
			alert1.show();
			break;
		case R.id.btn_comment:
			Intent intent11 = new Intent(UserDetailInfoActivity.this,
					CommentActivity.class);
			intent11.putExtra("id", userTel);
			startActivity(intent11);
			break;
		case R.id.userinf_more:
			// FLAG 2 opens the own-profile editor, though updateUI hides this button in that mode;
			// other profiles open UserDetailInfo_More, which needs details to be loaded.
			if (FLAG == 2) {
				Intent intent3 = new Intent(UserDetailInfoActivity.this,
						MyInfActivity.class);
				intent3.putExtra("nickname", MyAccountManager.getNickName());
				intent3.putExtra("sex", "" + MyAccountManager.getSex());
				intent3.putExtra("age",MyAccountManager.getAge());
				startActivityForResult(intent3, REQUEST_CODE_MODIFY_BASEINFO);
				
			} else {
				Intent intent3 = new Intent(UserDetailInfoActivity.this,
						UserDetailInfo_More.class);
				intent3.putExtra("id", userTel);		
				intent3.putExtra("oppositerelation", tooppositerelation);
				intent3.putExtra("remark", details.optString("remark"));
				startActivityForResult(intent3, REQUEST_CODE_MODIFY_BASEINFO);
			}

			break;
		}
	}
    /**
     * Set from "oppositerelation" in getUserInfo; stays empty on the own profile.
     */
    String tooppositerelation="";
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads every time the screen returns, so changes made on the edit screens show up
		// without extra wiring.
		refreshui();
	}
  
	void refreshui() {
		// No target, or a target equal to the viewer's phone number, means the own profile;
		// userTel then becomes the account id so the check below matches.
		if (userTel == null || myowntel.equals(userTel)) userTel = mytel;
		if (mytel.equals(userTel)) {
			FLAG = 2;
			linla_other_user.setVisibility(View.GONE);
			iv_right_arrow_pinfo.setVisibility(View.VISIBLE);
			iv_right_arrow_sign.setVisibility(View.VISIBLE);
		    getMyInfo();
		    itemClickable();
		    tel = myowntel;
		    // The own path starts /GetUserInf itself with the viewer's phone number; the
		    // other-user path starts it inside getUserInfo once the mobile number is known.
		    requestUserInf(tel);
		} else {
			iv_right_arrow_pinfo.setVisibility(View.INVISIBLE);
			iv_right_arrow_sign.setVisibility(View.INVISIBLE);
			linla_other_user.setVisibility(View.VISIBLE);
			getUserInfo();
		}
		// Runs before either reply arrives; it depends only on FLAG, which is already settled at
		// this point.
		updateUI();
	}
	
	private void initCarBrand() {
		// Arrays.asList is backed by the HaocheBean.carArray array, so the sort below reorders
		// that shared array in place.
		branddata = Arrays.asList(HaocheBean.carArray);
		
		Collections.sort(branddata,new Comparator<String>() {

			@Override
			public int compare(String lhs, String rhs) {
				try{
					// These two brands get fixed Latin spellings before pinyin conversion, so they
					// sort by those spellings.
					if(lhs.equals("长安")) lhs = "CHANGAN";
					if(lhs.equals("长城")) lhs = "CHANGCHENG";
					
					if(rhs.equals("长安")) rhs = "CHANGAN";
					if(rhs.equals("长城")) rhs = "CHANGCHENG";
					
					// Compares upper-cased pinyin; any exception makes the pair compare as equal,
					// so it keeps no fixed order between them.
					return PingYinUtil.getPingYin(lhs).toUpperCase().compareTo(PingYinUtil.getPingYin(rhs).toUpperCase());
				}catch(Exception e){
					return 0;
				}
			}
		});
	}
	//关注 取消关注
	private void AddFriends(String usertel, final String friendtel,int flag) {
		// From the fifth call on no request is sent.
		if(guanzhutimes>=4){
			CommonHelper.UtilToast(this, "请您不要反复关注");
		}else{
			guanzhutimes++;
	
		RequestParams params = new RequestParams(HttpUtil.getAbsoluteUrl("/20/2003"));

		params.addBodyParameter("userid", MyAccountManager.getUserId());

		// The body takes the id from the userTel field and the account id from MyAccountManager,
		// not from the usertel and friendtel arguments.
		params.addBodyParameter("relationuserid", userTel);
		
		params.addBodyParameter("type", flag+"");
		HttpUtil.XutilsPost(params, new CommonCallback<String>() {
			@Override
			public void onSuccess(String s) {
				try {
					if(CommonHelper.CheckResoult(new JSONObject(s))){
						// On success type 2 turns the label to "已关注" and type 3 back to "关注",
						// which flips the next click's choice in onClick.
						if(flag==2){
							CommonHelper.UtilToast(context, "关注成功");
							 tv_userdetail_concern.setText("已关注");
				          }else if(flag==3){
				        	  CommonHelper.UtilToast(context, "关注已取消");
				        	  tv_userdetail_concern.setText("关注");
				          }
					}else{
						CommonHelper.UtilToast(context, "操作失败！请稍后重试");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Runs only when the raw reply is exactly the text "true"; a JSON reply, as parsed
				// above, never equals it.
				if (s != null && "true".equals(s)) {
					if(flag== 2){
						CommonHelper.UtilToast(context, "关注成功");
						try {
							EMContactManager.getInstance()
									.deleteUserFromBlackList(friendtel);
						} catch (EaseMobException e) {
							e.printStackTrace();
						}
					} 
					// Looks up the shown user in the local "user" table by phone number to decide
					// between insert and update.
					final Cursor cusor = PySQLite
							.getDbInstance(context)
							.queryTable(
									"user",
									null,
									"username=?",
									new String[] { friendtel },
									null, null, null, null);
					if (cusor != null
							&& cusor.getCount() == 0) {
						PySQLite
								.getDbInstance(context)
								.insertDb(user, flag);
						// After an insert, flag 1 refreshes the friend list and any other flag the
						// P-friend list, each only if its handler exists.
						if (1 == flag) {
							if (FriendlistFragment.mhandler !=null) {
								FriendlistFragment.mhandler.sendEmptyMessage(0);
							}
					    } else if(PylistFragment.mhandler !=null) {
							PylistFragment.mhandler.sendEmptyMessage(0);
						}
					} else{
						if (cusor.moveToFirst()) {
							int relationflag = cusor.getInt(cusor
									.getColumnIndex("relationflag"));
							// An existing row is rewritten only when its relationflag differs, and
							// then both lists are told to refresh.
							if (flag != relationflag) {
								PySQLite
										.getDbInstance(context)
										.updateDb(user, flag,
												friendtel);
											
								if(FriendlistFragment.mhandler !=null) 
									FriendlistFragment.mhandler.sendEmptyMessage(0);
								if (PylistFragment.mhandler !=null) 
									PylistFragment.mhandler.sendEmptyMessage(0);
							}
						}
					}	
					cusor.close();
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				CommonHelper.UtilToast(context,"操作失败！请重新操作");
			}

			@Override
			public void onCancelled(CancelledException cex) {
			}

			@Override
			public void onFinished() {
			}
		});
		}
	}
	//好友关系（正、反）、朋友圈图片和用户资料（认证用）
	private void requestUserInf(String tel) {
		// Uses the async HTTP client rather than xUtils; the endpoint takes phone numbers, not
		// user ids.
		com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
		params.put("myTel", myowntel);
		params.put("friendTel", tel);
		HttpUtil.post("/GetUserInf", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				if (responseBody != null) {
					try {
						com.alibaba.fastjson.JSONObject jsonobj = JSON.parseObject(new String(responseBody));
						// "urls" fills the thumbnails; "group" carries the user and both relation
						// directions; either may be absent and is then skipped.
						if (jsonobj.containsKey("urls")) {
							initPyqImag(jsonobj.getString("urls"));
						}
						if (jsonobj.containsKey("group")) {
							Group group = JSON.parseObject(
									jsonobj.getString("group"), Group.class);
							if (group != null) {
								user = group.getUser();
								showView(group.getRelation(), group.getReRelation());
							}
						}
					} catch (com.alibaba.fastjson.JSONException e1) {
						Toast.makeText(UserDetailInfoActivity.this,
								"获取用户信息失败！请检查网络连接", Toast.LENGTH_SHORT).show();
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				Toast.makeText(UserDetailInfoActivity.this, "获取用户信息失败！请检查网络连接",
						Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 显示根据不同的关系显示加好友还是关注，对方把自己设为好友或拉黑（反关系1、3）时隐藏评论、朋友圈、个人资料和认证
	 * 
	 * @param flag
	 *            正关系
	 * @param reflag
	 *            反关系
	 */
	private void showView(int flag, int reflag) {
		// Relation 0 shows both buttons; 1 shows only the move-to-P-friend button; 2 shows only
		// the move-to-friend button; other values leave the buttons as they were.
		switch (flag) {
		case 0:
			btn_guanzhu.setText("关注");
			btn_addfriend.setText("加好友");

			btn_guanzhu.setVisibility(View.VISIBLE);
			btn_addfriend.setVisibility(View.VISIBLE);
			break;
		case 1:
			btn_guanzhu.setVisibility(View.VISIBLE);
			btn_guanzhu.setText("移到P友");
			btn_addfriend.setVisibility(View.GONE);
			break;
		case 2:
			btn_addfriend.setVisibility(View.VISIBLE);
			btn_addfriend.setText("移到好友");
			btn_guanzhu.setVisibility(View.GONE);
			break;

		default:
			break;
		}
		// Reverse relation 1 or 3 hides comments, friend circle, profile row and certification;
		// every other value shows them again.
		int v = reflag == 1 || reflag == 3 ? View.GONE : View.VISIBLE;
		btn_comment.setVisibility(v);
		personalpyq.setVisibility(v);
		rl_pinfo.setVisibility(v);
		tv_userdetail_certify.setVisibility(v);
	}

	/**
	 * 初始化朋友圈图片（最多三张）
	 * 
	 * @param urls
	 */
	private void initPyqImag(String urls) {
		// The list is split on ";": "a;b;c;d" shows a, b and c and skips d, while "a" shows one
		// image and hides the other two.
		String[] imags = urls == null ? new String[0] : urls.split(";");
		ImageView[] views = { imag_one, imag_two, imag_three };
		for (int i = 0; i < views.length; i++) {
			views[i].setVisibility(i < imags.length ? View.VISIBLE : View.GONE);
			if (i < imags.length) {
				ImageLoader.getInstance().displayImage(imags[i], views[i],
						options);
			}
		}
	}

	//加好友(1)、P友(2)，或在两个列表间移动
	private void UpdateFriends(String mytel, final String friendtel, final int flag) {

		com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
		params.put("mytel", mytel);
		params.put("friendtel", friendtel);
		params.put("flag", flag);

		HttpUtil.get("/UpdateFriends", params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				if (responseBody != null && "true".equals(new String(responseBody))) {
					if (1 == flag) {
						CommonHelper.UtilToast(
								UserDetailInfoActivity.this, "添加好友成功！");
						Intent intent = new Intent();
						// Sends back the list position with 0x0102 for a new friend or 0x0101 for
						// a P-friend, so the caller can update that row.
						intent.putExtra("position", position);
						setResult(0x0102, intent);

					} else {
						CommonHelper.UtilToast(
								UserDetailInfoActivity.this, "添加P友成功！");
						Intent intent = new Intent();
						intent.putExtra("position", position);
						setResult(0x0101, intent);
					}

					try {
						EMContactManager.getInstance()
								.deleteUserFromBlackList(friendtel);
					} catch (EaseMobException e) {
						e.printStackTrace();
					}
					Cursor cusor = PySQLite.getDbInstance(
							UserDetailInfoActivity.this).queryTable(
							"user", null, "username=?",
							new String[] { friendtel }, null, null, null,
							null);
					// Same insert-or-update rule as AddFriends: insert when the user is missing,
					// otherwise rewrite only a differing relationflag.
					if (cusor != null && cusor.getCount() == 0) {
						PySQLite.getDbInstance(UserDetailInfoActivity.this)
								.insertDb(user, flag);
					} else if (cusor.moveToFirst()) {
						int relationflag = cusor.getInt(cusor
								.getColumnIndex("relationflag"));
						if (flag != relationflag) {
							PySQLite.getDbInstance(
									UserDetailInfoActivity.this).updateDb(
									user, flag, friendtel);
						}
					}
					cusor.close();
					if (FriendlistFragment.mhandler != null) {
						FriendlistFragment.mhandler
								.sendEmptyMessage(0);
					}
				} else {
					CommonHelper.UtilToast(UserDetailInfoActivity.this,
							"添加好友失败！请检查网络连接");
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				CommonHelper.UtilToast(UserDetailInfoActivity.this,
						"添加好友失败！请检查网络连接");
			}
		});
	}

	//举报用户
	private void InformantUser(String mytel,String friendtel) {
		// Sends the viewer's and the target's phone numbers as a GET; CommonHelper.isResultTrue
		// decides between the success and failure toasts.
		com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
		params.put("myTel", mytel);
		params.put("userTel", friendtel);
		HttpUtil.get("/InformantUser", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						if (responseBody != null
								&& CommonHelper
										.isResultTrue(new String(responseBody))) {
							CommonHelper.UtilToast(context, "举报成功");
						} else{
							CommonHelper.UtilToast(context, "操作失败！请重新操作");}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
							Throwable error) {
						CommonHelper.UtilToast(context, "操作失败！请重新操作");
					}
				});
	}	
	
	private void moveToBlacklist(String username){
		// Same endpoint as follow and unfollow, with type 4; the target is the userTel field and
		// the username argument is not sent.
		RequestParams params = new RequestParams(
				HttpUtil.getAbsoluteUrl("/20/2003"));
		params.addBodyParameter("userid", MyAccountManager.getUserId());
		params.addBodyParameter("relationuserid", userTel);
		params.addBodyParameter("type", "4");
		HttpUtil.XutilsPost(params, new Callback.CommonCallback<String>() {
			@Override
			public void onCancelled(CancelledException cex) {

			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				Toast.makeText(context, "网络连接失败，请稍后重试", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFinished() {
			}

			@Override
			public void onSuccess(String result) {
				try {
					if(CommonHelper.CheckResoult(new JSONObject(result))){
						try {
							// On success the shown user's mobile number from details is also added
							// to the chat SDK blacklist; a failure there is only logged, and the
							// toast still shows.
							EMContactManager.getInstance().addUserToBlackList(details.getString("mobiletel"),
									true);
							} catch (EaseMobException e1) {
								e1.printStackTrace();
							}
						Toast.makeText(context, "已拉黑", Toast.LENGTH_SHORT).show();
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE_MODIFY_SIGN && data != null) {
			sign.setText(data.getStringExtra("sign"));
		} else if (requestCode == REQUEST_CODE_MODIFY_BASEINFO && data != null) {
			// Missing extras default to 1 for sex (male style) and 20 for age.
			initSexAGE(data.getStringExtra("nickname"),
					data.getIntExtra("xb", 1), data.getIntExtra("age_layer", 20));
		} else if (requestCode == REQUEST_CODE_MODIFY_ICON && data != null) {
			loadIcon(data.getStringExtra("icon"));
		} else if (requestCode == REQUEST_CODE_MODIFY_ALBUM && resultCode==RESULT_OK) {
			// The album photo always comes from the same fixed file; CommonHelper.YasuoImage
			// returns the path that is uploaded.
			File bFile = new File(Constants.PHOTO_PATH
					+ "/photo_album.jpg");
			String path = CommonHelper.YasuoImage(Constants.PHOTO_PATH
					+ "/photo_album.jpg");
			uploadAlbum(mytel,
				     new File(path));
		}
	}
    //相册滑动指示器
	@Override
	public void changeItem(int position, View view) {
		// Runs only while the indicator is shown; a position without a matching radio button gets
		// null and is ignored.
		if(album_indicator!=null&&album_indicator.getVisibility()==View.VISIBLE){
		RadioButton rb = (RadioButton) album_indicator.getChildAt(position);
		if (rb != null) {
			rb.setChecked(true);
		}
		}
	}

	/**
	 * Request codes for startActivityForResult; the values only need to differ from each other,
	 * since onActivityResult branches on them.
	 */
	public static final int REQUEST_CODE_MODIFY_SIGN = 11;
	public static final int REQUEST_CODE_MODIFY_BASEINFO = 12;
	public static final int REQUEST_CODE_MODIFY_ICON = 13;
	public static final int REQUEST_CODE_MODIFY_ALBUM = 14;
	//上传相册
	private void uploadAlbum(String usertel, File... files) {
		// Only files[0] is sent, even when more files are passed.
		if (usertel == null || files == null || files.length == 0)
			return;
		
		RequestParams params = new RequestParams(HttpUtil.getAbsoluteUrl("/60/6016"));
		params.addBodyParameter("userid", MyAccountManager.getUserId());
		  params.addBodyParameter("albuminf", files[0]);
		// The progress dialog is closed in onSuccess before the result is checked and in onError.
		CommonHelper.showProgress(UserDetailInfoActivity.this, "正在上传...");
		HttpUtil.XutilsPost(params, new CommonCallback<String>() {

			@Override
			public void onSuccess(String result) {
				KLog.json(result);
				CommonHelper.closeProgress();
				try {
					if (CommonHelper.CheckResoult(new JSONObject(result))) {
						ToastUtil.showShortToast(context, "上传成功");
						// Reloads the whole profile, so the new photo appears in the album grids.
						refreshui();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				CommonHelper.closeProgress();
			}

			@Override
			public void onCancelled(CancelledException cex) {
			}

			@Override
			public void onFinished() {

			}
		});

	}
	
}

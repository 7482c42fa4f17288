/*
 * Shows another user's profile, identified by the "tel" intent extra, and lets the viewer act on
 * it. onCreate reads the viewer's own phone from preferences and starts three requests: the photo
 * album (through initView/initTable), the profile and relation (requestUserInf) and the car record
 * (GetCarByMasterId). The profile response replaces the shared user field and drives showView.
 * showView picks buttons and sections from the two relation flags, fills the text views and loads
 * the avatar. Clicks go through onClick, either to other screens or to AddFriends, which updates
 * the server and then brings the local "user" table and list fragments into line.
 */
package com.privetix.lovedating.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TableRow.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.privetix.lovedating.R;
import com.privetix.lovedating.bean.Group;
import com.privetix.lovedating.bean.HaocheBean;
import com.privetix.lovedating.bean.PyUser;
import com.privetix.lovedating.database.PySQLite;
import com.privetix.lovedating.net.HttpUtil;
import com.privetix.lovedating.util.CommonHelper;
import com.privetix.lovedating.util.FastBlur;
import com.privetix.lovedating.util.LogTag;
import com.privetix.lovedating.util.PingYinUtil;
import com.privetix.lovedating.view.RoundImageView;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.easemob.chat.EMContactManager;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.easemob.exceptions.EaseMobException;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.http.Header;

public class UserDetailInfoActivity extends Activity implements
		OnClickListener {
	/**
	 * Text views filled from the user record by initUserInf and initHideLayout.
	 */
	private TextView nickname, sex, tv_signcontent, tv_marriage, tv_career,
			tv_resident, tv_hometown, authention_icon, tv_age;

	/**
	 * One builder is shared by the add-friend and follow confirmations; each click resets its
	 * message and buttons before create(), so the last setup wins.
	 */
	Builder builder;

	/**
	 * List position passed in by the caller and returned unchanged in the result intent that
	 * AddFriends sets.
	 */
	private int position;

	private LinearLayout modify_layout;

	private TextView btn_sendmsg, btn_addfriend, btn_guanzhu, btn_comment,
			btn_certify, btn_back;

	private RelativeLayout personalpyq;

	private RelativeLayout sub_personal_layout;

	private RelativeLayout sign;

	private TextView tv_balance;

	private DisplayImageOptions options;

	private ImageLoader imageLoader;

	private RatingBar ratingBar;

	private RoundImageView photo;

	private ImageView imag_one, imag_two, imag_three;

	/**
	 * Set from user in showView; btn_sendmsg is enabled only when this is non-null.
	 */
	private String userTel; // 用户的tel

	/**
	 * Set from user in showView and used as the chat nickname and the displayed name.
	 */
	private String userNick;// 用户的昵称

	private MyApplication app;

	private SharedPreferences preference;

	/**
	 * The viewer's own phone, empty if absent; comparing it with tel tells whether the profile is
	 * the viewer's own.
	 */
	private String myowntel;// 当前用户的电话号码

	private TableLayout table;

	/**
	 * Set to the full album size when the album response arrives, even though at most eight photos
	 * are drawn.
	 */
	private int currAlbumLength = 0;// 相册当前的长度

	/**
	 * Brand names sorted by initCarBrand; server brand codes are indexes into this list.
	 */
	public List<String> branddata;

	/**
	 * Phone of the profile being shown; it keys every request and every screen opened from here.
	 */
	String tel;
	/**
	 * Starts as the "user" extra and is replaced by the server's copy in requestUserInf before
	 * showView reads it.
	 */
	PyUser user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userdetailinfo);

		MyApplication.activityList.add(this);
		app = (MyApplication) getApplication();
		preference = app.sPreferences;
		myowntel = preference.getString("usertel", "");
		Intent intent = getIntent();
		tel = intent.getStringExtra("tel");
		position = intent.getIntExtra("position", 0);
		// The intent must carry extras, because getExtras() returns null when it has none.
		user = (PyUser) getIntent().getExtras().getSerializable("user");

		builder = new Builder(this);
		// initView already starts the album request, so tel has to be read before this call.
		initView();
		setListener();
		// Default image options; showView swaps in options with placeholder images once the user
		// is known.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).build();

		requestUserInf(tel);
		GetCarByMasterId(tel);

		// The response callbacks use this field, and they cannot run on the main thread before
		// onCreate returns.
		imageLoader = ImageLoader.getInstance();

	}

	private void initView() {
		tv_marriage = (TextView) findViewById(R.id.tv_marriage);
		tv_career = (TextView) findViewById(R.id.tv_career);
		tv_resident = (TextView) findViewById(R.id.tv_resident);
		tv_hometown = (TextView) findViewById(R.id.tv_hometown);
		tv_age = (TextView) findViewById(R.id.tv_age);

		sub_personal_layout = (RelativeLayout) findViewById(R.id.sub_personal_layout);
		btn_sendmsg = (TextView) findViewById(R.id.btn_send_msg);
		nickname = (TextView) findViewById(R.id.name);
		sex = (TextView) findViewById(R.id.sex);
		photo = (RoundImageView) findViewById(R.id.photo);
		tv_signcontent = (TextView) findViewById(R.id.tv_signcontent);
		ratingBar = (RatingBar) findViewById(R.id.ratingBar);
		sign = (RelativeLayout) findViewById(R.id.sign);
		personalpyq = (RelativeLayout) findViewById(R.id.personalpyq);
		// Only these two listeners and the buttons in setListener are set now; photo gets its
		// listener in showView, once user exists.
		personalpyq.setOnClickListener(this);

		btn_addfriend = (TextView) findViewById(R.id.btn_addfriend);
		btn_guanzhu = (TextView) findViewById(R.id.btn_guanzhu);
		btn_comment = (TextView) findViewById(R.id.btn_comment);
		btn_certify = (TextView) findViewById(R.id.btn_certify);
		btn_back = (TextView) findViewById(R.id.btn_back);

		imag_one = (ImageView) findViewById(R.id.imag_one);
		imag_two = (ImageView) findViewById(R.id.imag_two);
		imag_three = (ImageView) findViewById(R.id.imag_three);

		modify_layout = (LinearLayout) findViewById(R.id.main_layout);

		authention_icon = (TextView) findViewById(R.id.authentication);
		authention_icon.setOnClickListener(this);

		tv_balance = (TextView) findViewById(R.id.balance);

		table = (TableLayout) findViewById(R.id.table);
		table.setOnClickListener(null);
		// Needs both table and tel to be set, since it clears the table and requests the album for
		// tel.
		initTable();

	}

	/**
	 * 显示根据不同的关系显示加好友还是关注
	 * 
	 * @param flag
	 *            正关系
	 * @param reflag
	 *            反关系
	 */
	private void showView(int flag, int reflag) {

		// reflag decides how much is shown: 0 or 2 shows comment, moments, sub-layout and certify
		// and fills the hidden details, while 1 or 3 hides them. The inner switch on flag is the
		// same in both branches. With 0 both buttons show their default labels, with 1 only
		// btn_guanzhu shows as a move, and with 2 only btn_addfriend shows. Example: flag 1,
		// reflag 3 shows just btn_guanzhu and hides the four sections. Values outside these leave
		// the views as they were.
		switch (reflag) {
		case 0:
		case 2:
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

			btn_comment.setVisibility(View.VISIBLE);
			personalpyq.setVisibility(View.VISIBLE);
			sub_personal_layout.setVisibility(View.VISIBLE);
			btn_certify.setVisibility(View.VISIBLE);
			// The hidden detail views are filled only on the branch that makes them visible.
			initHideLayout();
			break;
		case 1:
		case 3:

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

			btn_comment.setVisibility(View.GONE);
			personalpyq.setVisibility(View.GONE);
			sub_personal_layout.setVisibility(View.GONE);
			btn_certify.setVisibility(View.GONE);
			break;

		default:
			break;
		}

		// user is the copy just set by requestUserInf; without it only the button layout changes.
		if (user != null) {

			userTel = user.getUsername();
			userNick = user.getName();
			initUserInf(user);

			if (userTel != null) {
				btn_sendmsg.setEnabled(true);
			}

			if ("0".equals(user.getSex())) {
				options = new DisplayImageOptions.Builder().cacheInMemory(true)
						.cacheOnDisk(true)
						.showImageForEmptyUri(R.drawable.empty_photo)
						.showImageOnFail(R.drawable.empty_photo).build();
			} else {
				options = new DisplayImageOptions.Builder().cacheInMemory(true)
						.cacheOnDisk(true)
						.showImageForEmptyUri(R.drawable.empty_photo)
						.showImageOnFail(R.drawable.empty_photo).build();
			}
			// The image is loaded with no target view, and the listener puts it in photo and a
			// blurred copy behind the page; a failed load leaves both as they were.
			imageLoader.loadImage(user.getIcon(),
					new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {

						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {

						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap icon) {
							if (icon != null) {
								photo.setImageBitmap(icon);
								// 用模糊后的头像作为页面背景
								Drawable b = FastBlur.BoxBlurFilter(icon);
								modify_layout.setBackgroundDrawable(b);
							}
						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {

						}
					});

			// Set only here because onClick dereferences user for the photo case.
			photo.setOnClickListener(this);

		}

	}

	/**
	 * 初始化隐藏布局里面的布局
	 */
	private void initHideLayout() {
		if (user != null) {
			// This raw profession text is overwritten by the parsing further down.
			tv_career.setText(user.getProfession());
			tv_hometown.setText(user.getHometown());
			tv_resident.setText(user.getOften_come());// 常驻地
			// The marriage value is an index into R.array.marriage; a negative value clears the
			// field, and any other value must be below the array length.
			if (user.getMarriage() >= 0) {
				tv_marriage.setText(getResources().getStringArray(
						R.array.marriage)[user.getMarriage()]); // 婚姻状态
			} else {
				tv_marriage.setText("");
			}
			// Same pattern for the age band: an index into R.array.ages, with a negative value
			// shown as blank.
			if (user.getAge_layer() >= 0) {
				tv_age.setText(getResources().getStringArray(R.array.ages)[user
						.getAge_layer()]);// 年龄段
			} else {
				tv_age.setText("");
			}
			// 职业
			String career = user.getProfession();
			// Profession is stored as "index;text". For "3;Engineer" the view shows CAREERS[3], a
			// newline, then "Engineer". Text without ';' is shown blank, and the part before ';'
			// must parse as an integer.
			if (career != null && career.contains(";")) {
				String[] temp = career.split(";");
				// The substring after the first ';' keeps any later separators, so "3;a;b" shows
				// "a;b" and not just "a".
				if (Integer.valueOf(temp[0]) >= 0) {
					tv_career.setText(MyApplication.CAREERS[Integer
							.valueOf(temp[0])]
							+ "\n"
							+ career.substring(temp[0].length() + 1));
				} else {
					tv_career.setText("");
				}
			} else {
				tv_career.setText("");
			}
			tv_signcontent.setText(user.getSign());
		}

	}

	/**
	 * Both phones are sent so the server can report the relation in each direction, which become
	 * relation and reRelation.
	 */
	private void requestUserInf(String tel) {
		RequestParams params = new RequestParams();
		params.put("myTel", myowntel);
		params.put("friendTel", tel);

		Log.e("requestUserInf", "myowntel===" + myowntel + "friendTel====" + tel);

		HttpUtil.post("/GetUserInf", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				if (responseBody == null) {
					Log.e("requestUserInf", "onSuccess+++" + "null");
				} else {
					Log.e("requestUserInf", "onSuccess+++"
							+ new String(responseBody));
					String responseStr = new String(responseBody);
					JSONObject jsonobj;
					try {
						jsonobj = JSON.parseObject(responseStr);
						// "urls" is a ';'-separated list of moments images, drawn in the three
						// thumbnails.
						if (jsonobj.containsKey("urls")) {
							String urls = jsonobj.getString("urls");
							Log.e("requestUserInf", "urls+++" + urls);
							initPyqImag(urls);
						}
						if (jsonobj.containsKey("group")) {
							Group group = JSON.parseObject(
									jsonobj.getString("group"), Group.class);
							if (group != null) {
								user = group.getUser();
								int relationflag = group.getRelation();
								int reRelationfalg = group.getReRelation();

								// If the Group mapping gave no user, the group object is read by
								// hand instead; absent relation keys read as 0. The certification
								// icon is left unchanged on this path.
								if (user != null) {
									Log.e("requestUserInf", "user!= null");
									showView(relationflag, reRelationfalg);
									String authentication = user
											.getAuthentication();
									// The icon shows only when the authentication string has at
									// least three ';'-separated parts; for example "a;b;c" gives
									// 3.
									if (authentication != null
											&& authentication.split(";").length >= 3) {
										authention_icon
												.setVisibility(View.VISIBLE);
									} else {
										authention_icon.setVisibility(View.GONE);
									}
								} else {
									JSONObject obg = JSONObject
											.parseObject(jsonobj
													.getString("group"));
									user = JSON.parseObject(
											obg.getString("user"), PyUser.class);
									int relationflag1 = obg
											.getIntValue("relation");
									int reRelationfalg1 = obg
											.getIntValue("reRelation");
									showView(relationflag1, reRelationfalg1);
								}
							}
						}

					} catch (JSONException e1) {
						// A response that is not valid JSON gets the same message as a network
						// failure.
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

	// 获取车辆信息
	public void GetCarByMasterId(String telnum) {
		RequestParams params = new RequestParams();
		// The car owner is looked up by the same phone number, sent as "id".
		params.put("id", telnum);

		HttpUtil.post("/GetCarByMasterId", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						if (responseBody != null) {
							Log.e("HttpUtil.sendPost",
									"HttpUtil.sendPost++++"
											+ new String(responseBody));
						}

						CommonHelper.closeProgress();
						Toast.makeText(UserDetailInfoActivity.this,
								"获取车辆信息失败!请检查网络连接", Toast.LENGTH_SHORT).show();

					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						if (responseBody != null) {
							LogTag.e("HttpUtil.sendPost", "HttpUtil.sendPost++++" + new String(responseBody));
							CommonHelper.closeProgress();
							JSONArray jsonarray = JSONArray.parseArray(new String(responseBody));
							if (jsonarray != null && jsonarray.size() > 0) {
								// Only the first car record is used.
								JSONObject json = jsonarray.getJSONObject(0);
								String carbrand = null;
								String carcolor = null;
								String carnum = null;
								if (json.containsKey("car_brand")) {
									carbrand = json.getString("car_brand");
								}
								if (json.containsKey("car_color")) {
									carcolor = json.getString("car_color");
								}
								if (json.containsKey("car_num")) {
									carnum = json.getString("car_num");
								}
								// Any key that is missing stays null, which makes initCarinfo
								// return without doing anything.
								initCarinfo(carbrand, carcolor, carnum);
							}
						} else {
							CommonHelper.UtilToast(UserDetailInfoActivity.this,
									"获取失败！");
						}

					}
				});
	}

	/**
	 * 加载汽车品牌
	 */
	private void initCarBrand() {
		// Arrays.asList wraps the array without copying it, so the sort below reorders
		// HaocheBean.carArray itself.
		branddata = Arrays.asList(HaocheBean.carArray);
		Collections.sort(branddata, new Comparator<String>() {

			@Override
			public int compare(String lhs, String rhs) {
				int i = 0;
				try {
					// These two names get fixed romanizations, so their sort keys don't depend on
					// how the converter reads their first character.
					if (lhs.equals("长安")) {
						lhs = "CHANGAN";
					}
					if (lhs.equals("长城")) {
						lhs = "CHANGCHENG";
					}
					if (rhs.equals("长安")) {
						rhs = "CHANGAN";
					}
					if (rhs.equals("长城")) {
						rhs = "CHANGCHENG";
					}
					// Names are compared by upper-cased pinyin; if an exception is thrown, i stays
					// 0 and the pair counts as equal.
					i = PingYinUtil.getPingYin(lhs).toUpperCase()
							.compareTo(PingYinUtil.getPingYin(rhs).toUpperCase());
				} catch (Exception e) {
				}
				return i;
			}
		});
	}

	/**
	 * 初始化车辆信息
	 */
	private void initCarinfo(String carbrand, String carcolor, String carnum) {
		// The brand list is rebuilt and sorted first, because carbrand indexes into the sorted
		// order.
		initCarBrand();

		// All three fields are needed, and the plate code must have at least 8 characters so the
		// substrings below stay in range.
		if (carbrand == null || carcolor == null || carnum == null
				|| carnum.length() < 8) {
			return;
		}
		String s1 = branddata.get(Integer.valueOf(carbrand));
		String s2 = getResources().getStringArray(R.array.colors)[Integer
				.valueOf(carcolor)];
		// The plate code packs indexes. For "0512abcD9", chars 0-1 give district[5], chars 2-3
		// give citys[12], and from char 7 on gives "D9".
		String s3 = getResources().getStringArray(R.array.district)[Integer
				.valueOf(carnum.substring(0, 2))];
		String s4 = getResources().getStringArray(R.array.citys)[Integer
				.valueOf(carnum.substring(2, 4))];
		String s5 = carnum.substring(7);

	}

	/**
	 * 初始化用户个人信息
	 */
	private void initUserInf(PyUser user) {
		// Uses the userNick field that showView set just before this call, not the parameter.
		nickname.setText(userNick);
		if ("0".equals(user.getSex())) {
			Drawable d = getResources().getDrawable(R.drawable.girl_d);
			// The gender icon is sized as a square whose side is the name view's current height.
			d.setBounds(0, 0, nickname.getHeight(), nickname.getHeight());
			nickname.setCompoundDrawables(null, null, d, null);
		} else {
			Drawable d = getResources().getDrawable(R.drawable.boy_d);
			d.setBounds(0, 0, nickname.getHeight(), nickname.getHeight());
			nickname.setCompoundDrawables(null, null, d, null);
		}

		// The view shows the user's sign, falling back to a fixed text when the sign is null.
		tv_balance
				.setText(user != null && user.getSign() != null ? user
						.getSign() : "绿色出行...");

	}

	private void setListener() {
		btn_sendmsg.setOnClickListener(this);
		btn_addfriend.setOnClickListener(this);
		btn_guanzhu.setOnClickListener(this);
		btn_comment.setOnClickListener(this);
		btn_certify.setOnClickListener(this);
		btn_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.photo:
			// A null or blank icon URL only shows a toast; otherwise the full-size viewer opens
			// with that URL.
			if (user.getIcon() == null
					|| user.getIcon().trim().length() == 0) {
				CommonHelper.UtilToast(UserDetailInfoActivity.this, "头像为空！");
			} else {
				Intent intent = new Intent(UserDetailInfoActivity.this, BigImageActivity.class);
				intent.putExtra("url", user.getIcon());
				startActivity(intent);
			}
			break;

		case R.id.authentication:
		case R.id.btn_certify: {
			// 认证

			int auth = user.getAuthentication_visibility();
			// A visibility of 1 for someone else's profile opens the password check, but only when
			// a question is set. A visibility of -1, or the viewer's own profile, shows the
			// documents directly. A visibility of 0 for others shows a toast. Any other
			// combination, such as 1 with no question, does nothing.
			if (auth == 1 && !tel.equals(myowntel)
					&& user.getQuestion() != null
					&& user.getQuestion().length() > 0) {
				// 设置了密码访问
				Intent intentcerty = new Intent(UserDetailInfoActivity.this,
						CheckCertifyPwdActivity.class);
				intentcerty.putExtra("urls", user.getAuthentication());
				intentcerty.putExtra("usertel", tel);
				intentcerty.putExtra("question", user.getQuestion());
				startActivity(intentcerty);
			} else if (auth == -1 || tel.equals(myowntel)) {
				Intent intentcerty = new Intent(UserDetailInfoActivity.this,
						ShowCertifyActivity.class);
				intentcerty.putExtra("urls", user.getAuthentication());
				intentcerty.putExtra("usertel", tel);
				startActivity(intentcerty);
			} else if (auth == 0 && !tel.equals(myowntel)) {
				CommonHelper
						.UtilToast(UserDetailInfoActivity.this, "好友设置了查看权限！");
			}
		}

			break;

		case R.id.personalpyq:
			Intent intentpp = new Intent(UserDetailInfoActivity.this,
					PersonalPyqActivity.class);
			intentpp.putExtra("tel", tel);
			startActivity(intentpp);
			break;

		case R.id.btn_send_msg:
			Intent intent1 = new Intent(UserDetailInfoActivity.this,
					ChatActivity.class);
			// The chat is keyed by tel; a missing nickname is passed as an empty string.
			String toChatUserName = userNick == null ? "" : userNick;

			intent1.putExtra("userId", tel);
			intent1.putExtra("nickname", toChatUserName);
			startActivity(intent1);
			break;

		case R.id.btn_addfriend:
			builder.setMessage("添加好友后，对方将只能看到你的基本信息")
					.setCancelable(false)
					.setPositiveButton("嗯", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							// Flag 1 asks the server to make this user a friend; the follow dialog
							// below sends flag 2.
							AddFriends(myowntel, tel, 1);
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
							AddFriends(myowntel, tel, 2);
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
			intent11.putExtra("discussedtel", tel);
			startActivity(intent11);
			break;
		default:
			break;
		}
	}

	/**
	 * Calls /UpdateFriends with the relation flag. It counts as success only when the body is
	 * exactly "true", and then reports the result to the caller and syncs local data. Any other
	 * body or status shows the failure toast.
	 */
	private void AddFriends(String mytel, final String friendtel, final int flag) {

		RequestParams params = new RequestParams();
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
						intent.putExtra("position", position);
						// The result code tells the caller which relation was set: 0x0102 for a
						// friend and 0x0101 for the other kind. It is delivered when this activity
						// finishes.
						setResult(0x0102, intent);

					} else {
						CommonHelper.UtilToast(
								UserDetailInfoActivity.this, "添加P友成功！");
						Intent intent = new Intent();
						intent.putExtra("position", position);
						setResult(0x0101, intent);
					}

					try {
						// This blacklist removal runs synchronously inside the response callback,
						// and a failure here is only logged.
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
					// With no local row, the user is inserted with the new flag and only the
					// matching list is told to refresh. With an existing row whose relationflag
					// differs, it is updated and both lists are refreshed, since the entry moves
					// between them. The same flag changes nothing.
					if (cusor != null && cusor.getCount() == 0) {
						PySQLite.getDbInstance(UserDetailInfoActivity.this)
								.insertDb(user, flag);
						if (1 == flag) {
							if (NewFriendslistFragment.mhandler != null) {
								NewFriendslistFragment.mhandler
										.sendEmptyMessage(0);
							}
						} else {
							if (NewPylistFragment.mhandler != null) {
								NewPylistFragment.mhandler
										.sendEmptyMessage(0);
							}
						}
					} else if (cusor.moveToFirst()) {
						int relationflag = cusor.getInt(cusor
								.getColumnIndex("relationflag"));
						if (flag != relationflag) {
							PySQLite.getDbInstance(
									UserDetailInfoActivity.this).updateDb(
									user, flag, friendtel);

							if (NewFriendslistFragment.mhandler != null) {
								NewFriendslistFragment.mhandler
										.sendEmptyMessage(0);
							}
							if (NewPylistFragment.mhandler != null) {
								NewPylistFragment.mhandler
										.sendEmptyMessage(0);
							}

						}
					}
					cusor.close();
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

	/**
	 * 初始化朋友圈图片
	 * 
	 * @param urls
	 */
	private void initPyqImag(String urls) {
		if (urls == null) {
			imag_one.setVisibility(View.GONE);
			imag_two.setVisibility(View.GONE);
			imag_three.setVisibility(View.GONE);
		} else {
			// String.split drops trailing empty parts, so ";" gives length 0 and hides all three.
			// An empty string gives one empty element, so imag_one is shown with an empty URL.
			// Four or more parts hit default and leave the views unchanged.
			String[] imags = urls.split(";");
			int size = imags.length;
			switch (size) {
			case 0:
				imag_one.setVisibility(View.GONE);
				imag_two.setVisibility(View.GONE);
				imag_three.setVisibility(View.GONE);
				break;
			case 1:
				imag_one.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(imags[0], imag_one,
						options);
				imag_two.setVisibility(View.GONE);
				imag_three.setVisibility(View.GONE);
				break;
			case 2:
				imag_one.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(imags[0], imag_one,
						options);
				imag_two.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(imags[1], imag_two,
						options);
				imag_three.setVisibility(View.GONE);
				break;
			case 3:
				imag_one.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(imags[0], imag_one,
						options);
				imag_two.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(imags[1], imag_two,
						options);
				imag_three.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(imags[2], imag_three,
						options);
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// When the screen stops, cancellation of outstanding requests is handed to HttpUtil.
		HttpUtil.cancelRequest();
	}

	/**
	 * The chat blacklist call runs on a worker thread. The dialog is dismissed on the UI thread in
	 * both outcomes, and a toast is added only on failure.
	 */
	void removeOutBlacklist(final String tobeRemoveUser) {
		final ProgressDialog pd = new ProgressDialog(this);
		pd.setMessage(getString(R.string.be_removing));
		pd.setCanceledOnTouchOutside(false);
		pd.show();
		new Thread(new Runnable() {
			public void run() {
				try {
					EMContactManager.getInstance().deleteUserFromBlackList(
							tobeRemoveUser);
					runOnUiThread(new Runnable() {
						public void run() {
							pd.dismiss();

						}
					});
				} catch (EaseMobException e) {
					e.printStackTrace();
					runOnUiThread(new Runnable() {
						public void run() {
							pd.dismiss();
							Toast.makeText(getApplicationContext(),
									R.string.Removed_from_the_failure,
									Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		}).start();

	}

	/**
	 * 初始化相册
	 */
	private void initTable() {

		// The table is cleared before rebuilding, so old cells don't stay next to new ones.
		table.removeAllViews();

		HttpUtil.get("/GetPhotoAlbum?" + "tel=" + tel,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						if (responseBody != null) {
							String result = new String(responseBody);
							final JSONArray ja = JSON.parseArray(result);

							if (ja != null && ja.size() > 0) {
								currAlbumLength = ja.size();
								TableRow firstTableRow = new TableRow(
										UserDetailInfoActivity.this);
								TableRow.LayoutParams lp = new TableRow.LayoutParams(
										LayoutParams.MATCH_PARENT,
										LayoutParams.WRAP_CONTENT);

								firstTableRow.setLayoutParams(lp);
								// Three or fewer photos go in one row, one cell each. Four to
								// seven fill a row of four, and the rest go in a second row padded
								// with empty cells to four. Eight or more show only the first
								// eight. Example: 6 photos give cells 0-3, then 4, 5 and two
								// blanks.
								if (ja.size() <= 3) {
									// 如果相册不超过3
									for (int i = 0; i < ja.size(); i++) {
										LinearLayout l = createRoundImageView(
												i,ja);
										// 4097 is the id createRoundImageView gives the image
										// inside each cell.
										RoundImageView imageView = (RoundImageView) l
												.findViewById(4097);
										imageLoader.displayImage(
												ja.getString(i), imageView);
										firstTableRow.addView(l, i);
									}
									table.addView(firstTableRow);
								} else if (ja.size() < 8) {
									for (int i = 0; i < 4; i++) {
										LinearLayout l = createRoundImageView(
												i,ja);
										RoundImageView imageView = (RoundImageView) l
												.findViewById(4097);
										imageLoader.displayImage(
												ja.getString(i), imageView);

										firstTableRow.addView(l, i);
									}
									table.addView(firstTableRow);
									TableRow secondTableRow = new TableRow(
											UserDetailInfoActivity.this);
									secondTableRow
											.setLayoutParams(new TableRow.LayoutParams(
													LayoutParams.MATCH_PARENT,
													LayoutParams.WRAP_CONTENT));
									for (int i = 4; i < ja.size(); i++) {
										LinearLayout l = createRoundImageView(
												i,ja);
										RoundImageView imageView = (RoundImageView) l
												.findViewById(4097);
										imageLoader.displayImage(
												ja.getString(i), imageView);

										secondTableRow.addView(l, i - 4);
									}

									// 第二行空位用空布局补齐
									if (ja.size() < 8) {
										for (int i = ja.size(); i < 8; i++) {
											secondTableRow
													.addView(
															createEmptyLinearLayout(),
															i - 4);
										}
									}
									table.addView(secondTableRow);
								} else {// 相册不少于8张，只显示前8张
									for (int i = 0; i < 4; i++) {
										LinearLayout l = createRoundImageView(
												i,ja);
										RoundImageView imageView = (RoundImageView) l
												.findViewById(4097);
										imageLoader.displayImage(
												ja.getString(i), imageView);

										firstTableRow.addView(l, i);
									}
									table.addView(firstTableRow);
									TableRow secondTableRow = new TableRow(
											UserDetailInfoActivity.this);
									secondTableRow
											.setLayoutParams(new TableRow.LayoutParams(
													LayoutParams.MATCH_PARENT,
													LayoutParams.WRAP_CONTENT));
									for (int i = 4; i < 8; i++) {
										LinearLayout l = createRoundImageView(
												i,ja);
										RoundImageView imageView = (RoundImageView) l
												.findViewById(4097);
										imageLoader.displayImage(
												ja.getString(i), imageView);
										secondTableRow.addView(l, i - 4);
									}
									table.addView(secondTableRow);
								}
							}
						}
					}

					// A failed request leaves the table empty.
					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {

					}
				});

	}

	/**
	 * Builds one album cell: an 80dp square showing a placeholder until displayImage replaces it.
	 * An index of -1 makes the cell inert. Any other index opens the viewer at that index with
	 * every album URL, including any beyond the eight shown.
	 */
	private LinearLayout createRoundImageView(final int index, final JSONArray ja) {
		LinearLayout l = createEmptyLinearLayout();

		RoundImageView riv = new RoundImageView(this);
		riv.setImageResource(R.drawable.empty_photo);
		riv.setScaleType(ScaleType.CENTER);
		// 80dp is converted to pixels, so a density of 2.0 gives 160 px.
		int w = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				80, getResources().getDisplayMetrics());
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(w, w);
		lp.gravity = Gravity.CENTER_HORIZONTAL;
		riv.setLayoutParams(lp);
		riv.setId(4097);
		if (index != -1) {
			riv.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(UserDetailInfoActivity.this, BigImageActivity.class);
					String[] arr = new String[ja.size()];
					intent.putExtra("urls", ja.toArray(arr));
					intent.putExtra("currIndex", index);
					UserDetailInfoActivity.this.startActivity(intent);
				}
			});
		}

		l.addView(riv);

		return l;
	}

	private LinearLayout createEmptyLinearLayout() {
		LinearLayout l = new LinearLayout(this);
		// These are TableRow.LayoutParams from the import: a width of 0 with weight 1 makes each
		// cell take an equal share of the row, and the margins are raw pixels.
		LayoutParams layoutParams = new LayoutParams(
				0, LayoutParams.WRAP_CONTENT, 1);
		layoutParams.setMargins(5, 10, 5, 10);
		layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
		l.setGravity(Gravity.CENTER_HORIZONTAL);
		l.setOrientation(LinearLayout.HORIZONTAL);
		l.setLayoutParams(layoutParams);
		return l;
	}

}

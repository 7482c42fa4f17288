/*
 * Lets the user compose and submit a date invitation of one of five kinds, using a travel form or
 * a shared form for the other four kinds. The radio tabs set typeflag, which picks the visible
 * form, the declaration that initDeclare shows and, on submit, the endpoint and fields sent.
 * Choice dialogs and the date picker report back through mHandler messages keyed by the MESSAGE_
 * constants. Declarations and places come back through onActivityResult. mHandler must exist
 * before initView runs, because the dialogs built there are handed that handler.
 */
package com.privetix.lovedating.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.privetix.lovedating.R;
import com.privetix.lovedating.manager.MyAccountManager;
import com.privetix.lovedating.manager.MyLocationConstnatManager;
import com.privetix.lovedating.net.HttpUtil;
import com.privetix.lovedating.util.CommonHelper;
import com.privetix.lovedating.util.KLog;
import com.privetix.lovedating.view.ChoseDatetimeDialog;
import com.privetix.lovedating.view.CommonChoseDialog;
import com.privetix.lovedating.view.CommonTitleBar;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.Calendar;
import java.util.HashMap;

import me.maxwin.view.XListView;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;

/**
 * Acts as the click listener for every row in both forms, and onClick dispatches on the clicked
 * row's view id.
 */
public class ActivityPublishDate extends Activity implements View.OnClickListener{
	CommonTitleBar title;
	ChoseDatetimeDialog dialog;
	HorizontalScrollView scrollView;
	RadioGroup radio_group;
	RelativeLayout rl_common_declare,rl_common_object,rl_common_time,rl_common_type,
	rl_travel_declare,rl_travel_endplace,rl_travel_object,rl_travel_peoplenum,rl_travel_startplace,
	rl_travel_time,rl_travel_vehicle;
	CommonChoseDialog commonobjectdialog,travelvehicledialog,commontypedialog,travepeoplenumdialog;
	XListView dateListview;
	int pagenum=0;
	private TextView tv_common_declare,tv_common_object,tv_common_time,tv_common_type,
	tv_travel_declare,tv_travel_endplace,tv_travel_object,tv_travel_peoplenum,tv_travel_startplace,
	tv_travel_time,tv_travel_vehicle;
	private Context mContext;
	
	private Handler mHandler;
	/**
	 * Option lists loaded from string arrays in initDialog and passed to the choice dialogs. The
	 * submit code matches the chosen label text rather than an index.
	 */
	private String[] objects,vehicle,types,peoplenum;
	LinearLayout travelayout,commonlayout;
	/**
	 * Saved declaration text per date kind, keyed "travel", "movie", "sing", "dinner" or "sports".
	 * It lets each tab keep its own text even though the four non-travel kinds share one TextView.
	 */
	private HashMap<String, String> declaremap=new HashMap<String, String>();
	/**
	 * Current date kind, 1 to 5, matching the DECLARE_ constants. It starts at 1, so the travel
	 * form is assumed before any tab change.
	 */
	private int typeflag=1;
	SharedPreferences tempsp;
	/**
	 * Values taken by typeflag; the switches below use the literals 1 to 5 directly.
	 */
	public static final int DECLARE_TRAVEL = 1;
	public static final int DECLARE_MOVIE = 2;
	public static final int DECLARE_SING = 3;
	public static final int DECLARE_DINNER = 4;
	public static final int DECLARE_SPORTS = 5;
	/**
	 * Message what codes. Each dialog is given one, and mHandler uses it to route the dialog's
	 * String result in msg.obj to the matching TextView.
	 */
	public static final int MESSAGE_UPDATE_COMMON_TYPE = 104;
	public static final int MESSAGE_UPDATE_TRAVEL_VEHICLE = 99;
	public static final int MESSAGE_UPDATE_DATETIME = 103;
	public static final int MESSAGE_UPDATE_TRAVEL_PEOPLENUM = 102;
	public static final int MESSAGE_UPDATE_TRAVEL_ENDPALCE = 101;
	public static final int MESSAGE_UPDATE_OBJECT = 105;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish_date);
		mContext=this;
		
		// The no-argument Handler binds to the looper of the thread running onCreate, the main
		// thread, so dialog results can be written straight into views.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case MESSAGE_UPDATE_OBJECT:
					 
					 // The object choice is written to both forms' labels, so switching between
					 // the travel tab and the other tabs keeps the same choice.
					 String result=(String)msg.obj;
						tv_common_object.setText(result);
						tv_travel_object.setText(result);
					
					break;
				
				// Date and time also go to both forms, so either label holds the latest pick.
				case MESSAGE_UPDATE_DATETIME:
					
					tv_common_time.setText((String) msg.obj);
					tv_travel_time.setText((String) msg.obj);
					break;
				case MESSAGE_UPDATE_COMMON_TYPE:
					
					tv_common_type.setText((String) msg.obj);
					break;
				case MESSAGE_UPDATE_TRAVEL_ENDPALCE:
					
					tv_travel_endplace.setText((String) msg.obj);
					
					break;
				case MESSAGE_UPDATE_TRAVEL_PEOPLENUM:
					
					tv_travel_peoplenum.setText((String) msg.obj);
					
					break;
				case MESSAGE_UPDATE_TRAVEL_VEHICLE:
					
					tv_travel_vehicle.setText((String) msg.obj);
					
					break;
				}
			}
		};
		initView();
	}

	private void initView() {
		// Preferences from the application object. initDialog reads "xb" from them, so this must
		// be set before initDialog runs at the end of this method.
		tempsp= MyApplication.getApplication().sPreferences;
	
		tv_common_declare=(TextView) findViewById(R.id.tv_common_declare);
		tv_common_time=(TextView) findViewById(R.id.tv_common_time);
		tv_common_type=(TextView) findViewById(R.id.tv_common_type);
		tv_common_object=(TextView) findViewById(R.id.tv_common_object);
		tv_travel_declare=(TextView) findViewById(R.id.tv_travel_declare);
		tv_travel_endplace=(TextView) findViewById(R.id.tv_travel_endplace);
		tv_travel_object=(TextView) findViewById(R.id.tv_travel_object);
		tv_travel_peoplenum=(TextView) findViewById(R.id.tv_travel_peoplenum);
		tv_travel_startplace=(TextView) findViewById(R.id.tv_travel_startplace);
		tv_travel_time=(TextView) findViewById(R.id.tv_travel_time);
		tv_travel_vehicle=(TextView) findViewById(R.id.tv_travel_vehicle);
		
		// The date picker's result arrives as a String in msg.obj under MESSAGE_UPDATE_DATETIME.
		dialog=new ChoseDatetimeDialog(ActivityPublishDate.this, mHandler, MESSAGE_UPDATE_DATETIME);
		initTitleBar();
		travelayout=(LinearLayout) findViewById(R.id.tralve_layout);
		commonlayout=(LinearLayout) findViewById(R.id.common_layout);
		rl_common_declare=(RelativeLayout) findViewById(R.id.rl_common_declare);
		rl_common_object=(RelativeLayout) findViewById(R.id.rl_common_object);
		rl_common_time=(RelativeLayout) findViewById(R.id.rl_common_time);
		rl_common_type=(RelativeLayout) findViewById(R.id.rl_common_type);
		rl_travel_declare=(RelativeLayout) findViewById(R.id.rl_travel_declare);
		rl_travel_endplace=(RelativeLayout) findViewById(R.id.rl_travel_endplace);
		rl_travel_object=(RelativeLayout) findViewById(R.id.rl_travel_object);
		rl_travel_peoplenum=(RelativeLayout) findViewById(R.id.rl_travel_peoplenum);
		rl_travel_startplace=(RelativeLayout) findViewById(R.id.rl_travel_startplace);
		rl_travel_time=(RelativeLayout) findViewById(R.id.rl_travel_time);
		rl_travel_vehicle=(RelativeLayout) findViewById(R.id.rl_travel_vehicle);
		scrollView=(HorizontalScrollView) findViewById(R.id.hor_scrollview);
		radio_group=(RadioGroup) findViewById(R.id.tab_rg_menu);
		
		rl_common_declare.setOnClickListener(this);
		rl_common_object.setOnClickListener(this);
		rl_common_time.setOnClickListener(this);
		rl_common_type.setOnClickListener(this);
		rl_travel_declare.setOnClickListener(this);
		rl_travel_endplace.setOnClickListener(this);
		rl_travel_object.setOnClickListener(this);
		rl_travel_peoplenum.setOnClickListener(this);
		rl_travel_startplace.setOnClickListener(this);
		rl_travel_vehicle.setOnClickListener(this);
		rl_travel_time.setOnClickListener(this);
		
		Display d = getWindowManager().getDefaultDisplay(); 
		DisplayMetrics dm = new DisplayMetrics();
		d.getMetrics(dm);
		// Width in pixels from Display.getWidth, captured as final for the tab listener and the
		// tab sizing below.
		final int screenwidth=d.getWidth();
		
		
		radio_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// keep the checked tab fully visible in the horizontal scroller
				int current = scrollView.getScrollX();
				RadioButton rb = (RadioButton)findViewById(checkedId);

				int right = rb.getRight();
				int left = rb.getLeft();

				// With screenwidth 1080 and scroll 0, a tab whose right edge is at 1200 scrolls
				// right by 120. With scroll 300 and a left edge of 100, it scrolls by -200 to
				// reveal the tab.
				if(right - current > screenwidth){
					scrollView.smoothScrollBy(right - current - screenwidth, 0);
				} else if(left < current){
					scrollView.smoothScrollBy(left - current, 0);
				}
				// Travel has its own form. The other four kinds share commonlayout and differ only
				// by typeflag.
				switch (checkedId) {
				case R.id.rb_date_travel:
					typeflag=1;
					travelayout.setVisibility(View.VISIBLE);
					commonlayout.setVisibility(View.GONE);
					break;
				case R.id.rb_date_movie:
					typeflag=2;
					travelayout.setVisibility(View.GONE);
					commonlayout.setVisibility(View.VISIBLE);
					break;
				case R.id.rb_date_sing:
					typeflag=3;
					travelayout.setVisibility(View.GONE);
					commonlayout.setVisibility(View.VISIBLE);
					break;
				case R.id.rb_date_dinner:
					typeflag=4;
					travelayout.setVisibility(View.GONE);
					commonlayout.setVisibility(View.VISIBLE);
					break;
				case R.id.rb_date_sports:
					typeflag=5;
					travelayout.setVisibility(View.GONE);
					commonlayout.setVisibility(View.VISIBLE);
					break;
				default:
					break;
				}
				// Refreshes the declaration label for the new kind, because movie, sing, dinner
				// and sports all write into the same tv_common_declare.
				initDeclare();

			}
		});
		
		RadioButton rb_date_travel=(RadioButton) this.findViewById(R.id.rb_date_travel);
		RadioGroup.LayoutParams layoutParams=(RadioGroup.LayoutParams) rb_date_travel.getLayoutParams();
		// Each tab gets the width minus 50, divided by four with integer division. For 1080 that
		// is 1030/4 = 257, so the five tabs total 1285 and the scroll view handles the overflow.
		layoutParams.width = (screenwidth - 50) / 4;
		rb_date_travel.setLayoutParams(layoutParams);
		
		RadioButton rb_date_movie=(RadioButton) this.findViewById(R.id.rb_date_movie);
		// The same LayoutParams object is set on all five buttons, so they share one width.
		rb_date_movie.setLayoutParams(layoutParams);
		
		RadioButton rb_date_sing=(RadioButton) this.findViewById(R.id.rb_date_sing);
		rb_date_sing.setLayoutParams(layoutParams);
		
		RadioButton rb_date_sports=(RadioButton) this.findViewById(R.id.rb_date_sports);
		rb_date_sports.setLayoutParams(layoutParams);
		
		RadioButton rb_date_dinner=(RadioButton) this.findViewById(R.id.rb_date_dinner);
		rb_date_dinner.setLayoutParams(layoutParams);
		
		// Needs tempsp and the TextViews found above.
		initDialog();
	}

	
	/**
	 * Shows the saved declaration for the current kind, or "请填写" when none is saved. The travel
	 * submit check compares against this same string, so the two must stay equal.
	 */
	private void initDeclare() {
		switch (typeflag) {
		case 1:
			if (declaremap.get("travel")!=null) {
				tv_travel_declare.setText(declaremap.get("travel"));
			}else {
				tv_travel_declare.setText("请填写");
			}
			break;
		case 2:
			if (declaremap.get("movie")!=null) {
				tv_common_declare.setText(declaremap.get("movie"));
			}else {
				tv_common_declare.setText("请填写");
			}
			break;
		case 3:
			if (declaremap.get("sing")!=null) {
				tv_common_declare.setText(declaremap.get("sing"));
			}else {
				tv_common_declare.setText("请填写");
			}
			break;
		case 4:
			if (declaremap.get("dinner")!=null) {
				tv_common_declare.setText(declaremap.get("dinner"));
			}else {
				tv_common_declare.setText("请填写");
			}
			break;
		case 5:
			if (declaremap.get("sports")!=null) {
				tv_common_declare.setText(declaremap.get("sports"));
			}else {
				tv_common_declare.setText("请填写");
			}
			break;

		default:
			break;
		}
	}

	/**
	 * The left button closes the screen without sending. The right button submits the form for the
	 * current typeflag.
	 */
	private void initTitleBar() {
		title=(CommonTitleBar) findViewById(R.id.title);
		title.setTitle("发布约会");
		title.setLeftClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				ActivityPublishDate.this.finish();
			}
		});
		title.setReightTv("完成");
		title.setReightClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				Calendar now = Calendar.getInstance();
				
				if (typeflag==1) {
					// Travel invites go to /50/5001. Checks run in the order time, start, end,
					// declaration, and only the first unset field is reported. Each check compares
					// the label with "请选择" or "请填写".
					RequestParams p=new RequestParams(HttpUtil.getAbsoluteUrl("/50/5001"));
					//判断空值
					if ("请选择".equals(tv_travel_time.getText().toString())) {
						Toast.makeText(mContext, "时间未选择", Toast.LENGTH_SHORT).show();
					}else if ("请选择".equals(tv_travel_startplace.getText().toString())) {
						Toast.makeText(mContext, "出发地未选择", Toast.LENGTH_SHORT).show();
					}else if ("请选择".equals(tv_travel_endplace.getText().toString())) {
						Toast.makeText(mContext, "目的地未选择", Toast.LENGTH_SHORT).show();
					}else if ("请填写".equals(tv_travel_declare.getText().toString())) {
						Toast.makeText(mContext, "约会说明未选择", Toast.LENGTH_SHORT).show();
					}else {
						// Disabling the submit text stops a second tap from sending a duplicate
						// request. onError and onSuccess both enable it again.
						title.getTitlebar_right_tv().setEnabled(false);
						p.addBodyParameter("type", String.valueOf(typeflag));
						p.addBodyParameter("destination",tv_travel_endplace.getText().toString());
						p.addBodyParameter("instruction",tv_travel_declare.getText().toString());
						p.addBodyParameter("citycode",MyLocationConstnatManager.getCityCode());
						String s=tv_travel_time.getText().toString();
						// Year is everything before 年, month and day lie between 年, 月 and 日, hours
						// are the two characters before ':', and minutes are everything after it.
						// A time part of 09:30 gives hours 09 and minutes 30. The label must
						// contain all four markers, or indexOf returns -1 and substring throws.
						String year = s.substring(0, s.indexOf("年"));
						String month=s.substring(s.indexOf("年")+1, s.indexOf("月"));
						String day=s.substring(s.indexOf("月")+1, s.indexOf("日"));
						String hours = s.substring(s.indexOf(":")-2, s.indexOf(":"));
						String min = s.substring(s.indexOf(":")+1, s.length());
						// The log uses the current calendar year, while the value sent uses the
						// parsed year.
						KLog.d(now.get(Calendar.YEAR)+"-"+month+"-"+day+" "+hours+":"+min);
						
						String time=year+"-"+month+"-"+day+" "+hours+":"+min;
						p.addBodyParameter("appointmenttime",time);
						p.addBodyParameter("latitude",MyLocationConstnatManager.getLatitude());
						p.addBodyParameter("longitude",MyLocationConstnatManager.getLongitude());
						// "限男生" maps to 0, "限妹子" to 1, and any other text, including an unchosen
						// label, to 2. Matching is by exact text, so these must equal what the
						// dialog writes into the view.
						if (tv_travel_object.getText().toString().equals("限男生")) {
							p.addBodyParameter("object","0");
						}else if (tv_travel_object.getText().toString().equals("限妹子")) {
							p.addBodyParameter("object","1");
						}else {
							p.addBodyParameter("object","2");
						}
						p.addBodyParameter("placeofdeparture", tv_travel_startplace.getText().toString());
						// The four people-count labels map to 1 to 4. Anything else, including the
						// unchosen label, maps to 0.
						if (tv_travel_peoplenum.getText().toString().equals("2人")) {
							p.addBodyParameter("predictnumber","1");
						}else if (tv_travel_peoplenum.getText().toString().equals("3-5人")) {
							p.addBodyParameter("predictnumber","2");
						}else if (tv_travel_peoplenum.getText().toString().equals("6-8人")) {
							p.addBodyParameter("predictnumber","3");
						}else if (tv_travel_peoplenum.getText().toString().equals("8人以上")) {
							p.addBodyParameter("predictnumber","4");
						}else {
							p.addBodyParameter("predictnumber","0");
						}
						p.addBodyParameter("userid", MyAccountManager.getUserId());
						// The seven vehicle labels map to 1 to 7 in order. Any other text maps to
						// 0.
						if (tv_travel_vehicle.getText().toString().equals("自驾")) {
							p.addBodyParameter("vehicle","1");
						}else if (tv_travel_vehicle.getText().toString().equals("飞机")) {
							p.addBodyParameter("vehicle","2");
						}else if (tv_travel_vehicle.getText().toString().equals("火车/高铁")) {
							p.addBodyParameter("vehicle","3");
						}else if (tv_travel_vehicle.getText().toString().equals("汽车")) {
							p.addBodyParameter("vehicle","4");
						}else if (tv_travel_vehicle.getText().toString().equals("邮轮")) {
							p.addBodyParameter("vehicle","5");
						}else if (tv_travel_vehicle.getText().toString().equals("骑行")) {
							p.addBodyParameter("vehicle","6");
						}else if (tv_travel_vehicle.getText().toString().equals("其他")) {
							p.addBodyParameter("vehicle","7");
						}else {
							p.addBodyParameter("vehicle","0");
						}
						KLog.d(p.toString());
						// The callback receives the server reply as text. onCancelled and
						// onFinished do nothing.
						HttpUtil.XutilsPost(p, new CommonCallback<String>() {

							@Override
							public void onCancelled(CancelledException e) {
							
								
							}

							@Override
							public void onError(Throwable throwable, boolean isOnCallback) {
								Toast.makeText(ActivityPublishDate.this.mContext, "网络连接超时", Toast.LENGTH_SHORT).show();
								title.getTitlebar_right_tv().setEnabled(true);
								
							}

							@Override
							public void onFinished() {
							
								
							}

							@Override
							public void onSuccess(String result) {
								KLog.json(result);
								
								try {
									// When CheckResoult is true, the screen closes after
									// CheckMessage. Otherwise CheckMessage handles the reply and
									// the form stays open for another try. A reply that is not
									// JSON shows the same toast as a network error.
									if (CommonHelper.CheckResoult(new JSONObject(result))) {
										CommonHelper.CheckMessage(ActivityPublishDate.this, result);
										ActivityPublishDate.this.finish();
										
									}else {
										CommonHelper.CheckMessage(ActivityPublishDate.this, result);
									
									}
								} catch (JSONException e) {
									Toast.makeText(ActivityPublishDate.this.mContext, "网络连接超时", Toast.LENGTH_SHORT).show();
								}
								// Reached after both a parsed and an unparsed reply, so the button
								// is usable again whenever the screen stays open.
								title.getTitlebar_right_tv().setEnabled(true);
								
							}
						});
					}
					
					
				}else {
					
					// Other kinds go to /50/5002. object, userid and longitude are added before
					// the time check, but nothing is sent unless a time is chosen. The time is the
					// only field checked here.
					RequestParams p=new RequestParams(HttpUtil.getAbsoluteUrl("/50/5002"));
					
						if (tv_common_object.getText().toString().equals("限男生")) {
							p.addBodyParameter("object","0");
						}else if (tv_common_object.getText().toString().equals("限妹子")) {
							p.addBodyParameter("object","1");
						}else {
							p.addBodyParameter("object","2");
						}
						p.addBodyParameter("userid", MyAccountManager.getUserId());
						p.addBodyParameter("longitude", MyLocationConstnatManager.getLongitude());
						
						//判断空值
						if (tv_common_time.getText().toString().equals("请选择")) {
							Toast.makeText(mContext, "时间未选择", Toast.LENGTH_SHORT).show();
						}else {
							// Reads tv_travel_time, which mHandler fills with the same text as
							// tv_common_time, and parses it the same way as the travel branch.
							String s=tv_travel_time.getText().toString();
							String year = s.substring(0, s.indexOf("年"));
							String month=s.substring(s.indexOf("年")+1, s.indexOf("月"));
							String day=s.substring(s.indexOf("月")+1, s.indexOf("日"));
							String hours = s.substring(s.indexOf(":")-2, s.indexOf(":"));
							String min = s.substring(s.indexOf(":")+1, s.length());
							KLog.d(now.get(Calendar.YEAR)+"-"+month+"-"+day+" "+hours+":"+min);
							
							String time=year+"-"+month+"-"+day+" "+hours+":"+min;
							
							p.addBodyParameter("appointmenttime",time);
							p.addBodyParameter("instruction",tv_common_declare.getText().toString());
							p.addBodyParameter("latitude", MyLocationConstnatManager.getLatitude());
							// typeflag is 2 to 5 here, because 1 takes the travel branch. The
							// chain adds no type for any other value.
							if (typeflag==4) {
								p.addBodyParameter("type","4");
							}else if (typeflag==2) {
								p.addBodyParameter("type","2");
							}else if (typeflag==3) {
								p.addBodyParameter("type","3");
							}else if (typeflag==5) {
								p.addBodyParameter("type","5");
							}
							// "我买单" maps to 0, "求请客" to 1, and any other text to 2.
							if (tv_common_type.getText().toString().equals("我买单")) {
								p.addBodyParameter("paytype","0");
							}else if (tv_common_type.getText().toString().equals("求请客")) {
								p.addBodyParameter("paytype","1");
							}else {
								p.addBodyParameter("paytype","2");
							}
							// Disabled only after the time check passes, so a rejected form leaves
							// the button usable.
							title.getTitlebar_right_tv().setEnabled(false);
							HttpUtil.XutilsPost(p, new CommonCallback<String>() {

								@Override
								public void onCancelled(CancelledException e) {
									
									
								}

								@Override
								public void onError(Throwable throwable, boolean isOnCallback) {
									Toast.makeText(ActivityPublishDate.this.mContext, "网络连接超时", Toast.LENGTH_SHORT).show();
									title.getTitlebar_right_tv().setEnabled(true);
									
								}

								@Override
								public void onFinished() {
								
									
								}

								@Override
								public void onSuccess(String result) {
									try {
										if (CommonHelper.CheckResoult(new JSONObject(result))) {
											CommonHelper.CheckMessage(ActivityPublishDate.this, result);
											ActivityPublishDate.this.finish();
											
										}else {
											CommonHelper.CheckMessage(ActivityPublishDate.this, result);
										
										}
									} catch (JSONException e) {
										Toast.makeText(ActivityPublishDate.this.mContext, "网络连接超时", Toast.LENGTH_SHORT).show();
									}
									title.getTitlebar_right_tv().setEnabled(true);
								}
							});
							
						}
						
					}
			}
		});
		
	}

	/**
	 * The stored "xb" value picks the default labels. 0 gives objects[0] and types[1]; 1 gives
	 * objects[1] and types[0]. Any other value, including the -1 default, keeps the layout's
	 * labels. The same 0, 1 or 2 is passed to the object dialog. Both arrays need at least two
	 * entries for these indexes.
	 */
	private void initDialog() {
		objects=mContext.getResources().getStringArray(R.array.dateobject);
		types=mContext.getResources().getStringArray(R.array.datetype);
		peoplenum=mContext.getResources().getStringArray(R.array.travelpeoplenum);
		vehicle=mContext.getResources().getStringArray(R.array.travelvevehicle);
		
		final int sex=tempsp.getInt("xb", -1);
		if (sex==0) {
			tv_common_object.setText(objects[0]);
			tv_common_type.setText(types[1]);
			commonobjectdialog=new CommonChoseDialog(mContext, objects, 0,mHandler,MESSAGE_UPDATE_OBJECT);
		}else if (sex==1) {
			tv_common_type.setText(types[0]);
			
			tv_common_object.setText(objects[1]);
			commonobjectdialog=new CommonChoseDialog(mContext, objects, 1,mHandler,MESSAGE_UPDATE_OBJECT);
		}else {
			commonobjectdialog=new CommonChoseDialog(mContext, objects, 2,mHandler,MESSAGE_UPDATE_OBJECT);
		}
		// The other three dialogs all receive 0, and each routes its pick through mHandler under
		// its own message code.
		travelvehicledialog=new CommonChoseDialog(mContext, vehicle, 0,mHandler,MESSAGE_UPDATE_TRAVEL_VEHICLE);
		commontypedialog=new CommonChoseDialog(mContext, types, 0,mHandler,MESSAGE_UPDATE_COMMON_TYPE);
		travepeoplenumdialog=new CommonChoseDialog(mContext, peoplenum, 0,mHandler,MESSAGE_UPDATE_TRAVEL_PEOPLENUM);
	}
	/**
	 * Request codes that tell onActivityResult which row launched the child screen. The declare
	 * codes also choose the declaremap key.
	 */
	public static final int REQUEST_CODE_START_PLACE = 30;
	public static final int REQUEST_CODE_DECLARE_DINNER = 31;
	public static final int REQUEST_CODE_DECLARE_MOVIE = 32;
	public static final int REQUEST_CODE_DECLARE_SING = 33;
	public static final int REQUEST_CODE_DECLARE_SPORTS = 34;
	public static final int REQUEST_CODE_DECLARE_TRAVEL = 35;
	public static final int REQUEST_CODE_END_PLACE = 36;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK or the place picker's 3, such as a cancel, leave every field unchanged.
		if (resultCode==RESULT_OK || resultCode==3) {
			// For the travel kind, the label is first set from any result's "declare" extra.
			// initDeclare at the end rewrites it from declaremap unless a place result returns
			// early.
			if (typeflag==1) {
				tv_travel_declare.setText(data.getStringExtra("declare"));
			}
			switch (requestCode) {
			case REQUEST_CODE_START_PLACE:
				// Place results carry a String array under "result". A null first entry returns
				// before initDeclare. Otherwise the second entry is shown, so the array needs at
				// least two elements.
				String[] s=data.getExtras().getStringArray("result");
				if (s[0]!=null) {
					tv_travel_startplace.setText(s[1]);
				}else {
					return;
				}
				
				break;
			case REQUEST_CODE_DECLARE_DINNER:
				
					declaremap.put("dinner", data.getStringExtra("declare"));
				
				break;
			case REQUEST_CODE_DECLARE_MOVIE:
				
					declaremap.put("movie", data.getStringExtra("declare"));
				
				break;
			case REQUEST_CODE_DECLARE_SING:
				
					declaremap.put("sing", data.getStringExtra("declare"));
				
				break;
			case REQUEST_CODE_DECLARE_SPORTS:
				
					declaremap.put("sports", data.getStringExtra("declare"));
				
				break;
			case REQUEST_CODE_DECLARE_TRAVEL:
				declaremap.put("travel", data.getStringExtra("declare"));
				break;
			case REQUEST_CODE_END_PLACE:
				String[] s1=data.getExtras().getStringArray("result");
				if (s1[0]!=null) {
					tv_travel_endplace.setText(s1[1]);
				}else {
					return;
				}
				break;
			default:
				break;
			}
			// Re-renders the current kind's declaration from declaremap after the stored update.
			initDeclare();
		}
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Both time rows share the one date dialog, and both object rows share commonobjectdialog.
		case R.id.rl_common_time:
		case R.id.rl_travel_time:
			dialog.show();
			break;
		case R.id.rl_common_object:
		case R.id.rl_travel_object:
			commonobjectdialog.show();
			break;
		case R.id.rl_common_type:
			commontypedialog.show();
			break;
		case R.id.rl_common_declare:
		case R.id.rl_travel_declare:
			// Opens the editor with the current kind's suggestion array and matching request code,
			// defaulting to the travel code. onActivityResult then stores the text under the right
			// key.
			Intent intent=new Intent(mContext, EditDateDelareActivity.class);
			String[] datas=new String[5];
			int requescode = REQUEST_CODE_DECLARE_TRAVEL;
			switch (typeflag) {
			case 1:
				datas=mContext.getResources().getStringArray(R.array.datedeclare_travel);
				requescode=REQUEST_CODE_DECLARE_TRAVEL;
				break;
			case 2:
				datas=mContext.getResources().getStringArray(R.array.datedeclare_movie);
				requescode=REQUEST_CODE_DECLARE_MOVIE;
				break;
			case 3:
				datas=mContext.getResources().getStringArray(R.array.datedeclare_sing);
				requescode=REQUEST_CODE_DECLARE_SING;
				break;
				
			case 4:
				datas=mContext.getResources().getStringArray(R.array.datedeclare_dinner);
				requescode=REQUEST_CODE_DECLARE_DINNER;
				break;
			case 5:
				datas=mContext.getResources().getStringArray(R.array.datedeclare_sports);
				requescode=REQUEST_CODE_DECLARE_SPORTS;
				break;
			default:
				break;
			}
			intent.putExtra("datas", datas);
			startActivityForResult(intent, requescode);
			break;
		case R.id.rl_travel_startplace:
			// Start and end use the same picker screen, so only the request code tells their
			// results apart.
			Intent intentSART=new Intent(mContext, NewSetupPositonActivity.class);
			startActivityForResult(intentSART, REQUEST_CODE_START_PLACE);
			break;
		case R.id.rl_travel_endplace:
			Intent intentone=new Intent(mContext, NewSetupPositonActivity.class);
			startActivityForResult(intentone, REQUEST_CODE_END_PLACE);
			break;
		case R.id.rl_travel_peoplenum:
			travepeoplenumdialog.show();
			break;
		case R.id.rl_travel_vehicle:
			travelvehicledialog.show();
			break;
		}
	}
	/**
	 * 发布约会提交到服务器
	 * @param appointment_time 约会时间
	 * @param tel 号码
	 * @param latitude 约会地点纬度
	 * @param longitude 约会地点经度
	 * @param description 约会说明
	 * @param type 约会类型（旅行1、电影2、K歌3、吃饭4、运动5）
	 */
	private void PublishAppointment(long appointment_time,String tel,Double latitude,Double longitude,String description,int type){
		
		// Posts with the AsyncHttp client to /PublishAppointment, not with the xUtils requests
		// used above. The progress indicator shown here is closed on both outcomes.
		com.loopj.android.http.RequestParams params=new com.loopj.android.http.RequestParams();
		params.put("tel", tel);
		params.put("latitude", latitude);
		params.put("longitude", longitude);
		params.put("description", description);
		params.put("type", type);
		params.put("appointment_time", appointment_time);
		CommonHelper.showProgress(mContext, null);
		HttpUtil.post("/PublishAppointment", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				CommonHelper.closeProgress();
				if (responseBody!=null) {
					
					// Success only when the body is exactly the text true. It then opens
					// MydateActivity and closes this screen. A null body just closes the progress,
					// with no message.
					if("true".equals(new String(responseBody))){
						
						Toast.makeText(mContext, "发布成功！", Toast.LENGTH_SHORT).show();
						Intent intentcerty=new Intent(mContext,MydateActivity.class);
						startActivity(intentcerty);
						ActivityPublishDate.this.finish();
					}else{
						Toast.makeText(mContext, "发布失败！", Toast.LENGTH_SHORT).show();
					}
				}
			}
		
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// Any HTTP failure or error status only shows the failure toast and leaves the
				// form open.
				CommonHelper.closeProgress();
				Toast.makeText(mContext, "发布失败！", Toast.LENGTH_SHORT).show();
				
			}
		});
	}
}

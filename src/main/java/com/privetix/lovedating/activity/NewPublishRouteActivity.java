/*
 * Lets the user publish a ride-sharing route. The form gathers a start and end place (picked in
 * NewSetupPositonActivity or typed), a departure time from a day, hour and quarter-hour dialog, a
 * seat count, a payment choice, a remark and a role, and keeps them in saveSetup, fromStrArr,
 * toStrArr, YMD and HM. Submitting validates the form and posts the route to /SubmitRoute; on
 * success it posts an HTML summary to /PublishPyq, which opens PyqActivity when accepted. The
 * share button builds a plain-text summary from the same fields and hands it to ShareSDK's
 * OnekeyShare. The two tabs query /SearchRoute to list either the user's own routes or other
 * users' routes, and onResume repeats the query once a tab has been chosen.
 */
package com.privetix.lovedating.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.privetix.lovedating.R;
import com.privetix.lovedating.adapter.RouteListAdapter;
import com.privetix.lovedating.bean.PyRoute;
import com.privetix.lovedating.bean.Route;
import com.privetix.lovedating.database.PySQLite;
import com.privetix.lovedating.net.HttpUtil;
import com.privetix.lovedating.util.Base64;
import com.privetix.lovedating.util.CommonHelper;
import com.privetix.lovedating.util.StringUtils;
import com.privetix.lovedating.util.ToastUtil;
import com.privetix.lovedating.view.PyDialog;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

/**
 * The activity is its own click, focus and checked-change listener, and each callback dispatches
 * on the view id, so a wired view with no matching case does nothing.
 */
@SuppressWarnings("deprecation")
@SuppressLint("SimpleDateFormat")
public class NewPublishRouteActivity extends FragmentActivity implements
		View.OnClickListener, View.OnFocusChangeListener ,CompoundButton.OnCheckedChangeListener{
	/**
	 * Codes that errorHandler turns into toasts; only their being distinct matters.
	 */
	private static final int ERROR_NAME_TO_LONG = 104;
	private static final int ERROR_NO_TIME = 107;
	private static final int ERROR_NO_FROM_POSITION = 101;
	private static final int ERROR_TIME_FORMAT = 106;
	private static final int ERROR_TIME = 105;
	private static final int PATH_POINT_FROM = 1001;
	private static final int PATH_POINT_TO = 1111;
	private static final int ERROR_NO_NAME = 103;
	private static final int ERROR_NO_TO_POSITION = 102;
	private EditText edit_callname;
	private RadioButton rb_girl,rb_man;
	private LinearLayout	fabu_outer,xiangsi_outer;
	/**
	 * A role of 0 means passenger (人找车, flag "1", category 1) and 1 means driver (车找人, flag "2",
	 * category 2); it picks the prefix of the share and feed texts.
	 */
	private int role;
	private CheckBox cb_tel;
	private EditText edit_route_tel;

	
	/**
	 * Set by cb_tel; when it is true and the phone field is non-empty, both summary texts append
	 * the phone number.
	 */
	private	boolean showTel=false;
	private SharedPreferences sPreferences;
	
	private MyApplication app;
	
	/**
	 * Holds whichever PyDialog was opened last, date or payment, so onPause can dismiss it.
	 */
	private PyDialog dialog;
	private EditText startPlace, stopPlace,remark;
	
	private TextView departTime;
	private TextView titleView, titlebar_right;
	/**
	 * Read from the "usertel" preference; submitMyRoute sends this value as routeName and userTel,
	 * not the edited edit_route_tel text.
	 */
	private	String myTel;
	private	ImageView button_route_start, button_route_stop;
	private TextView edit_empty_1, edit_empty_2, edit_empty_3, edit_empty_4,currEdit;
	private Button share_to_other;
	private ImageButton backButton;
	
	private Button submitRoute;
	
	private ListView route_listview;
	
	private ArrayAdapter aAdapter;
	
	private  SharedPreferences.Editor editor;
	private PySQLite pySqlite;
	private boolean isEdit = false;
	/**
	 * Form choices read by the share and feed texts, submitMyRoute and searchRoutes: routename,
	 * mode, empty (seat count 1 to 4), pay_aa (an amount or 电议) and flag ("1" or "2").
	 */
	private Map<String, String> saveSetup = new HashMap<String, String>();
	/**
	 * Start place as {"lat,lng", name}, filled from the saved location, from the picker result or,
	 * when null at submit, from "0,0" and the typed text.
	 */
	private String[] fromStrArr;
	/**
	 * Destination in the same {"lat,lng", name} form; it stays null until picked, so submit
	 * usually falls back to "0,0" with the typed name.
	 */
	private String[] toStrArr;
	private int currView = 1;
	private String[] hourArr = new String[] { "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20", "21", "22", "23","24" };
	private String[] minuteArr = new String[] { "00", "15", "30", "45" };
	/**
	 * Date and time parts of the departure, e.g. HM "8时15分"; submit concatenates and parses them,
	 * so both must keep their 年月日 and 时分 markers.
	 */
	private String YMD,HM;
	/**
	 * Indexed by Calendar.DAY_OF_WEEK minus one: Calendar.SUNDAY is 1, so index 0 is 周日.
	 */
	private String[] weekArr = new String[] { "周日", "周一", "周二", "周三", "周四","周五", "周六" };
	/**
	 * Day that the time dialog commits at OK; only its year, month and date are read.
	 */
	private Calendar dialogC = Calendar.getInstance();

	/**
	 * Registers the activity in MyApplication.activityList, then runs setup in order: init comes
	 * first because initView reads sPreferences, initView precedes setListener because listeners
	 * attach to the found views, and initSetup runs last to seed saveSetup and the start place.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.activityList.add(this);
		setContentView(R.layout.activity_publish_route_new);
		init();
		initView();
		setListener();
		initSetup();
	}

	/**
	 * Caches the application, database and preferences, plus one editor that onCheckedChanged
	 * reuses for its commits.
	 */
	private void init(){
		app = (MyApplication)getApplication();
		pySqlite = PySQLite.getDbInstance(this);
		sPreferences=app.sPreferences;
		editor =sPreferences.edit();
	}
	
	/**
	 * Looks up the views and seeds the default time parts as now plus 30 minutes; minutes are not
	 * zero-padded, so 8:35 gives HM "9时5分".
	 */
	@SuppressWarnings("deprecation")
	private void initView() {
		edit_phone = (EditText) findViewById(R.id.edit_phone);
		edit_callname=(EditText)findViewById(R.id.edit_callname);
		rb_man=(RadioButton)findViewById(R.id.rb_man);
		rb_girl=(RadioButton)findViewById(R.id.rb_girl);
		startPlace = (EditText) findViewById(R.id.edit_route_start);
		stopPlace = (EditText) findViewById(R.id.edit_route_stop);
		tab_role_driver=(RadioButton)findViewById(R.id.tab_role_driver);
		tab_role_customer=(RadioButton)findViewById(R.id.tab_role_customer);
		// The radio buttons are checked here, before setListener runs, so this does not fire
		// onCheckedChanged and writes neither "flag" nor the preference. They show the role
		// ("usertype") that role, flag and the share text use.
		int user_hobby_role =sPreferences.getInt("usertype", 0);
		role=user_hobby_role;
		if(user_hobby_role==1){
			tab_role_driver.setChecked(true);
		}else{
			tab_role_customer.setChecked(true);
		}
		button_route_stop = (ImageView) findViewById(R.id.button_route_stop);
		button_route_start = (ImageView) findViewById(R.id.button_route_start);
		
		route_listview=(ListView)findViewById(R.id.route_listview);
		fabu_outer=(LinearLayout)findViewById(R.id.fabu_outer);
		xiangsi_outer=(LinearLayout) findViewById(R.id.xiangsi_outer);
		
		myTel= app.sPreferences.getString("usertel", ""); 
		cb_tel=(CheckBox)findViewById(R.id.cb_tel);
		edit_route_tel=(EditText)findViewById(R.id.edit_route_tel);
		edit_route_tel.setText(myTel);
		backButton = (ImageButton) findViewById(R.id.titlebar_back);
		edit_empty_1 = (TextView) findViewById(R.id.edit_empty_1);
		edit_empty_2 = (TextView) findViewById(R.id.edit_empty_2);
		edit_empty_3 = (TextView) findViewById(R.id.edit_empty_3);
		edit_empty_4 = (TextView) findViewById(R.id.edit_empty_4);
		departTime = (TextView) findViewById(R.id.depart_time);
		remark=(EditText)findViewById(R.id.edit_remark);

		submitRoute = (Button) findViewById(R.id.submit_route);
		Calendar c =Calendar.getInstance();
		c.add(Calendar.MINUTE, 30);
		int y =c.get(Calendar.YEAR);
		int m =c.get(Calendar.MONTH)+1;
		int d =c.get(Calendar.DAY_OF_MONTH);
		int h = c.get(Calendar.HOUR_OF_DAY);
		int M =c.get(Calendar.MINUTE);
		YMD =y+"年"+m+"月"+d+"日";
		HM =h+"时"+M+"分";
		share_to_other = (Button) findViewById(R.id.share_to_other);
		
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;

		BitmapFactory.decodeResource(getResources(), R.drawable.turn_on, opts);

		opts.inSampleSize = 1;

		opts.inJustDecodeBounds = false;
		rb_free =(RadioButton)findViewById(R.id.rb_free);
		rb_pay =(RadioButton)findViewById(R.id.rb_pay);

	}

	/**
	 * Attaches listeners only after initView, so the initial role radio checks stay silent;
	 * rb_free and rb_pay get their own handlers that restyle the pair.
	 */
	private void setListener() {
		share_to_other.setOnClickListener(this);
		startPlace.setOnClickListener(this);
		stopPlace.setOnClickListener(this);
		startPlace.setOnFocusChangeListener(this);
		edit_route_tel.setOnFocusChangeListener(this);
		edit_empty_1.setOnClickListener(this);
		edit_empty_2.setOnClickListener(this);
		edit_empty_3.setOnClickListener(this);
		edit_empty_4.setOnClickListener(this);
		fabu_outer.setOnClickListener(this);
		xiangsi_outer.setOnClickListener(this);
		remark.setOnFocusChangeListener(this);
		cb_tel.setOnCheckedChangeListener(this);
		button_route_stop.setOnClickListener(this);
		button_route_start.setOnClickListener(this);
		tab_role_driver.setOnCheckedChangeListener(this);
		tab_role_customer.setOnCheckedChangeListener(this);
		
		backButton.setOnClickListener(this);
		submitRoute.setOnClickListener(this);
		departTime.setOnClickListener(this);
		// 15dp and 8dp converted to pixels with the display density, e.g. 30 and 16 px at density
		// 2.0.
		final int lrPadding=(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics());
		final int tbPadding=(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());

		rb_free.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Restyles only when rb_free ends up checked; pay_aa keeps its last value, and
				// only the share and feed texts consult rb_free.
				if (rb_free.isChecked()) {
					rb_pay.setBackgroundResource(R.drawable.corner_shape_black);
					rb_pay.setPadding(lrPadding, tbPadding, lrPadding, tbPadding);
					rb_free.setBackgroundResource(R.drawable.corner_shape_green_8dp);
					rb_free.setPadding(lrPadding, tbPadding, lrPadding, tbPadding);
				}
			}
		});
	rb_pay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				// Padding is set again after each setBackgroundResource because a new background
				// can replace the view's padding with the drawable's; every tap reopens the amount
				// dialog.
				rb_pay.setBackgroundResource(R.drawable.corner_shape_green_8dp);
				rb_free.setBackgroundResource(R.drawable.corner_shape_black);
				rb_free.setPadding(lrPadding, tbPadding, lrPadding, tbPadding);
				rb_pay.setPadding(lrPadding, tbPadding, lrPadding, tbPadding);
								showPay_aaDialog(); // 显示对话框，输入金额
			}
		});
	}

	/**
	 * Seeds one seat, 电议 and a flag of "1" for usertype 0 or "2" for any other usertype, then
	 * presets the start place from the saved coordinates and address.
	 */
	private void initSetup() {
		saveSetup.put("routename", "");
		saveSetup.put("mode", "once");
		saveSetup.put("empty", "1");
		saveSetup.put("pay_aa", "电议");
		saveSetup.put("flag", (app.sPreferences.getInt("usertype", 0)==0? 1:2)+"");
		String lat=app.sPreferences.getString("latitude", "0");
		String lng=app.sPreferences.getString("logitude", "0");

		String address=app.sPreferences.getString("address", "");


		// Position is "lat,lng", e.g. "0,0" when neither coordinate is saved; it is used until the
		// user picks or retypes the start.
		fromStrArr=new String[]{lat+","+lng,address};
		startPlace.setText(address);
	}

	/**
	 * Returns the live map itself, so callers see and can change the form's current choices.
	 */
	public Map<String, String> getSetup() {
		return saveSetup;
	}

	@Override
	public void onBackPressed() {
		finish();
	}
	
	/**
	 * Handles every tap wired in setListener except rb_free and rb_pay, which have their own
	 * listeners.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.titlebar_back:
			finish();
			break;
		case R.id.fabu_outer:
		case R.id.xiangsi_outer:
			// Remembered so onResume can repeat this search for the same tab.
			routeTab = view;
			searchRoutes(view == fabu_outer);
			break;
		// 点击输入起点
		case R.id.button_route_start:
			// Request code 0 marks the start place and 1 the destination in onActivityResult.
			Intent intent = new Intent(this, NewSetupPositonActivity.class);
			startActivityForResult(intent, 0);
			break;
		case R.id.button_route_stop:
			Intent intent2 = new Intent(this, NewSetupPositonActivity.class);
			startActivityForResult(intent2, 1);
			break;
		case R.id.depart_time:
			// A fresh calendar on each open, so the dialog starts on today.
			dialogC = Calendar.getInstance();
			dialog = new PyDialog(this, 0, R.layout.dialog_select_data_time, "日期/时间选择");
			Window dw = dialog.getWindow();
			dw.requestFeature(Window.FEATURE_NO_TITLE);
			dialog.show();
			TextView todayXQ=(TextView)dw.findViewById(R.id.todayXQ);
			TextView tomorrowXQ=(TextView)dw.findViewById(R.id.tomorrowXQ);
			todayXQ.setText(weekArr[dialogC.get(Calendar.DAY_OF_WEEK)-1]);
			// Steps a day forward to label tomorrow, then back; lenient Calendar rolls DATE 0 into
			// the previous month's last day, so on the 31st the add gives the 1st and setting DATE
			// 0 gives the 31st again.
			dialogC.add(Calendar.DATE, 1);
			tomorrowXQ.setText(weekArr[dialogC.get(Calendar.DAY_OF_WEEK)-1]);
			dialogC.set(Calendar.DATE, dialogC.get(Calendar.DATE)-1);

			NumberPicker npHour = (NumberPicker) dw.findViewById(R.id.hour);
			NumberPicker npMinute = (NumberPicker) dw.findViewById(R.id.minute);
			// The hour range runs from the current hour to 24; a 24 parses leniently in the submit
			// format as midnight of the next day.
			npHour.setMaxValue(24);
			npHour.setMinValue(dialogC.get(Calendar.HOUR_OF_DAY));
		 	// Minute picker values 0 to 3 index these quarter-hour labels.
		 	final String[] desplayValues=new String[]{"00","15","30","45"};
			npMinute.setDisplayedValues(desplayValues);
			npMinute.setMaxValue(3);
			npMinute.setMinValue(0);
			// Starts at the current hour with 00 minutes, matching the pickers' initial values,
			// since the hour value is clamped to its minimum.
			HM = dialogC.get(Calendar.HOUR_OF_DAY)+"时"+desplayValues[0]+"分";
			// Rebuilds HM from the picker that changed plus the other's current value; e.g. hour
			// 14 with minute index 2 gives "14时30分".
			NumberPicker.OnValueChangeListener onValueChangeListener = new NumberPicker.OnValueChangeListener() {

				@Override
				public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
					if(picker.getId()==R.id.hour){
						HM =newVal+"时"+ desplayValues[npMinute.getValue()]+"分";
					}else if(picker.getId()==R.id.minute){
						HM =npHour.getValue()+"时"+ desplayValues[newVal]+"分";
					}
				}
			};
			npMinute.setOnValueChangedListener(onValueChangeListener);
			npHour.setOnValueChangedListener(onValueChangeListener);

			dialog.setItemOnClick(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					switch (view.getId()) {
					
					// Today again: the earliest selectable hour becomes the current one.
					case R.id.today:
						dialogC =Calendar.getInstance();
						npHour.setMinValue(dialogC.get(Calendar.HOUR_OF_DAY));
						break;

					case R.id.tomorrow:
						// 把当前时间加一天
							dialogC = Calendar.getInstance();
							dialogC.add(Calendar.DATE, 1);
							npHour.setMinValue(1);
						break;
					// Only OK writes the label, joining YMD from dialogC's date with HM from the
					// pickers, e.g. "…日14时30分".
					case R.id.btn_ok:
						int y = dialogC.get(Calendar.YEAR);
						int m = dialogC.get(Calendar.MONTH) + 1;
						int d = dialogC.get(Calendar.DATE);
						YMD = y + "年"+m+"月"+d+"日";
						departTime.setText(YMD+HM);
						departTime.setTextColor(Color.BLACK);
						dialog.dismiss();
						break;
					case R.id.btn_cancel:
						dialog.dismiss();
						break;
					default:
						break;
					}
				}
			},R.id.today, R.id.tomorrow,R.id.btn_ok,R.id.btn_cancel);
			break;
		// Each seat button clears all four highlights, highlights itself and stores its count, so
		// only one reads as chosen.
		case R.id.edit_empty_1:
			validEmpty();
			((TextView) view).setBackgroundResource(R.drawable.corner_shape_main_green);
			((TextView) view).setTextColor(Color.parseColor("#ffffff"));
			setupDate("empty", "1");
			break;
		case R.id.edit_empty_2:
			validEmpty();
			((TextView) view).setBackgroundResource(R.drawable.corner_shape_main_green);
			((TextView) view).setTextColor(Color.parseColor("#ffffff"));
			setupDate("empty", "2");
			break;
		case R.id.edit_empty_3:
			validEmpty();
			((TextView) view).setBackgroundResource(R.drawable.corner_shape_main_green);
			((TextView) view).setTextColor(Color.parseColor("#ffffff"));
			setupDate("empty", "3");
			break;
		case R.id.edit_empty_4:
			validEmpty();
			((TextView) view).setBackgroundResource(R.drawable.corner_shape_main_green);
			((TextView) view).setTextColor(Color.parseColor("#ffffff"));
			setupDate("empty", "4");
			break;

		case R.id.pay_aa:
			showPay_aaDialog();
			break;
		// Both places must be filled; the summary uses the same fields as publishToPyq, without
		// HTML.
		case R.id.share_to_other:
			if(TextUtils.isEmpty(startPlace.getText().toString())){
				CommonHelper.UtilToast(NewPublishRouteActivity.this, "出发地不能为空");
				return;
			}
			if(TextUtils.isEmpty(stopPlace.getText().toString())){
				CommonHelper.UtilToast(NewPublishRouteActivity.this, "目的地不能为空");
				return;
			}
			String message = "";
			// The leading four-digit year and 年 are stripped from the label; the price reads 无偿
			// when rb_free is checked, 电议 when pay_aa is 电议, or e.g. "￥20元" for pay_aa "20".
			if(role==0){
				 message = "【人找车】"+ departTime.getText().toString().replaceAll("^[0-9]{4}年", "") + "从"
						+ startPlace.getText().toString() + "到" + stopPlace.getText().toString()  + "," + saveSetup.get("empty") + "人" + ","
						+ ((this.rb_free.isChecked()) ? "无偿" : (saveSetup.get("pay_aa").equals("电议") ? "电议" : "￥" + saveSetup.get("pay_aa") + "元"))
						+(showTel&&!StringUtils.isEmpty("" + edit_route_tel.getText())? ",联系电话:" + edit_route_tel.getText() : "");
			}else{
				message = "【车找人】"+departTime.getText().toString().replaceAll("^[0-9]{4}年", "")+ "从"
						+ startPlace.getText().toString() + "到" + stopPlace.getText().toString() + "，还有" + saveSetup.get("empty") + "个空位" + ","
						+ ((this.rb_free.isChecked()) ? "无偿" : (saveSetup.get("pay_aa").equals("电议") ? "电议" : "￥" + saveSetup.get("pay_aa") + "元"))
						+(showTel&&!StringUtils.isEmpty("" + edit_route_tel.getText())? ",联系电话:" + edit_route_tel.getText() : "");
				saveSetup.get("pay_aa").equals("电议");
			}
			// A non-empty remark is appended after a comma.
			message+= (TextUtils.isEmpty(remark.getText().toString())?"":","+remark.getText().toString());
			showShare(message);

			break;
		// Checks run in this order, and the first failure shows its toast and stops: the label
		// still reads 何时出发?, an empty or placeholder start, an empty or placeholder destination,
		// an unparsable time, a time already past.
		case R.id.submit_route:
				if("何时出发?".equals(departTime.getText().toString())){
					errorHandler(ERROR_NO_TIME);
					return;
				}
				if(startPlace.getText().toString().length()<=0 || "出发地".equals(startPlace.getText().toString())){
					errorHandler(ERROR_NO_FROM_POSITION);
					return;
				}
				if(stopPlace.getText().toString().length()<=0 || "目的地".equals(stopPlace.getText().toString())){
					errorHandler(ERROR_NO_TO_POSITION);
					return;
				}
				SimpleDateFormat fromat  = new SimpleDateFormat("yyyy年MM月dd日HH时mm分");
				boolean isDeparTime = false;
				try {
					// Parses YMD and HM rather than the label; single-digit fields such as "9时5分"
					// are accepted.
					isDeparTime = fromat.parse(YMD+HM).getTime()<new Date().getTime();
				} catch (ParseException e) {
					errorHandler(ERROR_TIME_FORMAT);
					return;
				}
				if(isDeparTime){
					errorHandler(ERROR_TIME);
					return;
				}
				// Stays disabled until a server callback re-enables it, so repeated taps cannot
				// post again meanwhile.
				submitRoute.setEnabled(false);
				submitMyRoute();
				break;
				
		default:
			break;
		}
	}

	/**
	 * Resets all four seat buttons to a transparent background and black text.
	 */
	private void validEmpty() {
		edit_empty_1.setBackgroundColor(0);
		edit_empty_2.setBackgroundColor(0);
		edit_empty_3.setBackgroundColor(0);
		edit_empty_4.setBackgroundColor(0);
		edit_empty_1.setTextColor(Color.BLACK);
		edit_empty_2.setTextColor(Color.BLACK);
		edit_empty_3.setTextColor(Color.BLACK);
		edit_empty_4.setTextColor(Color.BLACK);
	}

	/**
	 * A non-empty entry is stored as pay_aa exactly as typed, e.g. "20" labels the button
	 * "有偿(20元)"; an empty entry just closes and keeps the previous value, and 电议 resets both value
	 * and label.
	 */
	private void showPay_aaDialog() {
		dialog = new PyDialog(this, R.layout.dialog_blue_route_pay_aa, "支付分摊");
		dialog.show();

		dialog.setItemOnClick(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				switch (view.getId()) {
				case R.id.pay_ok: // 支付分摊result
					String pay = ((TextView) dialog.getWindow().findViewById(R.id.input_pay_aa)).getText().toString();
					if (pay.length() > 0) {
						setupDate("pay_aa", pay);
						rb_pay.setText("有偿("+pay+"元)");
						dialog.dismiss();
					} else
						dialog.dismiss();
					break;
				case R.id.pay_aa_dy: // 电议
					setupDate("pay_aa", "电议");
					rb_pay.setText("电议");
					dialog.dismiss();
					break;
				default:
					break;
				}
			}
		}, R.id.pay_aa_dy, R.id.pay_ok);
	}

	/**
	 * Builds the request from saveSetup, YMD, HM, myTel and the two place arrays, posts it while a
	 * progress dialog shows, and chains publishToPyq on a normal reply.
	 */
	@SuppressWarnings({ "unused", "unchecked" })
	private void submitMyRoute() {
		// With no picked place, falls back to position "0,0" and the typed name.
		if (fromStrArr==null || fromStrArr.length<2) {
			fromStrArr=new String[2];
			fromStrArr[0]="0,0";
			fromStrArr[1]= startPlace.getText().toString();
		}

		if (toStrArr==null || toStrArr.length<2) {
			toStrArr=new String[2];
			toStrArr[0]="0,0";
			toStrArr[1]=stopPlace.getText().toString();
		}

		RequestParams params = new RequestParams();

		Route route = new Route();

		StringBuffer pathBuilder = new StringBuffer();
		// 起点与终点，各含position与name
		pathBuilder.append("[");
		// pathPoint is a JSON-like array with single quotes, e.g.
		// [{'position':'0,0','name':'A'},{'position':'1,2','name':'B'}].
		pathBuilder.append("{'position':'" + fromStrArr[0]
				+ "',");
		pathBuilder.append("'name':'" + fromStrArr[1] + "'},");

		pathBuilder.append("{'position':'" + toStrArr[0]
				+ "',");
		pathBuilder.append("'name':'" + toStrArr[1] + "'}]");

		
		MyApplication application = (MyApplication) getApplication();

		// routeName carries the phone number.
		params.put("routeName", myTel);

		route.setRoutename(myTel);

		params.put("mode", saveSetup.get("mode"));
		route.setMode(saveSetup.get("mode"));

		params.put("startTime", YMD + HM);
		route.setStarttime(saveSetup.get("startTime"));
		// 标记
		params.put("remark", remark.getText().toString());
		route.setRemark(remark.getText().toString());
		params.put("pathPoint", pathBuilder.toString());
		route.setRoute(pathBuilder.toString());

		// 手机号码处理
		params.put("userTel", myTel);
		route.setUsertel(myTel);

		params.put("empty", saveSetup.get("empty"));
		route.setEmpty(saveSetup.get("empty"));		

	//是否有偿及金额的处理
		params.put("pay_aa", saveSetup.get("pay_aa"));
		route.setPay_aa(saveSetup.get("pay_aa"));
		params.put("flag", saveSetup.get("flag"));
		route.setFlag(Integer.parseInt(saveSetup.get("flag")));
			
		final ProgressDialog progressDialog=new ProgressDialog(this);
		progressDialog.setTitle("正在发布");
		progressDialog.show();
		  
		HttpUtil.post("/SubmitRoute", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statuCode,Header[] headers, byte[] bytes) {
				// The body is decoded with the platform default charset; exactly "cant
				// redistribute" is the rate-limit refusal, and any other body counts as success.
				String result=new String(bytes);
				submitRoute.setEnabled(true);
				// 重复发布时服务器返回cant redistribute，弹出框提示
				if("cant redistribute".equals(result))
				  {
					ToastUtil.showLongToast(NewPublishRouteActivity.this,"15分钟发布一次，请不要重复发布噢！");
					progressDialog.dismiss();
					}
				 else{
					NewPublishRouteActivity.this.publishToPyq();
					ToastUtil.showLongToast(NewPublishRouteActivity.this,"发布成功");
					progressDialog.dismiss();
					// Cleared, so the next submission needs a new pick or falls back to "0,0" with
					// the typed names.
					fromStrArr=null;
					toStrArr=null;
				}
			}
			@Override
			public void onFailure(int statuCode,Header[] headers, byte[] bytes,Throwable throwable) {
				throwable.printStackTrace();
				submitRoute.setEnabled(true);
	            ToastUtil.showLongToast(NewPublishRouteActivity.this,"发布失败,请检查网络连接...");
	            progressDialog.dismiss();
			}
		});
	}

	/** The tab whose routes the list shows, searched again when the form shows again. */
	private View routeTab;

	@Override
	protected void onResume() {
		super.onResume();
		// a route deleted in MyRouteDetailActivity leaves the list
		if (routeTab != null)
			onClick(routeTab);
	}

	/**
	 * 我的发布: the user's own routes of both kinds; 相似路线: the other users' routes of the kind chosen
	 * on the form. /SearchRoute?flag= answers the other kind's routes, each a row [nickname, icon,
	 * routename, departtime, issuertel, pathpoint, remark, pay_aa, mode, empty, id].
	 */
	private void searchRoutes(final boolean mine) {
		// Each call starts a fresh rows array and adapter, so earlier results vanish; a late reply
		// to an older call fills only the old, detached adapter.
		final JSONArray rows = new JSONArray();
		final RouteListAdapter adapter = new RouteListAdapter(this, rows) {
			@Override
			protected void open(JSONArray row) {
				// Row positions map to these keys in order, e.g. row[4] becomes issuertel.
				String[] keys = { "nickname", "icon", "routename", "departtime", "issuertel", "pathpoint", "remark", "pay_aa", "mode", "empty", "id" };
				JSONObject route = new JSONObject();
				for (int i = 0; i < keys.length; i++)
					route.put(keys[i], row.get(i));
				Bundle params = new Bundle();
				params.putSerializable("route", route.toJavaObject(PyRoute.class));
				// Own routes open MyRouteDetailActivity with a PyRoute inside a Bundle; other
				// routes open SimilarityRouteDetailActivity with the JSON text.
				startActivity(mine ? new Intent(NewPublishRouteActivity.this, MyRouteDetailActivity.class).putExtra("params", params)
						: new Intent(NewPublishRouteActivity.this, SimilarityRouteDetailActivity.class).putExtra("route", route.toJSONString()));
			}
		};
		route_listview.setAdapter(adapter);
		// For mine, both flags are queried and their rows merge in arrival order; otherwise a form
		// flag of "1" queries "2", and any other value queries "1".
		for (String flag : mine ? new String[] { "1", "2" } : new String[] { "1".equals(saveSetup.get("flag")) ? "2" : "1" }) {
			HttpUtil.get("/SearchRoute?flag=" + flag, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					// A row stays when whether its issuertel equals myTel agrees with mine, so one
					// tab never shows the other's rows.
					for (Object row : JSON.parseArray(new String(responseBody)))
						if (mine == myTel.equals(((JSONArray) row).getString(4)))
							rows.add(row);
					// RouteListAdapter was built on this same rows array, so notifying it shows
					// the appended rows.
					adapter.notifyDataSetChanged();
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					ToastUtil.showShortToast(NewPublishRouteActivity.this, "查询路线失败,请检查网络连接");
				}
			});
		}
	}

	/**
	 * Stores the value under key, replacing any earlier value; every form choice after initSetup
	 * goes through here.
	 */
	private void setupDate(String key, String value) {
		if (saveSetup.containsKey(key))
			saveSetup.remove(key);
		saveSetup.put(key, value);
	}

	/**
	 * Closes the last opened dialog, so none stays showing while the activity is paused.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (dialog != null && dialog.isShowing())
			dialog.dismiss();
	}

	// 返回调用方法
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only results carrying data are used; "result" is {position, name}, request code 0 sets
		// the start and 1 the destination, and a null position leaves both unchanged.
		if (data != null) {
			String[] resultStrings = data.getExtras().getStringArray("result");
			if (resultStrings[0] != null) {
				if (requestCode == 0) {
					fromStrArr = resultStrings;
					startPlace.setText(resultStrings[1]);
					
				} else if (requestCode == 1) {
					toStrArr = resultStrings;
					stopPlace.setText(resultStrings[1]);
				}
			}			
		}
	}

	/**
	 * Maps each error code to its toast; codes without a case show nothing.
	 */
	private void errorHandler(int errCode) {
		switch (errCode) {

		case ERROR_NO_FROM_POSITION:
			ToastUtil.showLongToast(this, "请输入出发地");
			break;
		case ERROR_NO_TO_POSITION:
			ToastUtil.showLongToast(this, "请输入目的地");
			break;
		case ERROR_NO_TIME:
			ToastUtil.showLongToast(this, "请设置出发时间");
			break;
		case ERROR_TIME:
			ToastUtil.showLongToast(this, "您选择的出发时间已经小于当前时间了");
			break;
		case ERROR_TIME_FORMAT:
			ToastUtil.showLongToast(this, "您选择的出发时间格式不正确");
		default:
			break;
		}
		return;
	}
	
	
	/**
	 * On gaining focus, the start, remark and phone fields drop their preset content.
	 */
	@Override
	public void onFocusChange(View view, boolean gain) {
		switch (view.getId()) {
		case R.id.edit_route_start:
			if (gain) {
				startPlace.setText("");
				startPlace.setTextColor(Color.BLACK);
				// Typing a new start discards the picked coordinates, so submit sends "0,0" with
				// the typed name.
				fromStrArr = null;
			}
			break;
		case R.id.edit_remark:
			if (gain) {
				remark.setHint("");
			}
			break;
		case R.id.edit_route_tel:
			if(gain){
			// Emptied for retyping; submit still sends myTel, and only the share and feed texts
			// read this field.
			edit_route_tel.setText("");
			edit_route_tel.setTextColor(Color.BLACK);			
			}
			break;
		default:
			break;
		}
	}
	/**
	 * 给str加上红色高亮Html格式标签
	 * 
	 * @param str
	 * @return 添加后的html格式字符串
	 */
	private String addColorShare(String str) {
		return String.format("<a size=1 color=#CC3333>"+str+"</a>");
	}
	/**
	 * 给str加上红色高亮Html格式标签
	 * 
	 * @param str
	 * @return 添加后的html格式字符串
	 */
	private String addColor(String str) {
		// Wraps str in a red bold font tag; publishToPyq runs user text through
		// TextUtils.htmlEncode first, so characters like < and & show as text.
		return String.format("<font color='red'><b>%s</b></font>", str);
	}

	
	
	/**
	 * Builds the share summary again as HTML, with role, places, seats and price in red bold, and
	 * posts it through PublishPyq; runs only after a successful submit.
	 */
	private void publishToPyq() {

		String pyqmessage = "";
		if(role==0){
			 pyqmessage = addColor("【人找车】")+ TextUtils.htmlEncode(departTime.getText().toString().replaceAll("^[0-9]{4}年", ""))  + "从"
					+ addColor( TextUtils.htmlEncode(startPlace.getText().toString()) )+ "到" + addColor(TextUtils.htmlEncode(stopPlace.getText().toString()) ) + ","+addColor(TextUtils.htmlEncode(saveSetup.get("empty")) + "人" )+ ","
					+ addColor((this.rb_free.isChecked()) ? "无偿": (saveSetup.get("pay_aa").equals("电议") ? "电议" : "￥" + TextUtils.htmlEncode(saveSetup.get("pay_aa"))+ "元" ))
					+(showTel&&!StringUtils.isEmpty(""+ edit_route_tel.getText())? ",联系电话:" + TextUtils.htmlEncode(edit_route_tel.getText().toString()) : "");
		}else{
			 pyqmessage =addColor("【车找人】")+ TextUtils.htmlEncode(departTime.getText().toString().replaceAll("^[0-9]{4}年", ""))+ "从"
					+ addColor(TextUtils.htmlEncode(startPlace.getText().toString()))  + "到" + addColor(TextUtils.htmlEncode(stopPlace.getText().toString())) + ",还有" + addColor(TextUtils.htmlEncode(saveSetup.get("empty")) ) + "个空位"+ ","
					+ addColor((this.rb_free.isChecked()) ? "无偿" :( saveSetup.get("pay_aa").equals("电议") ? "电议" : "￥" + TextUtils.htmlEncode(saveSetup.get("pay_aa")) +"元"))
					+(showTel&&!StringUtils.isEmpty(""+edit_route_tel.getText())? ",联系电话:" +TextUtils.htmlEncode(edit_route_tel.getText().toString()) : "");
		}
		pyqmessage+= (TextUtils.isEmpty(remark.getText().toString())?"":","+TextUtils.htmlEncode(remark.getText().toString()));
		PublishPyq(pyqmessage);
		
	}
	/**
	 * Initialises ShareSDK and opens the OnekeyShare picker with the message plus a fixed slogan
	 * and link; the callback adds a title link and an image only when the chosen platform is
	 * QZone.
	 */
	private void showShare(String message) {
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();
		// title标题，印象笔记、邮箱、信息、微信、人人网和QQ空间使用
		oks.setTitle(getString(R.string.share));
		// text是分享文本，所有平台都需要这个字段
		oks.setText(message+"\n  [拼车神器P友，免费使用中！]http://www.rideshare.example");

		// comment是我对这条分享的评论，仅在人人网和QQ空间使用
		oks.setComment("拼车神器P友，免费使用中！");
		// site是分享此内容的网站名称，仅在QQ空间使用
		oks.setSite(getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址，仅在QQ空间使用
		oks.setSiteUrl("http://www.rideshare.example/newversion.apk");
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {

			@Override
			public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
				if ("QZone".equals(platform.getName())){
					paramsToShare.setTitleUrl("http://www.rideshare.example");
					paramsToShare.setImageUrl(HttpUtil.getAbsoluteUrl("/PyImage/img/p.png"));
				}
			}
	});
		
		// 启动分享GUI
oks.show(this);
	}

	private RadioButton tab_role_driver, tab_role_customer,rb_free,rb_pay;

	/**
	 * Posts the Base64-encoded HTML with the saved profile and location to /PublishPyq; a reply of
	 * exactly "false" shows a failure toast, and any other body opens PyqActivity.
	 */
	private void PublishPyq(String message) {

		RequestParams params = new RequestParams();

		params.put("tel", app.sPreferences.getString("usertel", ""));

		params.put("sex",MyApplication.getApplication().sPreferences.getInt("xb", 0));
		params.put("icon",MyApplication.getApplication().sPreferences.getString("icon",null));
		// 只保留到 XX市
		String cityName = app.sPreferences.getString("cityName", "");
		// Keeps the city up to its last 市: "X市" stays whole, "X市Y区" becomes "X市", and a name
		// without 市 becomes empty because lastIndexOf gives -1.
		if(cityName.endsWith("市"))
		params.put("address",cityName);
		else
		params.put("address",cityName.substring(0,cityName.lastIndexOf("市")+1));

		params.put("nickname",app.sPreferences.getString("usernickname", ""));

		// Encodes the platform-default bytes, so the tags and Chinese text travel as Base64.
		String strBase64 = new String(Base64.encode(message.getBytes()));
		params.put("message", strBase64);
		// Category follows role: 0 gives 1, and any other role gives 2.
		params.put("category", role==0? 1:2);
		// These fallback coordinates apply only when the preferences lack the keys.
		params.put("logitude", app.sPreferences.getString("logitude", "115.471619"));
		params.put("latitude", app.sPreferences.getString("latitude", "35.247164"));
		params.put("cityCode", MyApplication.getApplication().sPreferences.getString("cityCode", ""));
		HttpUtil.post("/PublishPyq", params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statuCode, Header[] headers,byte[] bytes) {
				// A null body is reported like a network failure.
				if(bytes != null){
				try {
					if ( new String(bytes).equals("false"))
						CommonHelper.UtilToast(NewPublishRouteActivity.this,"同步失败！");
					else {
						Intent intent = new Intent(NewPublishRouteActivity.this, PyqActivity.class);
						startActivity(intent);
					}
				} catch (JSONException E) {
					E.printStackTrace();
				}
				}else{
						CommonHelper.UtilToast(NewPublishRouteActivity.this,"同步失败！请检查网络连接");

				}
			}

			@Override
			public void onFailure(int statuCode, Header[] headers,byte[] bytes, Throwable throwable) {
				CommonHelper.UtilToast(NewPublishRouteActivity.this,"同步失败！请检查网络连接");
			}
		});

	}

	private EditText edit_phone;

	/**
	 * Role radios act only on the newly checked button, since the unchecked one also fires with
	 * false; each sets flag and role and commits role under "user_hobby_role".
	 */
	@Override
	public void onCheckedChanged(CompoundButton btn, boolean ischanged) {
		switch (btn.getId()) {
		case R.id.tab_role_driver:
			if (ischanged) {
				setupDate("flag", "2");
				role =1;
				editor.putInt("user_hobby_role", role);
				editor.commit();
			}
			break;
		case R.id.tab_role_customer:
			if (ischanged) {
				setupDate("flag", "1");
				role =0;
				editor.putInt("user_hobby_role", role);
				editor.commit();
			}
			break;

		// Toggles showTel and greys the phone text while the box is off.
		case R.id.cb_tel:
			showTel=ischanged;
			edit_route_tel.setTextColor(ischanged?Color.BLACK:Color.parseColor("#cccccc"));
			
			break;
		default:
			break;
		}
	}

}

/*
 * Lets the user set up a route push: their role, paid or unpaid, a search radius, up to three
 * destinations and a departure time, which is sent to the server. On open it asks the server for
 * the user's current push and fills the screen from it if it has not ended; otherwise the defaults
 * from initData stay. Destinations can be typed, with AMap input tips offered on whichever field
 * last gained focus, or picked in NewSetupPositonActivity, whose result also stores coordinates in
 * firdestin, secdestin or thirdestin. The OK button either submits the whole request or, with the
 * toggle off, only sends flag 0. A "true" reply to either call opens FragmentBottomTabPager.
 */
package com.privetix.lovedating.activity;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.privetix.lovedating.R;
import com.privetix.lovedating.bean.PyRoutePush;
import com.privetix.lovedating.net.HttpUtil;
import com.privetix.lovedating.util.CommonHelper;
import com.privetix.lovedating.util.LogTag;
import com.privetix.lovedating.view.DurationTimePickDialog;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.Tip;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;

public class GoRightNowActivity extends Activity implements View.OnClickListener,
		TextWatcher, View.OnFocusChangeListener {

	private TextView btn_new_user_back;

	private RadioButton tab_role_driver,tab_role_customer,tab_type_unpaid,tab_type_paid,tab_rb_one;
	private RadioButton tab_rb_two,tab_rb_three;
	private Button btn_ok, btn_cancel;

	private ToggleButton tb_push;

	private RelativeLayout layout;

	/**
	 * Shared app preferences; this screen reads usertype, usertel, logitude and latitude from it.
	 */
	private SharedPreferences tempSp;
	private ImageView button_route_end,button_route_end_two,button_route_end_three;
	private AutoCompleteTextView edt_content_one,edt_content_two,edt_content_three;
	private TextView tv_choosetime;
	/**
	 * Picker results, null until a destination is picked: element 0 is sent as that destination's
	 * coordinates and element 1 is the label shown in the field.
	 */
	private String[] firdestin,secdestin,thirdestin;
	private ArrayAdapter aAdapter;
	/**
	 * The destination field that last gained focus; it receives the input-tip suggestions and
	 * stays set when focus leaves.
	 */
	private AutoCompleteTextView currEditTextView;
	private RelativeLayout rltemp;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_go_rightnow);
		tempSp = MyApplication.getApplication().sPreferences;
        // Keeps the soft keyboard closed when the screen opens, although it holds text fields.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		initView();
		MyApplication.activityList.add(this);
        // Fires the request once, so returning from the picker keeps the picked destinations; the
        // progress dialog is shown right after and is closed by whichever callback of that request runs.
        GetMyRoutePushFlag();
        CommonHelper.showProgress(GoRightNowActivity.this, null);
	}



	private void initView() {
		tab_type_unpaid= (RadioButton) findViewById(R.id.tab_type_unpaid);
		tab_type_paid= (RadioButton) findViewById(R.id.tab_type_paid);
		tab_role_driver= (RadioButton) findViewById(R.id.tab_role_driver);
		tab_role_customer = (RadioButton) findViewById(R.id.tab_role_customer);
		button_route_end_three=(ImageView)findViewById(R.id.button_route_end_three);
		button_route_end_two=(ImageView)findViewById(R.id.button_route_end_two);
		button_route_end=(ImageView)findViewById(R.id.button_route_end);
		button_route_end.setOnClickListener(this);
		button_route_end_two.setOnClickListener(this);
		button_route_end_three.setOnClickListener(this);
		btn_ok = (Button) findViewById(R.id.btn_ok);
	
	
		btn_ok = (Button) findViewById(R.id.btn_ok);
		btn_cancel = (Button) findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(this);
        btn_ok.setOnClickListener(this);
		btn_new_user_back = (TextView) findViewById(R.id.btn_new_user_back);
		tab_rb_one = (RadioButton) findViewById(R.id.tab_rb_one);
		tab_rb_two = (RadioButton) findViewById(R.id.tab_rb_two);
		tab_rb_three = (RadioButton) findViewById(R.id.tab_rb_three);
		edt_content_one=(AutoCompleteTextView)findViewById(R.id.edt_content_one);
		edt_content_two=(AutoCompleteTextView)findViewById(R.id.edt_content_two);
		edt_content_three=(AutoCompleteTextView)findViewById(R.id.edt_content_three);
		btn_new_user_back.setOnClickListener(this);


		tb_push = (ToggleButton) findViewById(R.id.tb_push);
		edt_content_one.addTextChangedListener(this);
		edt_content_two.addTextChangedListener(this);
		edt_content_three.addTextChangedListener(this);
		edt_content_one.setOnFocusChangeListener(this);
		edt_content_two.setOnFocusChangeListener(this);
		edt_content_three.setOnFocusChangeListener(this);
		
		tv_choosetime=(TextView)findViewById(R.id.tv_choosetime);
		tv_choosetime.setOnClickListener(this);
		initData();

	}

	private void initData() {

		// With inJustDecodeBounds set, only the image size of turn_on is read and no bitmap is
		// built; the toggle is then sized to that image and placed right of tv_push.
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(getResources(),
				R.drawable.turn_on, opts);
		int width = opts.outWidth;
		int height = opts.outHeight;
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
		params.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.tv_push);
		params.addRule(RelativeLayout.ALIGN_TOP, R.id.tv_push);
		params.addRule(RelativeLayout.RIGHT_OF, R.id.tv_push);
		params.setMargins(10, 0, 0, 0);
		tb_push.setLayoutParams(params);
		// A usertype of 0 selects customer; any other value, including the default 1 when none is
		// stored, selects driver.
		if(tempSp.getInt("usertype",1)==0){
			tab_role_customer.setChecked(true);
		}else{
			tab_role_driver.setChecked(true);
		}
		//获取当前时间延后15分钟
		
		Calendar c = Calendar.getInstance();		
		// Calendar.add carries into the hour and day, so 23:50 gives "0时5分"; minutes are not
		// zero-padded, and SubmitRoutePushRequest parses this "hour时minute分" text back.
		c.add(Calendar.MINUTE, 15);
		int h = c.get(Calendar.HOUR_OF_DAY);
		int M = c.get(Calendar.MINUTE);
		String HM=h+"时"+M+"分";
		tv_choosetime.setText(HM);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// With the toggle on the full push is submitted; with it off only the server's push flag
		// is set to 0.
		case R.id.btn_ok://提交修改的数据到后台服务器进行操作
			if (tb_push.isChecked()) {
				SubmitRoutePushRequest();
				
			} else {//修改线路推送标志
				UpdateRoutePushFlag(0);
			}
		

			break;
		case R.id.btn_cancel://取消按钮
           finish();
			break;

		case R.id.btn_new_user_back://返回按钮
			finish();
			break;
		// Request codes 10, 11 and 12 tell onActivityResult which destination field the picked
		// place belongs to.
		case R.id.button_route_end_three://第三个地址
			Intent intentthree=new Intent(this,NewSetupPositonActivity.class);
			startActivityForResult(intentthree, 12);
			break;
		case R.id.button_route_end_two://第二个地址
			Intent intenttwo=new Intent(this,NewSetupPositonActivity.class);
			startActivityForResult(intenttwo, 11);
			break;
		case R.id.button_route_end://第一个地址
			Intent intentone=new Intent(this,NewSetupPositonActivity.class);
			startActivityForResult(intentone, 10);
			break;
		case R.id.tv_choosetime://选择出行时间
			Calendar ca = Calendar.getInstance();
			int h=ca.get(Calendar.HOUR_OF_DAY);
			// The minute is raised by 15 without carrying into the hour, and both are handed to
			// DurationTimePickDialog.
			int M=ca.get(Calendar.MINUTE)+15;
			DurationTimePickDialog tempdialog=new DurationTimePickDialog(this, new TimePickerDialog.OnTimeSetListener(){

				@Override
				public void onTimeSet(TimePicker view, int hourOfDay,
						int minute) {
					
					// Writes the same "hour时minute分" format that SubmitRoutePushRequest splits on
					// 时 and 分.
					String HM=hourOfDay+"时"+minute+"分";
					tv_choosetime.setText(HM);
				}},h, M, true, 15);
			
			tempdialog.show();
			break;
		default:
			break;
		}

	}

	/**
	 * 提交推送信息
	 */
	public void SubmitRoutePushRequest() {

		// The radius is 1000, 5000 or 10000; the last also applies when no radius button is
		// checked.
		RequestParams params = new RequestParams();
		if (tab_rb_one.isChecked()) {
			params.put("distance", 1000);
		} else if (tab_rb_two.isChecked()) {
			params.put("distance", 5000);
		} else {

			params.put("distance", 10000);
		}
		// The start point is "latitude,longitude" from preferences, with fixed fallback
		// coordinates when none are stored.
		String logitude = tempSp.getString("logitude", "115.471619");
		String latitude = tempSp.getString("latitude", "35.247164");
		params.put("from", latitude + "," + logitude);

		String firstdestin = edt_content_one.getText().toString().trim();
		String seconddestin=edt_content_two.getText().toString().trim();
		String thirddestin=edt_content_three.getText().toString().trim();
		// Holds coordinates only for destinations picked in the picker; typed-only destinations
		// add no key, so with none picked "to" is "{}".
		JSONObject  coordinates = new JSONObject();
		if(firdestin!=null){
			if(firdestin.length>0){
				coordinates.put("first_zuobiao", firdestin[0]);
			}
		}
		if(secdestin!=null){
			if(secdestin.length>0){
				coordinates.put("second_zuobiao", secdestin[0]);
			}
		}
		if(thirdestin!=null){
			if(thirdestin.length>0){
				coordinates.put("third_zuobiao", thirdestin[0]);
			}
		}
		params.put("to", coordinates.toJSONString());
		params.put("tel", tempSp.getString("usertel", ""));
		// Role is 0 for customer and 1 for driver, the same coding initViewFromServer reads back.
		params.put("role", tab_role_customer.isChecked() ? 0 : 1);
		if(tab_type_unpaid.isChecked()){
			params.put("money", Double.valueOf(0.0));
		}else{
			params.put("money", Double.valueOf(1.0));
		}
		
		// All three trimmed texts are joined even when empty, e.g. "A;;"; initViewFromServer
		// splits this, and String.split drops trailing empty parts, so "A;;" refills only the
		// first field.
		params.put("toAddresses",firstdestin+";"+seconddestin+";"+thirddestin);
		Calendar c = Calendar.getInstance();
		String chosenHM = tv_choosetime.getText().toString();
		// Parsing relies on the text having both 时 and 分; for "9时5分" ch is 9 and cm is 5, i.e. 545
		// minutes into the day.
		int ch = Integer.parseInt(chosenHM.substring(0, chosenHM.indexOf("时")));
		int cm = Integer.parseInt(chosenHM.substring(chosenHM.indexOf("时") + 1, chosenHM.indexOf("分")));
		// At 10:00 (600 minutes) a chosen 9:05 (545) has already passed, so the date moves to
		// tomorrow and end_time becomes that date's year, month and day followed by "9时5分".
		if (ch * 60 + cm < c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE)) {
			c.add(Calendar.DATE, 1);
		}
		int y=c.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, so 1 is added. If the chosen time has already passed
		// today, tomorrow's date is used.
		int m=c.get(Calendar.MONTH)+1;
		int d=c.get(Calendar.DATE);
		String YMD=y+"年"+m+"月"+d+"日";
		params.put("end_time", YMD+tv_choosetime.getText().toString());
		// Both callbacks close the progress dialog; only a body of exactly "true" counts as
		// success, and any other body, or none, shows a failure toast.
		HttpUtil.post("/SubmitRoutePushRequest", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						if (responseBody != null)
							Log.e("HttpUtil.sendPost", "HttpUtil.sendPost++++"
									+ new String(responseBody));
						CommonHelper.closeProgress();
						Toast.makeText(GoRightNowActivity.this, "推送信息提交失败!请检查网络连接", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						if (arg2 != null)
							LogTag.e("HttpUtil.sendPost",
									"HttpUtil.sendPost++++" + new String(arg2));
						CommonHelper.closeProgress();

						if (arg2 != null) {
							if ("true".equals(new String(arg2))) {
								Intent intentone=new Intent(GoRightNowActivity.this,FragmentBottomTabPager.class);
								startActivity(intentone);
							}else{
								CommonHelper.UtilToast(GoRightNowActivity.this, "推送信息提交失败！请检查网络连接");
							}
						} else {
							CommonHelper.UtilToast(GoRightNowActivity.this,
									"推送信息提交失败！请检查网络连接");
						}
					}
				});
		
		
		
	}

	/**
	 * 修改线路推送标志
	 */
	public void UpdateRoutePushFlag(int flag) {
		RequestParams params = new RequestParams();
		// Identifies the user by the stored phone number; an empty string is sent when none is
		// stored.
		params.put("tel", tempSp.getString("usertel", ""));
		params.put("flag", flag);

		HttpUtil.post("/UpdateRoutePushFlag", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						if (responseBody != null)
							Log.e("HttpUtil.sendPost", "HttpUtil.sendPost++++"
									+ new String(responseBody));
						CommonHelper.closeProgress();
					}

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						if (arg2 != null)
							LogTag.e("HttpUtil.sendPost",
									"HttpUtil.sendPost++++" + new String(arg2));
						CommonHelper.closeProgress();

						// A "true" body opens the tab pager; any other body, and a network
						// failure, gives the user no message.
						if (arg2 != null) {
							if ("true".equals(new String(arg2))) {
								Intent intentone=new Intent(GoRightNowActivity.this,FragmentBottomTabPager.class);
								startActivity(intentone);
							}
						} 
					}
				});
		
	}

	/**
	 * Loads the user's current push. If it is still running, it fills the screen from it; if it
	 * has ended, it restores defaults. Called once, from onCreate.
	 */
	public void GetMyRoutePushFlag() {
		RequestParams params = new RequestParams();
		params.put("tel", tempSp.getString("usertel", ""));

		// Both callbacks close the progress dialog that onCreate opens right after this call.
		HttpUtil.post("/GetMyRoutePushFlag", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						if (responseBody != null)
							Log.e("HttpUtil.sendPost", "HttpUtil.sendPost++++"
									+ new String(responseBody));
						CommonHelper.closeProgress();
						Toast.makeText(GoRightNowActivity.this, "操作失败,请检查网络连接!", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						if (arg2 != null)
							LogTag.e("HttpUtil.sendPost",
									"HttpUtil.sendPost++++" + new String(arg2));
						CommonHelper.closeProgress();

						if (arg2 != null) {
							// 获取返回的服务器数据
							PyRoutePush data = JSON.parseObject(new String(arg2),
									PyRoutePush.class);
							// If the body parses to null nothing changes, and the defaults set by
							// initView remain.
							if (data != null) {
								
								Date enddate = data.getEnd_time();
								Date curDate = new Date(System.currentTimeMillis());
								// Formatting and re-parsing both times drops milliseconds, so an
								// end time within the same second as now counts as ended by the
								// check below.
								SimpleDateFormat df=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
								
								String str = df.format(curDate);
								String end=df.format(enddate);
								Date now;
								try {
									now = df.parse(str);
									Date then = df.parse(end);
									// 推送已过期则使用默认数据
									if((now.getTime()-then.getTime())>=0){
										// Restores the default role and a time 15 minutes from
										// now, and sets the toggle's layout again.
										initData();
										return;
									}else{
										initViewFromServer(data);
									}
								} catch (ParseException e) {
								
									e.printStackTrace();
								}
							
								
							}

						} else {
							CommonHelper.UtilToast(GoRightNowActivity.this,
									"操作失败！请检查网络连接");
						}
					}
				});
		
	}

	


	/**
	 * 用服务器返回的推送信息初始化界面
	 */
	protected void initViewFromServer(PyRoutePush data) {
		// Role 0 selects customer and anything else driver; distances other than 1000, 5000 and
		// 10000 leave the radius buttons as they were.
		if (data.getRole() == 0) {
			tab_role_customer.setChecked(true);
		} else {
			tab_role_driver.setChecked(true);
		}
		switch (data.getFrom_distance()) {
		case 1000:
			tab_rb_one.setChecked(true);
			break;
		case 5000:
			tab_rb_two.setChecked(true);
			break;
		case 10000:
			tab_rb_three.setChecked(true);
			break;

		default:
			break;
		}
		if (data.getTo_str() != null) {
			// Only 1 to 3 parts fill fields; more than three parts fill none.
			String[] tempDistion = data.getTo_str().split(";");
			switch (tempDistion.length) {
			case 1:
				edt_content_one.setText(tempDistion[0]);
				break;
			case 2:
				edt_content_one.setText(tempDistion[0]);
				edt_content_two.setText(tempDistion[1]);
				break;
			case 3:
				edt_content_one.setText(tempDistion[0]);
				edt_content_two.setText(tempDistion[1]);
				edt_content_three.setText(tempDistion[2]);
				break;
			default:
				break;
			}
		}
		tb_push.setChecked(true);
		// The final checked state comes from the server flag: 1 turns the push on, anything else
		// off.
		tb_push.setChecked(data.getFlag()==1?true:false);
		// Hours and minutes come from the Date's local-time fields and are written in the
		// "hour时minute分" format that submitting parses.
		tv_choosetime.setText(data.getEnd_time().getHours()+"时"+data.getEnd_time().getMinutes()+"分");
		
	}
	
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode is not checked; any returned Intent is used, and a result whose first element
		// is null is ignored.
		if(data!=null){
			String[] resultStrings=data.getExtras().getStringArray("result");
			if(resultStrings[0]!=null){
				// Code 10 fills the first destination, 11 the second, and any other code the
				// third.
				if(requestCode==10){
					firdestin=resultStrings;
					edt_content_one.setText(resultStrings[1]);
				}else if(requestCode==11){
					secdestin=resultStrings;
					edt_content_two.setText(resultStrings[1]);
				}else{
				 thirdestin=resultStrings;
				 edt_content_three.setText(resultStrings[1]);
					
				}
			}
		}
	
	}
	@Override
	public void afterTextChanged(Editable s) {
	}
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	
	}
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		 String newText = s.toString();
		
		 // Runs for every change, including text set in code by onActivityResult and
		 // initViewFromServer, and each change starts its own lookup.
		 Inputtips inputTips = new Inputtips(GoRightNowActivity.this,
		   new Inputtips.InputtipsListener() {

		    @Override
		    public void onGetInputtips(List<Tip> tipList, int rCode) {
		     List<String> listString = new ArrayList<String>();
		     // An empty or failed lookup keeps the previous suggestions on the field; text set
		     // before any field had focus gets none.
		     if(tipList!=null&&tipList.size()>0&&currEditTextView!=null){
		     for (int i = 0; i < tipList.size(); i++) {
		      listString.add(tipList.get(i).getName());
		     }
		     // Suggestions go to currEditTextView, the last focused field, which is the edited
		     // field while typing but may be another one when text is set in code.
		     aAdapter =
		       new ArrayAdapter<String>(
		         GoRightNowActivity.this,
		         R.layout.route_inputs, listString);
		     currEditTextView.setAdapter(aAdapter);
		     aAdapter.notifyDataSetChanged();
		     }
		    }
		   });
		 try {
		  // The empty city argument leaves the search unlimited to any city; a failed request is
		  // only printed.
		  inputTips.requestInputtips(newText, "");// 第一个参数表示提示关键字，第二个参数为城市
		 } catch (AMapException e) {
		  e.printStackTrace();
		 }

	}
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// The three destination fields fall through to one branch, so focus on any of them makes
		// it the target for suggestions.
		switch (v.getId()) {
		case R.id.edt_content_one:

		case R.id.edt_content_two:

		case R.id.edt_content_three:
			if (hasFocus) {
				currEditTextView = (AutoCompleteTextView) v;
			}
			break;

		default:
			break;
		}
	}


}

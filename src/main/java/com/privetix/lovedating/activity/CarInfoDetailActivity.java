/*
 * Shows a user's car verification images: the two licence photos from the "drivers" and
 * "drivinglicense" extras, and up to three car photos from the "caralbuminf" JSON array, each
 * element carrying "carurl". Tapping an image opens BigImageActivity on just that one picture,
 * with the delete controls turned off. The parsed car array is kept in arr, so onClick can fetch
 * the same URL that was displayed.
 */
package com.privetix.lovedating.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privetix.lovedating.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CarInfoDetailActivity extends Activity implements View.OnClickListener,CompoundButton.OnCheckedChangeListener {
	
	HashMap<String, String> map,typemap;
	MyApplication app;
	private ImageView car_photo_one,car_photo_two,car_photo_three,image_jsz,image_xsz;
	private ContentResolver resolver;
	Bitmap bm;
	private CheckBox me_auth;
	private CheckBox pasword_auth;
	private CheckBox all_auth;
	private EditText edt_question;
	private EditText edt_answer;
	private SharedPreferences.Editor  editor;
	public static final int AUTH_ME  = 0;
	public static final int AUTH_PASWORD = 1;
	public static final int AUTH_ALL=-1;

	HashMap<String,String> photomap = new HashMap<String,String>();
	JSONArray arr = new JSONArray();
	DisplayImageOptions options;
	String name;
	String tel;
	Context mContext;
	private int id;

	RelativeLayout question_layout,answer_layout;




	Uri photoUri;
	ImageView iv1,iv2,iv3;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.activityList.add(this);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);// 软键盘默认是隐藏的
		mContext = this;
		resolver = getContentResolver();
		// RGB_565 uses two bytes per pixel instead of the four used by ARGB_8888, which lowers
		// memory for the decoded photos. EXACTLY scales each decoded image down to its view's
		// size.
		options = new DisplayImageOptions.Builder()
		.showImageOnFail(R.drawable.empty_photo).cacheInMemory(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.imageScaleType(ImageScaleType.EXACTLY)
		.cacheOnDisk(true).build();

		setContentView(R.layout.activity_carinfodetail);

		initview();
	}

	private void initview() {
		TextView back=(TextView)findViewById(R.id.userinf_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		image_xsz = (ImageView)findViewById(R.id.image_xsz);
		image_jsz = (ImageView)findViewById(R.id.image_jsz);
		car_photo_one = (ImageView)findViewById(R.id.car_photo_one);
		car_photo_two = (ImageView)findViewById(R.id.car_photo_two);
		car_photo_three = (ImageView)findViewById(R.id.car_photo_three);


		car_photo_one.setOnClickListener(this);
		car_photo_two.setOnClickListener(this);
		car_photo_three.setOnClickListener(this);
		image_xsz.setOnClickListener(this);
		image_jsz.setOnClickListener(this);
		//加载证件和车辆照片
		ImageLoader.getInstance().displayImage(this.getIntent().getExtras().getString("drivers"), image_jsz,options);
		ImageLoader.getInstance().displayImage(this.getIntent().getExtras().getString("drivinglicense"), image_xsz,options);
		// The car array is parsed only when its string is longer than 10 characters. A short value
		// such as "[]" leaves arr empty and the car photo views untouched.
		if(this.getIntent().getExtras().getString("caralbuminf").length()>10)
		{
			try {
				arr = new JSONArray( this.getIntent().getExtras().getString("caralbuminf"));
				// Only elements 0 to 2 are shown, each in its own view, which is made visible.
				// Further elements are ignored. A JSON error stops the loop and keeps the views
				// already filled.
				for(int i=0;i<arr.length();i++) {
					if (i==0) {
						car_photo_one.setVisibility(View.VISIBLE);
						ImageLoader.getInstance().displayImage(arr.getJSONObject(i).getString("carurl"), car_photo_one,options);
					}
					if (i==1) {
						car_photo_two.setVisibility(View.VISIBLE);
						ImageLoader.getInstance().displayImage(arr.getJSONObject(i).getString("carurl"), car_photo_two,options);
					}
					if (i==2) {
						car_photo_three.setVisibility(View.VISIBLE);
						ImageLoader.getInstance().displayImage(arr.getJSONObject(i).getString("carurl"), car_photo_three,options);
					}


				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}



	}


	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {




	}

	@Override
	public void onClick(View arg0) {
		// Each case opens the same URL its view displays. The car cases index arr directly, and a
		// missing element throws a JSONException that is only printed.
		id = arg0.getId() ;
		switch (id) {
		case R.id.image_jsz:
			showbigpic(this.getIntent().getExtras().getString("drivers"));
			break;
			case R.id.image_xsz:
			showbigpic(this.getIntent().getExtras().getString("drivinglicense"));
			break;
			case R.id.car_photo_one:
			try {
				showbigpic(arr.getJSONObject(0).getString("carurl"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case R.id.car_photo_two:
			try {
				showbigpic(arr.getJSONObject(1).getString("carurl"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case R.id.car_photo_three:
			try {
				showbigpic(arr.getJSONObject(2).getString("carurl"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case R.id.btn_back:
			finish();
			break;
		default:
			break;
		}
	}
	/**
	 * Wraps the single URL in the format BigImageActivity reads: a JSON array with one object
	 * holding "photourl". It is opened at index 0 with showBottomOpera false, so no delete button
	 * appears. The local arr shadows the field, so the car list is not changed.
	 */
	void showbigpic(String url)
	{

		JSONArray arr = new JSONArray();
		JSONObject obj = new JSONObject();
		try {
			obj.put("photourl",url);
			arr.put(obj);
			Intent intent = new Intent(this, BigImageActivity.class);
			intent.putExtra("urls", arr.toString());
			intent.putExtra("currIndex", 0);
			intent.putExtra("showBottomOpera", false);
			startActivity(intent);

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

}

/*
 * Launch screen that decides whether to show the guide pages. It compares the installed
 * versionCode with "currVersion" stored in the application's SharedPreferences. If the key is
 * missing, is 0, or holds an older version, it shows a four-page Gallery with dot indicators and a
 * button on the last page. Otherwise it goes straight to LoginActivity and finishes. In both cases
 * the current version is written back, so the guide appears once per first install or upgrade.
 * JPush is notified on pause and resume.
 */
package com.privetix.lovedating.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.jpush.android.api.JPushInterface;

import com.privetix.lovedating.R;

public class FirstRunIndicateActivity extends Activity{
	
	private Gallery indexGallery;
	private int screenWidth;
	private int screenHeigh;
	// 为图片添加的点
	ImageView iv1, iv2, iv3, iv4;

	// 背景图片的资源
	private static final int[] IMAGE_ARR = { R.drawable.index_3,
			R.drawable.index_2, R.drawable.index_1, R.drawable.index_4 };
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/**
		 * 首次启动或版本更新后进入这个界面,只是简单的显示一些引导图片.
		 * 当最后一张图片显示完成之后就可以跳转到登录界面.
		 */
		try {
			// Reading its own package info. If NameNotFoundException is thrown, no layout is set
			// and no version is stored.
			int vercode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
			final SharedPreferences sp = MyApplication.getApplication().sPreferences;
			if (sp.contains("currVersion")){
				int cureentVer = sp.getInt("currVersion", 0);
				// Example: stored 3 and installed 4 shows the guide; stored 4 and installed 4 goes
				// to login.
				if (cureentVer == 0 || vercode > cureentVer ){ // 初次使用
					setContentView(R.layout.activity_first_run_indicate);
					DisplayMetrics dm = new DisplayMetrics();
					getWindowManager().getDefaultDisplay().getMetrics(dm);
					screenWidth = dm.widthPixels;
					screenHeigh = dm.heightPixels;
					indexGallery = (Gallery) this.findViewById(R.id.index_gallery);
					initGalleryView();
				}else {
					
					// finish() removes this screen, so Back from login does not come back here.
					Intent intent = new Intent(FirstRunIndicateActivity.this,
							LoginActivity.class);
					startActivity(intent);
					finish();
				}
			}else { // 初次使用
				setContentView(R.layout.activity_first_run_indicate);
				DisplayMetrics dm = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(dm);
				screenWidth = dm.widthPixels;
				screenHeigh = dm.heightPixels;
				indexGallery = (Gallery) this.findViewById(R.id.index_gallery);
				initGalleryView();
			}
			// Written after either branch, so the next launch of the same version takes the login
			// path. commit() writes synchronously.
			sp.edit().putInt("currVersion", vercode).commit();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
	

	/*****************************
	 * view
	 ******************************/
	private void initGalleryView() {
		iv1 = (ImageView) findViewById(R.id.iv1);
		iv2 = (ImageView) findViewById(R.id.iv2);
		iv3 = (ImageView) findViewById(R.id.iv3);
		iv4 = (ImageView) findViewById(R.id.iv4);

		indexGallery.setAdapter(new BaseAdapter() {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				LinearLayout ll = null;
				// A fresh vertical layout filling the gallery cell, with the page image as
				// background.
				if (convertView == null) {
					ll = new LinearLayout(FirstRunIndicateActivity.this);

					Gallery.LayoutParams outLp = new Gallery.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.MATCH_PARENT);

					ll.setLayoutParams(outLp);
					ll.setOrientation(LinearLayout.VERTICAL);
					ll.setBackgroundResource(IMAGE_ARR[position]);
					if (position == IMAGE_ARR.length - 1) {
						ll.addView(createButton());
					}
				} else {
					// A recycled layout gets the new page's background. For the last page, its
					// children are cleared first so only one button is added.
					ll = (LinearLayout) convertView;
					ll.setBackgroundResource(IMAGE_ARR[position]);
					if (position == IMAGE_ARR.length - 1) {
						ll.removeAllViews();
						ll.addView(createButton());
					}
				}
				return ll;
			}
			@Override
			public long getItemId(int position) {
				return position;
			}
			@Override
			public Object getItem(int position) {
				return IMAGE_ARR[position];
			}
			@Override
			public int getCount() {
				return IMAGE_ARR.length;
			}
		});
		// Page selection, by swipe or at start, drives the dot indicators.
		indexGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				setpoint(position);
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	// 设置点
	void setpoint(int index) {
		// All four dots are reset to outline, then the one for the index is filled; any index
		// outside 0 to 3 leaves every dot outlined.
		iv1.setImageResource(R.drawable.circle_indicator_stroke);
		iv2.setImageResource(R.drawable.circle_indicator_stroke);
		iv3.setImageResource(R.drawable.circle_indicator_stroke);
		iv4.setImageResource(R.drawable.circle_indicator_stroke);
		switch (index) {
		case 0:
			iv1.setImageResource(R.drawable.circle_indicator_solid);
			break;
		case 1:
			iv2.setImageResource(R.drawable.circle_indicator_solid);
			break;
		case 2:
			iv3.setImageResource(R.drawable.circle_indicator_solid);
			break;
		case 3:
			iv4.setImageResource(R.drawable.circle_indicator_solid);
			break;
		default:
			break;
		}
	}

	/**
	 * 用于创建按钮.<br/>
	 * 按钮单击后将会直接跳转到登录界面
	 */
	private Button createButton(){
		Button button = new Button(this);
		LinearLayout.LayoutParams buttonLp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		buttonLp.gravity = Gravity.CENTER_HORIZONTAL;
		button.setGravity(Gravity.CENTER);
		
		// Integer math puts the button's top about three quarters down the screen. Example: 1920 /
		// 4 = 480, times 3 gives 1440; 1921 also gives 1440.
		buttonLp.setMargins(0, screenHeigh/4*3, 0, 0);
		button.setLayoutParams(buttonLp);
		button.setTextColor(getResources().getColor(R.color.first_run_indicate_textColor));
		button.setBackgroundResource(R.drawable.come);
		// Padding is in raw pixels, not dp.
		button.setPadding(25, 15, 25, 15);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The same exit as a returning user: open login and finish the guide.
				Intent intent = new Intent(FirstRunIndicateActivity.this,LoginActivity.class);
				startActivity(intent);
				finish();
			}
		});
		return button;
	}

	@Override
	protected void onPause() {
		// Reports pause to JPush before the superclass call.
		JPushInterface.onPause(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		// Reports resume to JPush for this activity.
		JPushInterface.onResume(this);
		super.onResume();
	}
}

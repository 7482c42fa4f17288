/*
 * Lets the user pick a province and a city on two linked wheels and returns the pair as a hometown
 * string. onCreate reads the saved hometown from preferences, loads every province from the local
 * database into a map keyed by id, and fills the city wheel for the matching province. Wheel index
 * i stands for province id i+1 throughout. Scrolling either wheel updates the shared
 * selectedProvince and selectedCity fields and the title preview built by createResult. OK sends
 * that string back with result code 40, and cancel just closes the screen.
 */
package com.privetix.lovedating.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.privetix.lovedating.R;
import com.privetix.lovedating.database.PySQLite;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

/**
 * 省市联动 页面
 */
public class ProvinceAndCitySelecterActivity extends Activity implements View.OnClickListener {
	/**
	 * True while the province wheel is being dragged, so the changing listener skips reloading
	 * cities at every intermediate index. The scroll-finished callback then reloads them once.
	 */
	private boolean scrolling = false;
	
	private Map<Integer, String> provinceMap = new HashMap<Integer, String>();
	private Button cancle;
	private Button ok;
	private TextView title;
	/**
	 * These defaults are used when no province row matches the saved province name.
	 */
	private int currProvinceId = 1;
	/**
	 * Position of the saved city within the most recently loaded city list; it is read only while
	 * mCity is still set.
	 */
	private int currCityIndex = 1;
	private String[] currCityList;
	private String currProviceName = "北京市";
	
	
	private PySQLite pySql;
	private MyApplication app;
	private String selectedCity;
	private String selectedProvince;
	private String mCity;
	private String myProvince;
	private String hometown;
	
	public static final int RETURN_RESULT_CODE = 0x1001;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		MyApplication.activityList.add(this);
		setContentView(R.layout.activity_provicecity);
		app = MyApplication.getApplication();
		cancle = (Button) findViewById(R.id.cancle);
		ok = (Button) findViewById(R.id.ok);
		title = (TextView) findViewById(R.id.title);
		cancle.setOnClickListener(this);
		ok.setOnClickListener(this);
		
		// 获取用户现在的老家信息
		hometown = app.sPreferences.getString("hometown", null);
		if (hometown != null) {
			// Example: "A,B" gives province A and city B. A value without a comma is used as both,
			// which createResult turns back into the single name.
			myProvince = hometown.contains(",") ? hometown.split(",")[0] : hometown;
			mCity = hometown.contains(",") ? hometown.split(",")[1] : hometown;
			title.setText(myProvince+","+mCity);
		}
		
		setupWindowWidthAndHeight();
		
		pySql = PySQLite.getDbInstance(this);
		
		Cursor provinceCursor = pySql.queryTable("province", new String[] {"_id","p_name" }, null, null,
				null, null, null, null);
		
		// Stores id to name. CountryAdapter looks names up by index+1 and counts items by map
		// size, so the ids are expected to run from 1 without gaps.
		while (provinceCursor.moveToNext()) {
			int p_id = provinceCursor.getInt(provinceCursor.getColumnIndex("_id"));
			String p_name = provinceCursor.getString(provinceCursor.getColumnIndex("p_name"));
			if (p_name.equals(myProvince)) {
				currProvinceId = p_id;
				currProviceName = p_name;
			}
			provinceMap.put(p_id,p_name);
		}
		final WheelView province = (WheelView) findViewById(R.id.province);
		
		province.setDrawShadows(true);
		province.setVisibleItems(8);
		province.setViewAdapter(new CountryAdapter(this));
		province.setWheelBackground(R.color.white);
		province.setWheelForeground(R.color.bg_gray_chosed_transparent);
		
		provinceCursor.close();
		
		final WheelView city = (WheelView) findViewById(R.id.city);
		city.setVisibleItems(8);
		city.setDrawShadows(true);
		city.setWheelBackground(R.color.white);
		city.setWheelForeground(R.color.bg_gray_chosed_transparent);
		
		// This first fill uses mCity to preselect the saved city. updateCities then clears mCity,
		// so later province changes select the middle city instead.
		updateCities(city, currProvinceId);
		
		city.addScrollingListener(new OnWheelScrollListener() {
			public void onScrollingStarted(WheelView wheel) {
			}
			public void onScrollingFinished(WheelView wheel) {
				// currCityList is the array from the latest updateCities call, so the wheel index
				// maps to the city being shown.
				selectedCity = currCityList[city.getCurrentItem()];
				title.setText(createResult());
			}
		});

		// The wheel index is the province id minus 1. Set before the changing listener, so the
		// saved city stays selected.
		province.setCurrentItem(currProvinceId > 0 ? currProvinceId - 1 : 0);

		province.addChangingListener(new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				if (!scrolling) {
					// newValue is a wheel index; adding 1 turns it into the province id.
					updateCities(city, newValue + 1);
				}
			}
		});

		province.addScrollingListener(new OnWheelScrollListener() {
			public void onScrollingStarted(WheelView wheel) {
				scrolling = true;
			}
			public void onScrollingFinished(WheelView wheel) {
				scrolling = false;
				updateCities(city, province.getCurrentItem()+1);
				selectedProvince = provinceMap.get(province.getCurrentItem()+1);
				title.setText(createResult());
			}
		});
		
		// The starting selection is the saved or default province. selectedCity was already set by
		// the first updateCities call.
		selectedProvince = currProviceName;
	}
	
	/**
	 * 更新第二级别城市wheel
	 * @param city
	 * @param provinceId
	 */
	private void updateCities(WheelView city, int provinceId) {
		// Cities are matched by province_id, and the order the query returns also sets the order
		// on the wheel.
		Cursor cityCusor = pySql.queryTable("city", new String[] {"province_id","c_name" }, "province_id=?", new String[] {""+provinceId},
				null, null, null, null);
		List<String> list = new ArrayList<String>();
		int i = 0;
		while (cityCusor.moveToNext()) {
			String cityName = cityCusor.getString(cityCusor.getColumnIndex("c_name"));
			list.add(cityName);
			
			// If several rows match mCity, the last match wins.
			if (cityName != null && cityName.equals(mCity)) {
				currCityIndex = i;
			}
			i++;
		}
		currCityList = (String[])list.toArray(new String[list.size()]);
		cityCusor.close();
		
		// With 8 visible items, a province with 8 or more cities gets a wheel that wraps around.
		// With fewer, the wheel stops at its ends.
		if (currCityList.length >= city.getVisibleItems()) {
			city.setCyclic(true);
		} else {
			city.setCyclic(false);
		}
		
		ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(this, currCityList);
		adapter.setTextSize(16);
        city.setViewAdapter(adapter);
        
        // Example: when mCity is null and there are 11 cities, index 11/2 = 5 is selected and that
        // city becomes selectedCity.
        city.setCurrentItem(mCity != null ?currCityIndex : currCityList.length/2);
        
        selectedCity = mCity != null ?mCity : currCityList[currCityList.length/2];
        
        // Clearing mCity means the saved city applies only to the first fill.
        mCity = null;
		
	}
	
	/** 使窗口宽度与屏幕宽度一致*/
	private void setupWindowWidthAndHeight() {

		WindowManager m = getWindowManager();
	
		Display d = m.getDefaultDisplay(); 
		android.view.WindowManager.LayoutParams p = getWindow().getAttributes();
		// Only the width is changed; the height keeps its value from the window attributes.
		p.width = (int) (d.getWidth()); 
		getWindow().setAttributes(p);
	}
	
	/**
	 * 两级地址拼接
	 * @return  省,市；省市同名时只返回市名
	 */
	private String createResult(){
		String result = null;
		if (selectedCity != null && selectedProvince  != null) {
			// Equal names, such as both X, give "X"; otherwise the result is "P,C". With no city
			// it is just the province, and with neither it is null.
			if (selectedCity.equals(selectedProvince)){
				result = selectedCity;
			} else {
				result = selectedProvince+","+selectedCity;
			}
		}else if(selectedProvince != null){
			result = selectedProvince;
		}
		return result;
	}
	
	
	
	/**
	 * 省份 wheel 的 adapter
	 */
	private class CountryAdapter extends AbstractWheelTextAdapter {
          
		protected CountryAdapter(Context context) {
			super(context, R.layout.unit_province, NO_RESOURCE);
			
			setItemTextResource(R.id.country_name);
			setTextSize(14);
			
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			View view = super.getItem(index, cachedView, parent);
			
			return view;
		}

		@Override
		public int getItemsCount() {
			// The item count comes from the province map rather than from a stored array, so it
			// matches however many rows were loaded.
			return provinceMap.size();
		}

		@Override
		protected CharSequence getItemText(int index) {
			return provinceMap.get(index+1);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancle:
			finish();
			break;
		case R.id.ok:
			UpdateUserSingleProperty(createResult());
			break;
		}
	}
	
		/**
		 * 将选中的地址写入返回的 intent
		 * @param hometown
		 */
		private void UpdateUserSingleProperty(String hometown) {
			Intent i = new Intent();
			i.putExtra("hometown", hometown);
			// The caller receives result code 40 with the createResult string in the hometown
			// extra.
			setResult(40, i);
			finish();
	}
}

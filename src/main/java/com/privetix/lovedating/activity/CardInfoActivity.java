/*
 * Lets the user enter or edit a vehicle plate, brand and colour and posts them to the server.
 * onCreate runs initView, which pre-fills the plate from the "carnumber" extra and wires the
 * spinners, then getCarList loads the brand list. Each brand selection calls getCarColorList,
 * which reloads the colour list for that brand. The brand and colour spinners are backed by
 * parallel name/id lists that must stay index-aligned. On OK the plate is validated, saveCarInfo
 * posts it, and on success the activity finishes with result code 20.
 */
package com.privetix.lovedating.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.privetix.lovedating.R;
import com.privetix.lovedating.manager.MyAccountManager;
import com.privetix.lovedating.net.HttpUtil;
import com.privetix.lovedating.util.CommonHelper;
import com.privetix.lovedating.util.KLog;
import com.privetix.lovedating.view.CommonTitleBar;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

public class CardInfoActivity extends Activity implements View.OnClickListener
{
	CommonTitleBar title;
	private EditText carnumEdit;
	
	RelativeLayout rela1, rela2, relachoice;
	private Spinner sp_city, sp_district,carcolor,carbrand;
	SharedPreferences  spPreferences;
	SharedPreferences.Editor editor;
	
	private ArrayAdapter<String> brandadpter = null;
	/**
	 * Brand names shown in carbrand; branddataid holds the server id at the same index, so a
	 * spinner position maps straight to its id.
	 */
	private List<String> branddata = new ArrayList<String>();
	
	/**
	 * Holds the brand array parsed by the last successful getCarList response.
	 */
	JSONArray carlistarr = new JSONArray();
	
	private List<String> branddataid = new ArrayList<String>();
	/**
	 * Colour names shown in carcolor, index-aligned with coloriddata in the same way as the brand
	 * lists.
	 */
	private List<String> colordata = new ArrayList<String>();
	private List<String> coloriddata = new ArrayList<String>();
	private ArrayAdapter<String> coloradpter = null;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_carinfo);
		spPreferences = MyApplication.getApplication().sPreferences;
		editor = spPreferences.edit();
		initView();	
		getCarList();
	}
	
	String carnumber = "";
	private void initView()
	{
		// A missing extra becomes "", so the length-7 check below skips the pre-fill instead of
		// failing on null.
		carnumber = getIntent().getStringExtra("carnumber");
		if (carnumber == null) {
			carnumber = "";
		}
		TextView back=(TextView) findViewById(R.id.userinf_back);
		back.setOnClickListener(new View.OnClickListener()
		{			
			@Override
			public void onClick(View v)
			{
				finish();				
			}
		});
		
		carnumEdit = (EditText) findViewById(R.id.edt_carnum);

		// Forces the typed plate to upper case as the user types.
		carnumEdit.addTextChangedListener(new TextWatcher() {
			int index = 0;
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) 
			{
				// The watcher is removed before setText, since setText would otherwise call
				// afterTextChanged again and recurse; upper-casing these plate characters keeps
				// the length, so the saved caret index stays in range.
				carnumEdit.removeTextChangedListener(this);
				index=carnumEdit.getSelectionStart();    //获取光标的位置
				
				carnumEdit.setText(s.toString().toUpperCase());
				carnumEdit.setSelection(index);
				carnumEdit.addTextChangedListener(this);
			
				
			}
		});
		
		sp_city = (Spinner) findViewById(R.id.sp_city);
		sp_district = (Spinner) findViewById(R.id.sp_district);
	
	
		String[] items = getResources().getStringArray(R.array.citys);
		String[] items1 = getResources().getStringArray(R.array.district);
		// A 7-character plate is split as district (char 0), city (char 1) and the rest; for
		// example "XYABCDE" puts "ABCDE" in the edit box, selects "Y" in sp_city and "X" in
		// sp_district.
		if (carnumber.length()==7)
		{
			carnumEdit.setText(carnumber.substring(2, 7));
			
			int i = 0;
			// The loops do not break, so if an entry appears twice the later index is the one left
			// selected.
			for (i = 0; i < items.length; i++) {
				if (items[i].equals(carnumber.substring(1, 2))) {
					sp_city.setSelection(i);
				}
			}
			
			for (i = 0; i < items1.length; i++) {
				if (items1[i].equals(carnumber.substring(0, 1))) {
					sp_district.setSelection(i);
				}
			}
		}
		
		carcolor = (Spinner) findViewById(R.id.tv_color);
		carbrand = (Spinner)findViewById(R.id.tv_brand);
		
		

		brandadpter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, branddata);
		brandadpter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		carbrand.setAdapter(brandadpter);
		
		coloradpter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, colordata);
		coloradpter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		carcolor.setAdapter(coloradpter);
		
		Button btn_ok = (Button) findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(this);
		Button btn_cancel = (Button) findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(this);
		
		
		// Each brand selection reloads the colours, because the colour list is fetched per brand.
		carbrand.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {
				getCarColorList();
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
				
			}

		});
	}

	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
		case R.id.btn_ok:
			// The plate is rebuilt from both spinners plus the edit text and must be 7 characters
			// after trim and also match IsVehiclenumber; anything else only shows a toast.
			if ((sp_district.getSelectedItem().toString()+sp_city.getSelectedItem().toString()+carnumEdit.getText().toString()).trim().length() == 7
			&&IsVehiclenumber(sp_district.getSelectedItem().toString()+sp_city.getSelectedItem().toString()+carnumEdit.getText().toString())) {
				saveCarInfo();
			}
			else {
				Toast.makeText(this, "请正确输入车牌号！", Toast.LENGTH_SHORT).show();				
			}
			break;
		case R.id.btn_cancel:
			onBackPressed();
			break;
		// Opens SetCertifyPwdActivity when a view with this id is clicked.
		case R.id.btn_set_certify_pwd:		
		
			Intent publish = new Intent(this,SetCertifyPwdActivity.class);
			startActivity(publish);
		
			break;

		}
	}
	
  Boolean  IsVehiclenumber(String strnum)
  {
      // Requires exactly 7 characters: one Chinese character, one letter, four letters, digits or
      // underscores, then a final letter, digit, underscore or Chinese character.
      Pattern p = Pattern.compile("^[\\u4e00-\\u9fa5]{1}[a-zA-Z]{1}[a-zA-Z_0-9]{4}[a-zA-Z_0-9_\\u4e00-\\u9fa5]$");
      Matcher m = p.matcher(strnum);
      return m.matches();
  }
	
	@Override
	public void onBackPressed() {
		finish();
	}
	
	public void getCarList() {

		// Shows a progress dialog that onSuccess and onError close; the brand names and ids are
		// appended to the lists without clearing them first.
		RequestParams params = new RequestParams(HttpUtil.getAbsoluteUrl("/60/6004"));
		CommonHelper.showProgress(this, "");
		HttpUtil.XutilsPost(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				KLog.json(result);
				CommonHelper.closeProgress();
				try {
					JSONObject jsonObj = new JSONObject(result);
					if (CommonHelper.CheckResoult(jsonObj)) {
						
						carlistarr = new JSONObject(result).getJSONArray("results");
						
						
						for (int i = 0; i < carlistarr.length(); i++) {
							
							
							branddata.add(carlistarr.getJSONObject(i).getString("carbrandname"));
							branddataid.add(carlistarr.getJSONObject(i).getString("carbrandid"));
						}
						
						brandadpter.notifyDataSetChanged();
						
						// Selects the brand whose id equals the "car_brand_id" extra and returns;
						// with no match (or no extra) the first brand is selected. The selection
						// drives onItemSelected, which loads colours.
						for (int i=0;i<branddataid.size();i++) {
						
							if (branddataid.get(i).equals(getIntent().getStringExtra("car_brand_id")) ) {
								carbrand.setSelection(i);
								return;
							}
						}
						
						carbrand.setSelection(0);
						
						
						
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
			public void onCancelled(Callback.CancelledException cex) {

			}

			@Override
			public void onFinished() {

			}
		});
	}
	
	
	public void getCarColorList() {

		RequestParams params = new RequestParams(HttpUtil.getAbsoluteUrl("/60/6005"));
		// Sends the id at the spinner's selected position, relying on branddataid being
		// index-aligned with the adapter data.
		params.addBodyParameter("carbrandid", branddataid.get(carbrand.getSelectedItemPosition()));
		HttpUtil.XutilsPost(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				KLog.json(result);
				CommonHelper.closeProgress();
				try {
					JSONObject jsonObj = new JSONObject(result);
					if (CommonHelper.CheckResoult(jsonObj)) {
						
						JSONArray colorlistarr = new JSONArray();
						colorlistarr = new JSONObject(result).getJSONArray("results");
						
						// Cleared before refilling because this runs on every brand change, so
						// colours of the previous brand must not remain.
						colordata.clear();
						coloriddata.clear();
						
						for (int i = 0; i < colorlistarr.length(); i++) {
							colordata.add(colorlistarr.getJSONObject(i).getString("colorname"));
							coloriddata.add(colorlistarr.getJSONObject(i).getString("colorid"));
						}
						coloradpter.notifyDataSetChanged();
	
						
						// Same rule as for brands: pre-select the colour matching "car_color_id",
						// otherwise the first colour.
						for (int i=0;i<coloriddata.size();i++) {
							
							if (coloriddata.get(i).equals(getIntent().getStringExtra("car_color_id"))) {
								
								carcolor.setSelection(i);
								return;
							}
						}
						
						carcolor.setSelection(0);
						 
											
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
			public void onCancelled(Callback.CancelledException cex) {

			}

			@Override
			public void onFinished() {

			}
		});
	}
	
	public void saveCarInfo() {

		int brandPos = carbrand.getSelectedItemPosition();
		int colorPos = carcolor.getSelectedItemPosition();
		// getSelectedItemPosition returns -1 when nothing is selected, and an empty colour list
		// leaves no valid index, so both cases stop here with a toast before any list access.
		if (brandPos < 0 || brandPos >= branddataid.size() || colorPos < 0 || colorPos >= coloriddata.size()) {
			Toast.makeText(this, "请选择车辆品牌和颜色！", Toast.LENGTH_SHORT).show();
			return;
		}
		RequestParams params = new RequestParams(HttpUtil.getAbsoluteUrl("/60/6006"));
		params.addBodyParameter("userid", MyAccountManager.getUserId());
		params.addBodyParameter("carbrandid", branddataid.get(carbrand.getSelectedItemPosition()));
		// Both positions were checked above, so these get() calls stay in range.
		params.addBodyParameter("colorid", coloriddata.get(carcolor.getSelectedItemPosition()));
		// The same district + city + typed text string that onClick validated, with the typed part
		// trimmed.
		params.addBodyParameter("carnumber", sp_district.getSelectedItem().toString()
				+ sp_city.getSelectedItem().toString()
				+ carnumEdit.getText().toString().trim());
		CommonHelper.showProgress(this, "");
		HttpUtil.XutilsPost(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				KLog.json(result);
				CommonHelper.closeProgress();
				try {
					JSONObject jsonObj = new JSONObject(result);
					if (CommonHelper.CheckResoult(jsonObj)) {
						
						CommonHelper.UtilToast(CardInfoActivity.this, "保存成功！");
						
						// Result code 20 tells the starting activity that the save succeeded; the
						// activity closes only on a server-approved response.
						CardInfoActivity.this.setResult(20);
						CardInfoActivity.this.finish();
						
											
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
			public void onCancelled(Callback.CancelledException cex) {

			}

			@Override
			public void onFinished() {

			}
		});
	}
	

}

/*
 * Shows the current user's saved car, or a hint with an add button when none exists. Each onResume
 * calls GetCarByMasterId, which posts the stored phone number and reads the first returned record.
 * initViewfromServer turns that record's numeric codes into text by indexing the pinyin-sorted
 * brand list and the colour, district and city resource arrays. The add, modify and certify
 * controls open other activities, and the data is fetched again when the fragment resumes.
 */
package com.privetix.lovedating.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.privetix.lovedating.R;
import com.privetix.lovedating.bean.HaocheBean;
import com.privetix.lovedating.net.HttpUtil;
import com.privetix.lovedating.util.CommonHelper;
import com.privetix.lovedating.util.LogTag;
import com.privetix.lovedating.util.PingYinUtil;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.http.Header;

public class CardInfoFragment extends Fragment implements View.OnClickListener
{
	RelativeLayout layout_hint,layout_main;
	private Button btn_add;
	private TextView tv_modify,tv_certify,tv_num,tv_brand,tv_color;	
	/**
	 * Brand names in pinyin order; numeric brand codes from the server are used as indexes into
	 * this sorted order.
	 */
	private List<String> branddata = null;
	SharedPreferences spPreferences;
	SharedPreferences.Editor editor;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		spPreferences = MyApplication.getApplication().sPreferences;
		editor = spPreferences.edit();
		// The progress dialog opened here is closed in the GetCarByMasterId callbacks.
		CommonHelper.showProgress(getActivity(), null);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View parentView = inflater.inflate(R.layout.carinfo_fragment, container,
				false);
		initView(parentView);
		return parentView;
	}

	private void initView(View view)
	{
		layout_hint = (RelativeLayout) view.findViewById(R.id.layout_hint);
		layout_main = (RelativeLayout) view.findViewById(R.id.layout_main);
		btn_add = (Button) view.findViewById(R.id.btn_add);
		btn_add.setOnClickListener(this);
		tv_certify = (TextView) view.findViewById(R.id.tv_certify);
		tv_modify = (TextView) view.findViewById(R.id.tv_modify);
		tv_modify.setOnClickListener(this);
		tv_certify.setOnClickListener(this);
		tv_num = (TextView) view.findViewById(R.id.tv_num);
		tv_color = (TextView) view.findViewById(R.id.tv_color);
		tv_brand = (TextView) view.findViewById(R.id.tv_brand);
		
		// Arrays.asList is a view over HaocheBean.carArray, so sorting this list also reorders
		// that shared array.
		branddata = Arrays.asList(HaocheBean.carArray);
		Collections.sort(branddata, new Comparator<String>() {

			@Override
			public int compare(String lhs, String rhs) {
				// Any exception leaves result at 0, so those two names compare as equal.
				int result = 0;
				try {
					String left = lhs;
					String right = rhs;
					// 多音字“长”，手动指定拼音
					if (left.equals("长安"))
						left = "CHANGAN";
					if (left.equals("长城"))
						left = "CHANGCHENG";
					if (right.equals("长安"))
						right = "CHANGAN";
					if (right.equals("长城"))
						right = "CHANGCHENG";

					result = PingYinUtil.getPingYin(left).toUpperCase()
							.compareTo(PingYinUtil.getPingYin(right).toUpperCase());
				} catch (Exception ex) {

				}
				return result;
			}
		});
	}

	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
		// btn_add falls through to tv_modify, so adding and modifying both open CardInfoActivity
		// with no extras.
		case R.id.btn_add:
			
		case R.id.tv_modify:
		
				Intent intent = new Intent(getActivity(), CardInfoActivity.class);
				startActivity(intent);
			
			break;
		case R.id.tv_certify:
			Intent intent2 = new Intent(getActivity(), CertifyActivity.class);
			startActivity(intent2);
			
			break;
		default:
			break;
		}
	}

	
	public void GetCarByMasterId(){
		
		RequestParams params = new RequestParams();
		// The lookup key is the "usertel" preference, sent as "" when it is not stored.
		params.put("id",spPreferences.getString("usertel","") );	
		
		HttpUtil.post("/GetCarByMasterId", params, new AsyncHttpResponseHandler()
		{
			@Override
			public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error)
			{
				if (responseBody != null)
					Log.e("HttpUtil.sendPost", "HttpUtil.sendPost++++"+ new String(responseBody));
			
				CommonHelper.closeProgress();
				if (getActivity() != null)
					Toast.makeText(getActivity(), "获取失败!请检查网络连接", Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers,byte[] responseBody)
			{
				if (responseBody != null) {
					LogTag.e("HttpUtil.sendPost", "HttpUtil.sendPost++++"+ new String(responseBody));
					
					CommonHelper.closeProgress();
					// Only the first array element is used; each field stays null when its key is
					// missing, and initViewfromServer skips null or blank fields.
					com.alibaba.fastjson.JSONArray jsonarray = JSONArray.parseArray(new String(responseBody));
					if (jsonarray.size()>0) {
						
						JSONObject json = jsonarray.getJSONObject(0);
						
						String carbrand=null;
						String carcolor=null;
						String carnum=null;
						
						if (json.containsKey("car_brand")) {
							carbrand = json.getString("car_brand");
						}
						
						if (json.containsKey("car_color")) {
							carcolor = json.getString("car_color");
						}
					
						if (json.containsKey("car_num")) {
							carnum = json.getString("car_num");
						}
						
						
						initViewfromServer(carbrand, carcolor, carnum);
						
					}else{
						
						// An empty array means no car is registered, so the add hint is shown
						// instead of the details.
						layout_main.setVisibility(View.GONE);
						layout_hint.setVisibility(View.VISIBLE);
						
					}
					
				}else CommonHelper.UtilToast(getActivity(), "获取失败！");
				
			
			}
		});
	
	}


	
	/**
	 * Each code is a number in text form used as an array index; fields that are absent or blank
	 * leave their TextView unchanged, and the main layout is shown in every case.
	 */
	protected void initViewfromServer(String carbrand2, String carcolor2, String carnum) {
		
		if (carbrand2 !=null && carbrand2.trim().length()>0) {
			tv_brand.setText(branddata.get(Integer.valueOf(carbrand2)));
		}
		
		
		if (carcolor2 !=null && carcolor2.trim().length()>0) {
			tv_color.setText(MyApplication.getApplication().getResources().getStringArray(R.array.colors)[Integer.valueOf(carcolor2)]);
		}
		
		// The plate needs more than 5 characters: two digits index the district array, two the
		// city array, and the rest is shown as is; for example "0312ABCDE" gives district[3] +
		// city[12] + "ABCDE".
		if (carnum !=null && carnum.trim().length()>5) {
			
			String district = MyApplication.getApplication().getResources().getStringArray(R.array.district)[Integer.valueOf(carnum.substring(0, 2))];
			String city = MyApplication.getApplication().getResources().getStringArray(R.array.citys)[Integer.valueOf(carnum.substring(2, 4))];
			
			tv_num.setText(district+city+carnum.substring(4));
		}
		
		
		layout_main.setVisibility(View.VISIBLE);
		layout_hint.setVisibility(View.GONE);
		
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Fetching on every resume refreshes the display after CardInfoActivity saves and
		// finishes.
		GetCarByMasterId();
	}
	
	
}

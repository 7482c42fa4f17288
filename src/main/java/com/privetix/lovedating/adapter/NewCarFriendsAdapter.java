/*
 * Fills the rows of a user list from PyUser objects. Each row shows an age badge colored by sex, a
 * percentage score, the name and an avatar loaded through the shared ImageLoader. For each row it
 * binds, getView posts the user's username to /GetCarByMasterId. The first record of the reply
 * goes to initCarinfo, which turns the numeric brand, color and plate codes into text using the
 * brand list and string array resources. The text view's tag holds the username whose reply may
 * write into it. The brand list is re-sorted by pinyin before each lookup, so brand codes index
 * that sorted order.
 */
package com.privetix.lovedating.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.privetix.lovedating.R;
import com.privetix.lovedating.activity.MyApplication;
import com.privetix.lovedating.bean.HaocheBean;
import com.privetix.lovedating.bean.PyUser;
import com.privetix.lovedating.net.HttpUtil;
import com.privetix.lovedating.util.CommonHelper;
import com.privetix.lovedating.util.LogTag;
import com.privetix.lovedating.util.PingYinUtil;
import com.privetix.lovedating.view.RoundImageView;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.http.Header;

public class NewCarFriendsAdapter extends BaseAdapter{
	/**
	 * The context-only constructor sets this to 1 and the list constructor sets it to 0.
	 */
	private int flag=0;
	private Context context;
	private List<PyUser> list;
	/**
	 * Default image options. getView replaces this field on every row with a version that also
	 * shows the empty-photo drawable for an empty URI or a failed load.
	 */
	DisplayImageOptions options = new DisplayImageOptions
            .Builder().cacheInMemory(true)
            .cacheOnDisk(true) 
            .build();
	/**
	 * Application preferences, assigned only by the context-only constructor.
	 */
	SharedPreferences tempsp;
	/**
	 * Brand names in pinyin order. A car_brand code is an index into this list, so its order
	 * decides which name a code maps to. It is null until initCarBrand runs.
	 */
	public List<String> branddata;
	public NewCarFriendsAdapter(Context context) {
		super();
		this.context = context;
		this.flag=1;
		// Starts with an empty list of its own that setDataList fills. branddata stays null here
		// until the first car reply reaches initCarinfo.
		this.list = new ArrayList<PyUser>();
		tempsp=MyApplication.getApplication().sPreferences;
	}
	
	public NewCarFriendsAdapter(Context context, List<PyUser> list) {
		super();
		// Keeps the caller's list itself, so setDataList later clears and refills that same list.
		this.list = list;
		this.context = context;
		this.flag=0;
		initCarBrand();
	}
	
	@Override
	public int getCount() {
		return null == list ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return null == list ? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override 
	public View getView(int position, View convertView, ViewGroup parent) {
		// The drawables are loaded again on every bind and given 24x24 bounds, because
		// setCompoundDrawables draws each drawable at its own bounds.
		Drawable dWoman = context.getResources().getDrawable(R.drawable.pfriend_woman_icon);
		dWoman.setBounds(0, 0, 24, 24);
		Drawable dMan = context.getResources().getDrawable(R.drawable.pfriend_man_icon);
		dMan.setBounds(0, 0, 24, 24);
		Drawable dRp = context.getResources().getDrawable(R.drawable.rp);
		dRp.setBounds(0, 0, 24, 24);
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = (View) LayoutInflater.from(context).inflate(R.layout.fujin_item, null);
			viewHolder = new ViewHolder();
			viewHolder.name = (TextView) convertView.findViewById(R.id.fujin_nickname);
			viewHolder.distance = (TextView)convertView.findViewById(R.id.fujin_distance);
			viewHolder.sexAge = (TextView)convertView.findViewById(R.id.fujin_sexAge);
			viewHolder.rp =(TextView)convertView.findViewById(R.id.fujin_rp);
			viewHolder.sign =(TextView)convertView.findViewById(R.id.fujin_sign);
			viewHolder.photo = (RoundImageView) convertView.findViewById(R.id.fujin_icon);
			viewHolder.time = (TextView) convertView.findViewById(R.id.fujin_time);
			
			convertView.setTag(viewHolder);
		}else {
			viewHolder =(ViewHolder) convertView.getTag();
		}
		// Ages below 10 get one more leading space: 7 gives "   7 " and 25 gives "  25 ".
		int age=list.get(position).getAge_layer();
		if(age<10){
			viewHolder.sexAge.setText("   "+age+" ");
		}else{
			viewHolder.sexAge.setText("  "+age+" ");
		}
		// getRp() is scaled by 100 as floating point, so a value of 0.5 shows as 50.0%.
		viewHolder.rp.setText(" 人品指数" + list.get(position).getRp() *100.0F+ "% ");
		viewHolder.rp.setCompoundDrawables(dRp, null, null, null);
		viewHolder.name.setText(""+list.get(position).getName());
		// Each row bind clears the car text and starts its own request; a reply is shown only if
		// the row still belongs to that user.
		viewHolder.sign.setText("");
		GetCarByMasterId(list.get(position).getUsername(),viewHolder.sign);
		
		// Sex "0" picks the woman icon and background; any other value, null included, picks the
		// man ones.
		if("0".equals(list.get(position).getSex())){//0女
			options = new DisplayImageOptions
		            .Builder().cacheInMemory(true)
		            .cacheOnDisk(true)
		            .showImageForEmptyUri(R.drawable.empty_photo)  
		            .showImageOnFail(R.drawable.empty_photo) 
		            .build();
			viewHolder.sexAge.setCompoundDrawables(dWoman, null, null, null);
			viewHolder.sexAge.setBackgroundResource(R.drawable.corner_shape_woman);
		}else{
			options = new DisplayImageOptions
		            .Builder().cacheInMemory(true)
		            .cacheOnDisk(true)
		            .showImageForEmptyUri(R.drawable.empty_photo)  
		            .showImageOnFail(R.drawable.empty_photo) 
		            .build();
			viewHolder.sexAge.setCompoundDrawables(dMan, null, null, null);
			viewHolder.sexAge.setBackgroundResource(R.drawable.corner_shape_man);
		}
		final ImageLoader mImageLoader = ImageLoader.getInstance();
		mImageLoader.displayImage(list.get(position).getIcon(), viewHolder.photo, options);
		return convertView;
	}
	/**
	 * Replaces the held list's contents with datalist's elements but does not notify the view of
	 * the change.
	 */
	public void setDataList(List<PyUser> datalist)
	{
		this.list.clear();
		this.list.addAll(datalist);
	}
	/**
	 * Cached in the row view's tag so recycled rows skip the findViewById lookups.
	 */
	static class ViewHolder {
		TextView name;
		TextView time;
		protected TextView distance;
		protected TextView sexAge;
		protected TextView rp;
		protected TextView sign;
		RoundImageView photo;
	}
	
	/**
	 * Builds text of the form "color brand districtcity***tail". The brand, color and plate values
	 * must parse as integers that index the brand list and the string arrays. The plate must be at
	 * least 8 characters: digits 0-1 give the district, digits 2-3 give the city, and the part
	 * from index 7 on is kept. A null value leaves the text empty; a non-numeric value throws.
	 */
	private void initCarinfo(String carbrand, String carcolor, String carnum,TextView tv_carinfo){
		if (carbrand == null || carcolor == null || carnum == null) {
			return;
		}
		//汽车信息
		initCarBrand();
		// Indexes the list sorted just above, so code 0 means the first brand in pinyin order.
		String brand = branddata.get(Integer.valueOf(carbrand)); // 品牌
		String color = context.getResources().getStringArray(R.array.colors)[Integer
				.valueOf(carcolor)]; // 颜色
		String district = context.getResources().getStringArray(R.array.district)[Integer
				.valueOf(carnum.substring(0, 2))];
		String city = context.getResources().getStringArray(R.array.citys)[Integer
				.valueOf(carnum.substring(2, 4))];
		String num = carnum.substring(7);
		tv_carinfo.setText(color+ " " + brand + " " + district + city
						+ "***" + num);
	}
	
	/**
	 * Arrays.asList is backed by HaocheBean.carArray, so the sort below also reorders that shared
	 * array in place.
	 */
	private void initCarBrand() {
		//车辆信息加载
		branddata = Arrays.asList(HaocheBean.carArray);

		// 进行字母排序
		Collections.sort(branddata, new Comparator<String>() {
			@Override
			public int compare(String lhs, String rhs) {
				int ret = 0;
				try {
					// Two brand names are swapped for fixed Latin spellings before pinyin
					// conversion, so they sort under those spellings.
					if(lhs.equals("长安")) {
						lhs = "CHANGAN";
					}
					if(lhs.equals("长城")) {
						lhs = "CHANGCHENG";
					}
					
					if(rhs.equals("长安")) {
						rhs = "CHANGAN";
					}
					
					if(rhs.equals("长城")) {
						rhs = "CHANGCHENG";
					}
					
					String temp1 = PingYinUtil.getPingYin(lhs).toUpperCase();
					String temp2 = PingYinUtil.getPingYin(rhs).toUpperCase();

					ret = temp1.compareTo(temp2);
				} catch (Exception e) {
				}
				// If conversion throws, ret stays 0 and the pair counts as equal.
				return ret;
			}

		});
	}

	/**
	 * 通过telnum获取车辆信息
	 */
	public void GetCarByMasterId(final String telnum,final TextView tv_carinfo) {
		// The tag records which user's reply this view now waits for; a later bind of the same
		// view overwrites it.
		tv_carinfo.setTag(telnum);
		RequestParams params = new RequestParams();
		params.put("id", telnum);
		HttpUtil.post("/GetCarByMasterId", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {
						// On failure the body is logged if present, the shared progress dialog is
						// closed and a toast reports the error.
						if (arg2 != null)
							Log.e("HttpUtil.sendPost", "HttpUtil.sendPost++++" + new String(arg2));
						CommonHelper.closeProgress();
						Toast.makeText(context, "获取车辆信息失败!请检查网络连接", Toast.LENGTH_SHORT)
								.show();
					}

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						// A null body shows a failure toast instead. Otherwise the progress dialog
						// is closed and only the first record of the array is used; an empty array
						// changes nothing.
						if (arg2 != null) {
							LogTag.e("HttpUtil.sendPost", "HttpUtil.sendPost++++" + new String(arg2));
							CommonHelper.closeProgress();
							JSONArray jsonarray = JSONArray.parseArray(new String(arg2));
							if (jsonarray != null) {
								if(jsonarray != null && jsonarray.size()>0) {
									JSONObject json = jsonarray.getJSONObject(0);
									String carbrand = null;
									if(json.containsKey("car_brand")) {
										carbrand = json.getString("car_brand");
									} 
									String carcolor = null;
									if(json.containsKey("car_color")) {
										carcolor = json.getString("car_color");
									} 
									String carnum = null;
									if(json.containsKey("car_num")) {
										carnum = json.getString("car_num");
									}
									// A missing key passes null, and initCarinfo then leaves the text empty.
									if (telnum == tv_carinfo.getTag() || (telnum != null && telnum.equals(tv_carinfo.getTag()))) {
										initCarinfo(carbrand, carcolor, carnum, tv_carinfo);
									}
								}
							}
						}else{
							CommonHelper.UtilToast(context, "获取失败！");
						}
					}
				});
	}
}

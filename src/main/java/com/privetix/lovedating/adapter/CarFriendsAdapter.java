/*
 * Feeds a list view of PyUser rows showing name, signature, age band, sex-coloured tag, photo and
 * a line of car details fetched per row from the server. The one-argument constructor starts with
 * an empty list that setDataList fills later, and its rows show the time since each user's last
 * modification. The two-argument constructor wraps the given list, and its rows show online or
 * offline status instead; the flag field selects between the two. Each getView call posts a
 * "/GetCarByMasterId" request for that row's user. The reply is decoded against the sorted brand
 * list and resource arrays, and it is written only if the row still carries that user's tag.
 */
package com.privetix.lovedating.adapter;

import android.content.Context;
import android.content.SharedPreferences;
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
import com.privetix.lovedating.util.TimeUtil;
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

public class CarFriendsAdapter extends BaseAdapter {

	private Context context;
	private List<PyUser> list;
	/**
	 * 1 for the empty-list constructor and 0 for the list-wrapping one; getView branches on flag >
	 * 0.
	 */
	private int flag;
	SharedPreferences tempsp;
	/**
	 * Brand names in pinyin order; a car_brand value from the server is used as an index into this
	 * order.
	 */
	public List<String> branddata;
	DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true).build();
	public CarFriendsAdapter(Context context) {
		this.context = context;
		this.flag = 1;
		this.list = new ArrayList<PyUser>();
		tempsp = MyApplication.getApplication().sPreferences;
	}

	public CarFriendsAdapter(Context context, List<PyUser> data) {
		this.list = data;
		this.context = context;
		this.flag = 0;
		initCarBrand();
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list == null ? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;

		if (convertView == null) {
			/* 获取渲染器 */
			LayoutInflater inflater = LayoutInflater.from(context);
			/* 渲染出所要获取View（进行复用） */
			convertView = inflater.inflate(R.layout.car_friends_layout, null);
			viewHolder = new ViewHolder();
			// 初始化界面涉及项的ID配置
			viewHolder.name = (TextView) convertView.findViewById(R.id.name);
			viewHolder.age = (TextView) convertView.findViewById(R.id.age);
			viewHolder.signature = (TextView) convertView
					.findViewById(R.id.signature);
			viewHolder.photo = (RoundImageView) convertView
					.findViewById(R.id.photo);
			viewHolder.time = (TextView) convertView.findViewById(R.id.time);
			viewHolder.tv_carinfo = (TextView) convertView.findViewById(R.id.tv_carinfo);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.time.setVisibility(View.VISIBLE);
		if (flag > 0) {
			CommonHelper
					.getRightDistanceFromDouble((list.get(position).getDistance()));
			// The interval text from TimeUtil gets a trailing space before it is shown.
			String value = TimeUtil
					.getTimeInterval(list.get(position).getModificationDate());
			value = value + " ";
			viewHolder.time.setText(value);
		} else {
			// A login status above 0 shows the first label, any other value the second.
			if (list.get(position).getLogin_statu() > 0) {
				viewHolder.time.setText("在线");
			} else {
				viewHolder.time.setText("不在线");
			}
		}
		viewHolder.name.setText("" + list.get(position).getName());
		String strsign = list.get(position).getSign();
		if (strsign != null) {
			viewHolder.signature.setText(strsign);
		} else {
			viewHolder.signature.setText("");
		}
		//查询车辆信息
		viewHolder.tv_carinfo.setText("");
		GetCarByMasterId(list.get(position).getUsername() , viewHolder.tv_carinfo);
		// 显示性别与年龄
		if ("0".equals(list.get(position).getSex())) {
			options = new DisplayImageOptions.Builder().cacheInMemory(true)
					.cacheOnDisk(true).showImageForEmptyUri(R.drawable.empty_photo)
					.showImageOnFail(R.drawable.empty_photo).build();
			viewHolder.age.setBackgroundColor(context.getResources().getColor(
					R.color.tag_girl));
			viewHolder.age.setCompoundDrawablesWithIntrinsicBounds(
					context.getResources().getDrawable(R.drawable.logo_girl),
					null, null, null);
		} else {
			options = new DisplayImageOptions.Builder().cacheInMemory(true)
					.cacheOnDisk(true).showImageForEmptyUri(R.drawable.empty_photo)
					.showImageOnFail(R.drawable.empty_photo).build();
			viewHolder.age.setBackgroundColor(context.getResources().getColor(
					R.color.tag_boy));
			viewHolder.age.setCompoundDrawablesWithIntrinsicBounds(
					context.getResources().getDrawable(R.drawable.logo_boy), null,
					null, null);
		}
		//年龄分层
		if (list.get(position).getAge_layer() != null && list.get(position).getAge_layer() > -1) {
			viewHolder.age.setText(context.getResources().getStringArray(
					R.array.ages)[(list.get(position).getAge_layer())]);
		}
		ImageLoader.getInstance()
				.displayImage(list.get(position).getIcon(), viewHolder.photo,
						options);
		return convertView;
	}

	static class ViewHolder {
		TextView name;
		TextView age;
		TextView signature;
		RoundImageView photo;
		TextView time;
		TextView tv_carinfo;
	}

	/**
	 * Empties the adapter's current list and appends every element of datalist, so the adapter
	 * keeps its own list object; callers still need notifyDataSetChanged.
	 */
	public void setDataList(List<PyUser> datalist) {
		list.clear();
		list.addAll(datalist);
	}
	/**
	 * 初始化车辆信息显示
	 */
	private void initCarinfo(String carbrand, String carcolor,
			String carnum , TextView tv_carinfo) {
		// If any field is missing, the row keeps the empty text set in getView.
		if (carbrand == null || carcolor == null || carnum == null) {
			return;
		}
		// Sorts the brand list again on each reply so brand indices follow the sorted order.
		this.initCarBrand();
		String brand = branddata.get(Integer.valueOf(carbrand));
		String color = context.getResources().getStringArray(R.array.colors)[Integer.valueOf(carcolor)];
		// Characters 0-1 and 2-3 of car_num are decimal indices into the district and citys
		// arrays, characters 4-6 are shown as "***", and the rest from index 7 is shown as is. For
		// example, "0312xyzAB" gives district[3], citys[12] and "AB".
		String district = context.getResources().getStringArray(R.array.district)[Integer.valueOf(carnum.substring(0,2))]; 
		String city = context.getResources().getStringArray(R.array.citys)[Integer.valueOf(carnum.substring(2,4))];
		String num = carnum.substring(7);
		tv_carinfo.setText(color+" "+brand+" "+district+city+"***"+num);
	}
	/**  
	* 初始化汽车品牌
	*/
	private void initCarBrand() {
		// Arrays.asList wraps HaocheBean.carArray without copying, so sorting here also reorders
		// that shared array.
		branddata = Arrays.asList(HaocheBean.carArray);
		Collections.sort(branddata, new Comparator<String>() {
			@Override
			public int compare(String lhs, String rhs) {
				try {
					// Two names get fixed Latin keys before the pinyin comparison. Any exception
					// while comparing makes the pair count as equal.
					if(lhs.equals("长安")) { lhs = "CHANGAN";}
					if(lhs.equals("长城")) { lhs = "CHANGCHENG";}
					if(rhs.equals("长安")) { rhs = "CHANGAN";}
					if(rhs.equals("长城")) { rhs = "CHANGCHENG";}
					return PingYinUtil.getPingYin(lhs).toUpperCase().compareTo(
							 PingYinUtil.getPingYin(rhs).toUpperCase());
				} catch (Exception e) {
				}
				return 0;
			}
		});
	}
	/**
	 * 查询车辆信息
	 */
	public void GetCarByMasterId(final String telnum,final TextView tv_carinfo) {
		// Tagging the view with the user id lets the callback check that the recycled row still
		// belongs to this user before writing.
		tv_carinfo.setTag(telnum);
		RequestParams params = new RequestParams();
		params.put("id", telnum);
		HttpUtil.post("/GetCarByMasterId", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {
						// On failure, any response body is logged, a progress indicator is closed
						// through CommonHelper, and a toast is shown.
						if (arg2 != null) {
							Log.e("HttpUtil.sendPost", "HttpUtil.sendPost++++"
									+ new String(arg2));
						}
						CommonHelper.closeProgress();
						Toast.makeText(context, "获取车辆信息失败!请检查网络连接", Toast.LENGTH_SHORT)
								.show();
					}

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						if (arg2 != null) {
							LogTag.e("HttpUtil.sendPost", "HttpUtil.sendPost++++"
									+ new String(arg2));
							CommonHelper.closeProgress();
							JSONArray jsonarray = JSONArray
									.parseArray(new String(arg2));
							// Only the first element of the reply array is used; an empty array
							// leaves the row unchanged.
							if (jsonarray != null && jsonarray.size() > 0) {
								JSONObject json = jsonarray.getJSONObject(0);
								String carbrand =null, carcolor=null ,carnum=null;
								if ( json.containsKey("car_brand")) {
									carbrand = json.getString("car_brand");
								}
								if ( json.containsKey("car_color")) {
									carcolor = json.getString("car_color");
								}
								if ( json.containsKey("car_num")) {
									carnum = json.getString("car_num");
								}
								//初始化汽车信息
								if (telnum == tv_carinfo.getTag() || (telnum != null && telnum.equals(tv_carinfo.getTag()))) {
									initCarinfo(carbrand,carcolor,carnum,tv_carinfo);
								}
							}
						} else {
							// A null body on success shows a toast and leaves the row unchanged.
							CommonHelper.UtilToast(context, "获取失败！");
						}
					}
				});
	}
}

/*
 * Shows nearby users in a pull-to-refresh list that loads page by page from /20/2001. Each request
 * sends the account user id, the current latitude and longitude, a sex and time-period filter, the
 * page number and a page size of 15. getDate stores the filter it is called with, so refresh and
 * load-more repeat it, while page tracks the last page requested. The static mhandler lets other
 * code restart at page 1 with a new sex and time taken from the message's Bundle.
 */
package com.privetix.lovedating.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.privetix.lovedating.R;
import com.privetix.lovedating.adapter.NewPyNearAdapter;
import com.privetix.lovedating.manager.MyAccountManager;
import com.privetix.lovedating.manager.MyLocationConstnatManager;
import com.privetix.lovedating.net.HttpUtil;
import com.privetix.lovedating.util.CommonHelper;
import com.privetix.lovedating.util.KLog;
import com.privetix.lovedating.util.ToastUtil;
import com.minking.imagecycleview.ADInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

import me.maxwin.view.XListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

public class NewFragment1 extends Fragment {
	private com.alibaba.fastjson.JSONArray jsonArr;
	 private DisplayImageOptions options;
	 /**
	  * Three banner image URLs; onCreate turns each one into an ADInfo.
	  */
	 private String[] imageUrls =new String[] {
	            HttpUtil.getAbsoluteUrl("/PyImage/img/py_3.jpg"),
	            HttpUtil.getAbsoluteUrl("/PyImage/img/py_2.jpg"),
	            HttpUtil.getAbsoluteUrl("/PyImage/img/py_1.jpg")
	    };
	 
	 private ArrayList<ADInfo> infos = new ArrayList<ADInfo>();
	 private int currMaxIndex = 0;
	 private int currMinIndex = 0;
	 private XListView lv;
	 private Context mcontext;
	 SharedPreferences sp;
	 NewPyNearAdapter baseAdapter;
	 /**
	  * Last page requested, starting at 1: refresh resets it, load-more increments it, and a
	  * failed load rolls it back.
	  */
	 int page =1;
	 /**
	  * All rows loaded so far, handed to the adapter after each successful page.
	  */
	 JSONArray arr = new JSONArray();
	 public static Handler mhandler;
	 String currentsex,currenttime;
	 int pagesize = 15;
	 
	 
	 @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Images show stub, empty-URI and error drawables, and are cached both in memory and on
		// disk.
		options = new DisplayImageOptions.Builder()
    	    	.showStubImage(R.drawable.icon_stub)
    	    	.showImageForEmptyUri(R.drawable.icon_empty)
    	    	.showImageOnFail(R.drawable.icon_error)
    	    	.cacheInMemory(true)
    	    	.cacheOnDisc(true)
    	    	.build();	
		for (int i = 0; i < imageUrls.length; i++) {
			ADInfo info = new ADInfo();
			info.setUrl(imageUrls[i]);
			// The content is "top-->" followed by the index, giving top-->0 to top-->2.
			info.setContent("top-->" + i);
			infos.add(info);
		}
		 sp = MyApplication.getApplication().sPreferences;
		 mcontext = getActivity();
	 }


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View	parentView = inflater.inflate(R.layout.new_fragment1, container, false);
		lv= (XListView) parentView.findViewById(R.id.fujin_xlv);
		lv.setPullLoadEnable(true);
		lv.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				lv.setRefreshTime("刚刚");
				page = 1;
				getDate(100,currentsex,currenttime);
			}

			@Override
			public void onLoadMore() {
				page ++;
				getDate(100,currentsex,currenttime);
			}
		});
		
		baseAdapter = new NewPyNearAdapter(getActivity());
		lv.setAdapter(baseAdapter);
		// The first load uses sex "2" and an empty time period.
		getDate(100,"2","");
		// Assigned after the first request is sent. Each message restarts at page 1 and reads sex
		// and time from its Bundle; a missing key gives null.
		mhandler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message arg0) {
				page = 1;
				getDate(100,arg0.getData().getString("sex"),arg0.getData().getString("time"));
				return false;
			}
		});
		return parentView;
	}
	
/**
 * Saving the filter here makes later refresh and load-more calls reuse whatever filter was last
 * requested.
 */
private void getDate(int distance,String sex,String time){
	currentsex = sex;
	currenttime = time;
	RequestParams params = new RequestParams(HttpUtil.getAbsoluteUrl("/20/2001"));
	 params.addBodyParameter("userid", MyAccountManager.getUserId());
	 params.addBodyParameter("latitude", MyLocationConstnatManager.getLatitude());
	 params.addBodyParameter("longitude",MyLocationConstnatManager.getLongitude());
	 params.addBodyParameter("timeperiod", time);
	 params.addBodyParameter("sex", sex);
	 params.addBodyParameter("page", page+"");
	 params.addBodyParameter("pagecount", pagesize+"");
	  HttpUtil.XutilsPost(params, new Callback.CommonCallback<String>() {
		@TargetApi(Build.VERSION_CODES.KITKAT)
		@Override
		public void onSuccess(String s) {
			try {
				KLog.json(s);
				if(CommonHelper.CheckResoult(new JSONObject(s))){
				JSONArray temp = new JSONObject(s).getJSONArray("results");
					// An empty page after the first turns off load-more and leaves the current
					// list as it is.
					if (page != 1 && temp.length() == 0) {
						lv.setPullLoadEnable(false);
					} else {
						// Later pages are appended, so a second page of 15 on top of 15 rows gives
						// 30; page 1 or an empty list replaces arr instead.
						if (arr.length() != 0 && page != 1) {
							arr = CommonHelper.joinJSONArray(arr, temp);
						} else {
							arr = temp;
						}
						
						lv.stopRefresh();
						lv.stopLoadMore();
						baseAdapter.setJSONObjects(arr);
						baseAdapter.notifyDataSetChanged();
						// A page shorter than 15 is treated as the last one: 9 results turn
						// load-more off, while a full 15 turns it on.
						if (temp.length() < pagesize) {
							lv.setPullLoadEnable(false);
						} else {
							lv.setPullLoadEnable(true);
						}
					}
				}else{
					// When the server reports no data, the page is rolled back, so after a failed
					// request for page 3 the next load-more asks for page 3 again.
					lv.stopRefresh();
					lv.stopLoadMore();
					if (page > 1) {
						page--;
					}
					ToastUtil.showShortToast(getActivity(), "获取附近数据为空");
				}
			} catch (JSONException e) {
				// Malformed JSON is only printed, and the list is left unchanged.
				e.printStackTrace();
			}
		}

		@Override
		public void onError(Throwable throwable, boolean b) {
			// Both indicators are stopped, the advanced page is rolled back, and the current list is kept.
			lv.stopRefresh();
			lv.stopLoadMore();
			if (page > 1) {
				page--;
			}
			ToastUtil.showShortToast(getActivity(), "获取附近陌生人数据失败");
		}

		@Override
		public void onCancelled(Callback.CancelledException e) {

		}

		@Override
		public void onFinished() {

		}
	  });
}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
	}
	@Override
	public void onResume() {
		super.onResume();
	}

}

/*
 * Shows a list of nearby users fetched from the server and lets the user narrow it through a
 * screening dialog. onCreate reads the tag list from the launching intent and seeds the filter
 * string. onResume then calls GetMyNears. GetMyNears builds request parameters from shared
 * preferences, the filter string and the tags, posts them to "/GetMyNears", and turns each
 * returned row into a PyNear for the adapter. Confirming the dialog replaces the filter string and
 * runs the same request again. Because the filter string is static, every instance of this
 * activity shares it.
 */
package com.privetix.lovedating.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.privetix.lovedating.R;
import com.privetix.lovedating.adapter.NearFriendsAdapter;
import com.privetix.lovedating.bean.PyNear;
import com.privetix.lovedating.net.HttpUtil;
import com.privetix.lovedating.util.KLog;
import com.privetix.lovedating.view.ChoseScreenDialog;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;

public class NearfriendsActivity extends Activity implements
		android.view.View.OnClickListener {
	private ListView listview_near;
	Context mContext;
	private List<PyNear> nearlistdata;
	DisplayImageOptions options;
	private NearFriendsAdapter mshortAdapter;
	ChoseScreenDialog dialog;
	/**
	 * JSON text of the filter fields, sent as "selectedField". It is overwritten in onCreate and
	 * again when the dialog is confirmed.
	 */
	private static String selectedFieldstring;
	/**
	 * Title bar height, read once in initview and handed to each screening dialog's constructor.
	 */
	private int measuredHeight;
	private TextView tv_screen;
	String tel;
	/**
	 * Tag strings, replaced in onCreate by the "tag" intent extra and joined with ";" in
	 * GetMyNears.
	 */
	ArrayList<String> value = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.activityList.add(this);

		mContext = this;
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).build();
		setContentView(R.layout.activity_nearfriends);
		initview();

		// 其它页面传来的数组，标示筛选的标签信息
		value = getIntent().getStringArrayListExtra("tag");

		// Each opening seeds the default filter of the account logged in now: the opposite of the
		// stored "xb" value, 1 when it is 0 and 0 otherwise.
		JSONObject jsonobj = new JSONObject();
		int sex = MyApplication.getApplication().sPreferences.getInt("xb",
				0);
		if (sex == 0) {
			// The key is literally "sex=", the same text GetMyNears searches for, so GetMyNears
			// leaves this default untouched.
			jsonobj.put("sex=", 1);
		} else {
			jsonobj.put("sex=", 0);
		}//筛选性别的异性
		selectedFieldstring = jsonobj.toJSONString();
	}

	private void initview() {
		RelativeLayout title = (RelativeLayout) findViewById(R.id.title);
		measuredHeight = title.getMeasuredHeight();
		TextView tv_screen = (TextView) findViewById(R.id.tv_screen);
		tv_screen.setOnClickListener(this);
		TextView back = (TextView) findViewById(R.id.btn_back);
		back.setOnClickListener(this);

		listview_near = (ListView) findViewById(R.id.lv_nearfriends);

		TextView tv_title = (TextView) findViewById(R.id.tv_title);// 设置标题
		if (getIntent().getStringExtra("title") != null) {
			tv_title.setText(getIntent().getStringExtra("title"));
		}
		mshortAdapter = new NearFriendsAdapter(this);
		listview_near.setAdapter(mshortAdapter);

		if (nearlistdata != null && nearlistdata.size() > 0) {
			mshortAdapter.setData(nearlistdata);
			mshortAdapter.notifyDataSetInvalidated();

			listview_near.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent intent = new Intent(NearfriendsActivity.this,
							UserDetailInfoActivity.class);
					intent.putExtra("tel", nearlistdata.get(position).getTel());
					startActivity(intent);
				}
			});
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_back:
			onBackPressed();
			break;
		case R.id.tv_screen:
			// A new dialog is built on every tap, and the same instance receives the OK and Cancel
			// callbacks below.
			dialog = new ChoseScreenDialog(this, "筛选", measuredHeight);
			KLog.d(measuredHeight);
			dialog.show();
			if (dialog.fistin) {
				dialog.initdata();
				dialog.fistin = false;
			} else {
				dialog.initView();
			}
			dialog.setItemOnClick(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					switch (v.getId()) {
					// 点击确定按钮
					case R.id.btn_ok:
						// initdata runs before the selections are read, so getSelectedFieldstring
						// sees the dialog's current state.
						dialog.initdata();
						// 获取接收筛选的数据，将所有参与完成筛选的字段生成json形式的字符串
						selectedFieldstring = dialog
								.getSelectedFieldstring(null);
						// If the request throws, the break skips dismiss and the dialog stays
						// open.
						try {
							GetMyNears();// 向服务器请求配对数据
						} catch (Exception e) {
							e.printStackTrace();
							break;
						}
						dialog.dismiss();
						break;

					case R.id.btn_cancel:// 点击取消按钮
						dialog.dismiss();
						break;
					default:
						break;
					}

				}
			}, R.id.btn_ok, R.id.btn_cancel);
			break;
		default:
			break;
		}
	}

	/**
	 * Assembles the request from preferences and fields, then returns at once. The list is filled
	 * later in the response callback.
	 */
	public void GetMyNears() throws Exception {
		RequestParams params = new RequestParams();
		SharedPreferences sp = MyApplication.getApplication().sPreferences;
		params.put("nickname", sp.getString("usernickname", ""));

		int sex = sp.getInt("xb", 0);

		// This is the user's own stored sex. The opposite-sex filter travels separately inside
		// selectedField.
		params.put("sex", sp.getInt("xb", 0));
		String avaturl = sp.getString("icon", "");
		// Only the file name after the last "/" is sent: "a/b/c.jpg" becomes "c.jpg". A value with
		// no "/" sends no icon.
		if (avaturl.length() > 0) {
			if (avaturl.contains("/")) {
				int ext = avaturl.lastIndexOf("/") + 1;
				avaturl = avaturl.substring(ext);
				params.put("icon", avaturl);
			}
		}
		// Ensures the filter always carries a sex condition. With xb = 0, an empty filter becomes
		// {"sex=":1}. A filter lacking the "sex=" text is parsed and gets the same key added. The
		// check is a plain substring test.
		if (selectedFieldstring == null || selectedFieldstring.length() == 0) {
			JSONObject j = new JSONObject();
			j.put("sex=", sex == 0 ? 1 : 0);
			selectedFieldstring = j.toJSONString();
		} else {
			if (!selectedFieldstring.contains("sex=")) {
				JSONObject j = JSON.parseObject(selectedFieldstring);
				j.put("sex=", sex == 0 ? 1 : 0);
				selectedFieldstring = j.toJSONString();
			}
		}
		// Each tag is followed by ";", so ["a","b"] is sent as "a;b;" and an empty list as "".
		StringBuffer tags = new StringBuffer();
		for (String temp : value) {
			tags.append(temp + ";");
		}

		params.put("tag", tags.toString());
		params.put("selectedField", selectedFieldstring);
		params.put("tel", sp.getString("usertel", ""));
		// These fixed coordinates are used when no location has been stored under these keys.
		params.put("longitude", sp.getString("logitude", "115.471619"));
		params.put("latitude", sp.getString("latitude", "35.247164"));

		// 调用工具中的方法提交请求
		HttpUtil.post("/GetMyNears", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// 根据返回的值，处理数据
				try {
					// The body is expected to be a JSON array of arrays. Each inner array is a
					// positional row, read by index below; index 9 is not read.
					List<Object[]> jsonlist = JSONArray.parseArray(
							new String(responseBody), Object[].class);
					// An empty or null result clears the list instead of keeping the previous
					// rows.
					if (jsonlist == null || jsonlist.size() < 1) {
						nearlistdata = null;
						mshortAdapter.setData(nearlistdata);
						mshortAdapter.notifyDataSetInvalidated();
					} else {
						nearlistdata = new ArrayList<PyNear>();
						for (Object[] data : jsonlist) {
							PyNear onenear = new PyNear();
							onenear.setId((Integer) data[0]);
							onenear.setFlag((Integer) data[5]);
							onenear.setTel((String) data[1]);
							// data[4] is taken as milliseconds since the epoch.
							java.util.Date dt = new Date((Long) data[4]);
							onenear.setTime(dt);
							// Going through a string accepts whatever numeric type the parser
							// produced for the coordinates.
							onenear.setLatitude(Double.valueOf("" + data[6]));
							onenear.setLongitude(Double.valueOf("" + data[7]));
							onenear.setIcon((String) data[8]);
							onenear.setNickname((String) data[3]);
							onenear.setSex((Integer) data[2]);
							onenear.setDistance(Double.valueOf("" + data[10]));

							onenear.setSign((String) data[13]);
							onenear.setTags((String) data[11]);
							onenear.setAgelayer((Integer) data[12]);
							nearlistdata.add(onenear);
						}
						// 将得到的数据设置到显示列表框中
						mshortAdapter.setData(nearlistdata);
						mshortAdapter.notifyDataSetInvalidated();

						// 设置列表项单击事件
						listview_near
								.setOnItemClickListener(new OnItemClickListener() {
									// The listener is reinstalled after each load and reads
									// nearlistdata at click time, so a position maps to the latest
									// rows.
									@Override
									public void onItemClick(AdapterView<?> parent,
											View view, final int position, long id) {
										Intent intent = new Intent(
												NearfriendsActivity.this,
												UserDetailInfoActivity.class);
										intent.putExtra("tel",
												nearlistdata.get(position).getTel());
										startActivity(intent);
									}
								});
					}
				} catch (JSONException e) {
					// A body that is not the expected array shows this message and returns, so the
					// "false" check below runs only after a successful parse.
					Toast.makeText(mContext, "附近没有P友用户！", Toast.LENGTH_LONG)
							.show();
					return;
				}
				if ("false".equals(new String(responseBody))) {
					Toast.makeText(mContext, "获取资料失败，请检查网络连接",
							Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				Toast.makeText(mContext, "获取资料失败", Toast.LENGTH_LONG).show();
			}
		});
	}

	public void updateView() {

	}

	/**
	 * The list is fetched again every time the screen becomes visible, including right after
	 * onCreate.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		try {
			GetMyNears();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	protected void onDestroy() {
		// Dismissing here keeps the dialog's window from outliving the activity.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		super.onDestroy();
	}
}

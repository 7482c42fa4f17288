/*
 * Activity for the user's friend list: on creation it reads the phone number saved under "usertel"
 * in the application's shared preferences and posts it to /GetMyFriends.
 */
package com.privetix.lovedating.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.privetix.lovedating.R;
import com.privetix.lovedating.net.HttpUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import me.maxwin.view.XListView;

import org.apache.http.Header;

public class MyFriendsActivity extends Activity implements
		View.OnClickListener, XListView.IXListViewListener {
	private ListView myFriendsLit;
	private MyApplication app;
	private SharedPreferences preference;
	private String usertel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_friends);
		app = (MyApplication) getApplication();
		// Reuses the preferences instance opened in MyApplication.onCreate, which Android runs
		// before any activity in the process is created.
		preference = app.sPreferences;
		// Yields an empty string when no phone number has been stored, and the request is still
		// sent with it.
		usertel = preference.getString("usertel", "");
		initView();
		requestMyFriends();
	}

	private void initView() {
		myFriendsLit = (ListView) findViewById(R.id.friendsList);
	}

	private void requestMyFriends() {
		RequestParams params = new RequestParams();
		params.put("tel", usertel);
		// HttpUtil.post sends the tel parameter asynchronously, so the callbacks run after
		// onCreate has returned.
		HttpUtil.post("/GetMyFriends", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
								  byte[] responseBody) {
				String jsonStr = new String(responseBody);
				// Expects a top-level JSON array; a JSON object response would make this cast
				// throw ClassCastException.
				JSONArray array = (JSONArray) JSON
						.parse(jsonStr);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
								  byte[] responseBody, Throwable error) {

			}
		});
	}

	@Override
	public void onRefresh() {
		
	}

	@Override
	public void onLoadMore() {
		
	}

	@Override
	public void onClick(View v) {
		
	}
}

/*
 * Shows the comment layout's list and text views, and calls requestMyFriends whenever the fragment
 * resumes or its handler receives any message. The phone number is read once from the
 * application's preferences in onCreate.
 */
package com.privetix.lovedating.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.privetix.lovedating.R;

public class MessageFragment extends Fragment implements View.OnClickListener{
	private MyApplication app;
	private Context mcontext;
	private SharedPreferences preference;
	private String usertel;
	private ListView myFriendsLit;
	private TextView tv_comment;
	/**
	 * Any message, whatever its what value, triggers the same request. The handler is bound to the
	 * looper of the thread that creates the fragment.
	 */
	private Handler handler = new Handler(){
		@Override	
		public void handleMessage(Message msg) {
			requestMyFriends();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (MyApplication) this.getActivity().getApplication();
		preference = app.sPreferences;
		// Defaults to an empty string when nothing is stored, so usertel is never null.
		usertel = preference.getString("usertel", "");
		mcontext = this.getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View parentView = inflater.inflate(R.layout.comment, container, false);
		myFriendsLit = (ListView) parentView.findViewById(R.id.lv_comment);
		tv_comment = (TextView) parentView.findViewById(R.id.tv_comment);
		return parentView;
	}
	@Override
	public void onClick(View arg0) {
	}
	@Override
	public void onResume() {
		super.onResume();
		// Runs each time the fragment returns to the foreground, so the request repeats on every
		// resume.
		requestMyFriends();
	}
	
	/**
	 * 请求好友列表
	 */
	private void requestMyFriends(){
		
	}

}

/*
 * Friends tab. It inflates the friend-list layout, fills listData with four sample entries (name,
 * message, time) and looks up the add button and the list view. The add button's listener takes no
 * action when clicked.
 */
package com.privetix.lovedating.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.privetix.lovedating.R;

import java.util.ArrayList;
import java.util.HashMap;

public class Fragment2 extends Fragment {
	
	Button btn_add_friend; 		// 添加外网好友
	ListView lv_friend;			// 外网好友列表
	
	ArrayList<HashMap<String, Object>> listData = new ArrayList<HashMap<String, Object>>();
	/**
	 * Working map used to build each entry; after initData it refers to the last entry added.
	 */
	HashMap<String, Object> map = new HashMap<String, Object>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View parentView = inflater.inflate(R.layout.activity_laiwang, container, false);
		
		// listData is a field, so each new view creation appends four more entries: a second pass
		// leaves 8.
		initData();
		btn_add_friend = (Button) parentView.findViewById(R.id.btn_add_friend);
		lv_friend = (ListView)parentView.findViewById(R.id.lv_friend);
		
		
		btn_add_friend.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
			}
		});
		
		return parentView;
	}

	
	
	private void initData(){
		// 添加示例用户对象
		map.put("name", "用户a");
		map.put("message", "淡定不");
		map.put("time", "三天前");
		listData.add(map);
		// A new map before each entry keeps the list entries from sharing one object.
		map = new HashMap<String,Object>();
		map.put("name", "用户b");
		map.put("message", "好冷啊");
		map.put("time", "一天前");
		listData.add(map);
		map = new HashMap<String,Object>();
		map.put("name", "用户c");
		map.put("message", "淡定不");
		map.put("time", "五分钟前");
		listData.add(map);
		map = new HashMap<String,Object>();
		map.put("name", "用户d");
		map.put("message", "测试测试");
		map.put("time", "三天前");
		listData.add(map);
		
	}
	
	
}

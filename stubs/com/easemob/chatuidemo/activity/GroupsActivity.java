// Stand-in for the Easemob demo's GroupsActivity: the groups the current user is in (name and member count); a row
// opens the group's ChatActivity. Views are built in code.
package com.easemob.chatuidemo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Groups come from the in-memory group manager on each resume; the demo's GroupsActivity also
 * offers creating a group.
 */
public class GroupsActivity extends Activity {
	private ListView listView;
	private List<EMGroup> groups = new ArrayList<EMGroup>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		TextView title = new TextView(this);
		title.setText("群聊");
		title.setTextSize(18);
		title.setPadding(24, 24, 24, 24);
		root.addView(title);
		TextView empty = new TextView(this);
		empty.setText("还没有加入群聊");
		empty.setPadding(24, 24, 24, 24);
		root.addView(empty);
		listView = new ListView(this);
		root.addView(listView);
		listView.setEmptyView(empty);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(GroupsActivity.this, ChatActivity.class);
				intent.putExtra("chatType", ChatActivity.CHATTYPE_GROUP);
				intent.putExtra("groupId", groups.get(position).getGroupId());
				startActivity(intent);
			}
		});
		setContentView(root);
	}

	@Override
	protected void onResume() {
		super.onResume();
		groups = EMGroupManager.getInstance().getAllGroups();
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (EMGroup g : groups) {
			rows.add(ChatActivity.row(g.getGroupName(), g.getMembers().size() + " 人"));
		}
		listView.setAdapter(ChatActivity.twoLineAdapter(this, rows));
	}
}

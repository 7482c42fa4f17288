// Stand-in for the Easemob demo's ChatAllHistoryFragment: the current user's conversations (peer and last message,
// newest first); a row opens ChatActivity. A support-v4 Fragment, as NewFragment2's FragmentTabHost hosts it.
package com.easemob.chatuidemo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Each row shows only the peer's name and last text, read again on each resume; the demo's
 * fragment also shows unread counts and message times.
 */
public class ChatAllHistoryFragment extends Fragment {
	private ListView listView;
	private final List<Map.Entry<String, EMMessage>> conversations = new ArrayList<Map.Entry<String, EMMessage>>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LinearLayout root = new LinearLayout(getActivity());
		root.setOrientation(LinearLayout.VERTICAL);
		TextView empty = new TextView(getActivity());
		empty.setText("暂无会话");
		empty.setPadding(24, 24, 24, 24);
		root.addView(empty);
		listView = new ListView(getActivity());
		root.addView(listView);
		listView.setEmptyView(empty);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Map.Entry<String, EMMessage> c = conversations.get(position);
				Intent intent = new Intent(getActivity(), ChatActivity.class);
				if (c.getValue().isGroupChat()) {
					intent.putExtra("chatType", ChatActivity.CHATTYPE_GROUP);
					intent.putExtra("groupId", c.getKey());
				} else {
					intent.putExtra("chatType", ChatActivity.CHATTYPE_SINGLE);
					intent.putExtra("userId", c.getKey());
				}
				startActivity(intent);
			}
		});
		return root;
	}

	@Override
	public void onResume() {
		super.onResume();
		conversations.clear();
		conversations.addAll(EMChatManager.getInstance().getLastMessages().entrySet());
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Map.Entry<String, EMMessage> c : conversations) {
			String name;
			if (c.getValue().isGroupChat()) {
				EMGroup group = EMGroupManager.getInstance().getGroup(c.getKey());
				name = group.getGroupName();
			} else {
				name = ChatActivity.displayName(getActivity(), c.getKey());
			}
			rows.add(ChatActivity.row(name, c.getValue().getText()));
		}
		listView.setAdapter(ChatActivity.twoLineAdapter(getActivity(), rows));
	}
}

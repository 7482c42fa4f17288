// Stand-in for the Easemob demo's ChatActivity: one conversation of the chat service, with a box to send text.
// Extras as the app puts them: "chatType" (1 single, 2 group; default 1), "userId" and "nickname" for a single chat,
// "groupId" for a group chat. Views are built in code.
package com.easemob.chatuidemo.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chatuidemo.db.UserDao;
import com.easemob.chatuidemo.domain.User;
import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Only text messages are shown and sent, read again from the in-memory chat service on resume and
 * after each send; the demo's ChatActivity also handles other message types such as images and
 * voice.
 */
public class ChatActivity extends Activity {
	public static final int CHATTYPE_SINGLE = 1;
	public static final int CHATTYPE_GROUP = 2;

	private boolean groupChat;
	private String toChatId;
	private ListView listView;
	private EditText editText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		groupChat = getIntent().getIntExtra("chatType", CHATTYPE_SINGLE) == CHATTYPE_GROUP;
		String title;
		if (groupChat) {
			toChatId = getIntent().getStringExtra("groupId");
			EMGroup group = EMGroupManager.getInstance().getGroup(toChatId);
			title = group != null ? group.getGroupName() : toChatId;
		} else {
			toChatId = getIntent().getStringExtra("userId");
			title = getIntent().getStringExtra("nickname");
			if (TextUtils.isEmpty(title)) {
				title = displayName(this, toChatId);
			}
		}

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		TextView titleView = new TextView(this);
		titleView.setText(title);
		titleView.setTextSize(18);
		titleView.setPadding(24, 24, 24, 24);
		root.addView(titleView);
		listView = new ListView(this);
		root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		LinearLayout bar = new LinearLayout(this);
		editText = new EditText(this);
		editText.setHint("输入消息");
		bar.addView(editText, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		Button send = new Button(this);
		send.setText("发送");
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendText();
			}
		});
		bar.addView(send);
		root.addView(bar);
		setContentView(root);
	}

	@Override
	protected void onResume() {
		super.onResume();
		refresh();
	}

	private void sendText() {
		String text = editText.getText().toString().trim();
		if (text.length() == 0) {
			return;
		}
		try {
			EMChatManager.getInstance().sendTextMessage(toChatId, groupChat, text);
			editText.setText("");
			refresh();
		} catch (EaseMobException e) {
			Toast.makeText(this, "发送失败：" + e.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}

	private void refresh() {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		String me = EMChatManager.getInstance().getCurrentUser();
		if (toChatId != null) {
			for (EMMessage m : EMChatManager.getInstance().getConversation(toChatId, groupChat)) {
				rows.add(row(m.getFrom().equals(me) ? "我" : displayName(this, m.getFrom()), m.getText()));
			}
		}
		listView.setAdapter(twoLineAdapter(this, rows));
		listView.setSelection(rows.size() - 1);
	}

	/** 联系人昵称，没有保存时用用户名 */
	static String displayName(Context context, String username) {
		User user = new UserDao(context).getUser(username);
		return user == null || TextUtils.isEmpty(user.getNick()) ? username : user.getNick();
	}

	static Map<String, String> row(String line1, String line2) {
		Map<String, String> row = new HashMap<String, String>();
		row.put("1", line1);
		row.put("2", line2);
		return row;
	}

	static SimpleAdapter twoLineAdapter(Context context, List<Map<String, String>> rows) {
		return new SimpleAdapter(context, rows, android.R.layout.simple_list_item_2, new String[] { "1", "2" },
				new int[] { android.R.id.text1, android.R.id.text2 });
	}
}

/*
 * Searches for other users by nickname or phone number and lists the matches. onCreate reads the
 * "type" extra. Typing echoes the text into a tappable row, and tapping that row sends the trimmed
 * text as the single "fNickname" query parameter, with the saved "usertel" preference as "myTel".
 * The JSON reply becomes Contact objects that are handed to SearchFriendAdapter, and onStop
 * cancels pending HttpUtil requests.
 */
package com.privetix.lovedating.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.privetix.lovedating.R;
import com.privetix.lovedating.adapter.SearchFriendAdapter;
import com.privetix.lovedating.bean.Contact;
import com.privetix.lovedating.bean.PyUser;
import com.privetix.lovedating.net.HttpUtil;
import com.privetix.lovedating.util.CommonHelper;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * @ClassName: SercherPyFriendActivity 
 * @Description: 搜索P友
 * 
 */
public class SercherPyFriendActivity extends Activity implements View.OnClickListener {
	private EditText et_search;
	private Context mcontext;
	private TextView btn_back;
	private RelativeLayout rl_search;
	private TextView tv_searcher_content;
	private Button et_search_del;
	private ListView lv_pyfriends;
	String type;
	private List<PyUser> list;
	private SearchFriendAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers this screen in the app-wide activity list kept by MyApplication.
		MyApplication.activityList.add(this);
		mcontext = this;
		setContentView(R.layout.activity_serarch_pyfriend);
		// Only the value "phone" changes behaviour, by routing the query as a phone number in
		// onClick; any other value, including null, searches by nickname.
		type = getIntent().getStringExtra("type");
		initView();

	}

	/** 
	* @Description: 初始化控件
	*/
	private void initView() {
		tv_searcher_content=(TextView) findViewById(R.id.tv_searcher_content);
		rl_search = (RelativeLayout) findViewById(R.id.rl_search);
		et_search_del = (Button) findViewById(R.id.et_search_del);
		btn_back = (TextView) findViewById(R.id.btn_back);
		et_search_del.setOnClickListener(this);
		btn_back.setOnClickListener(this);
		rl_search.setOnClickListener(this);
		lv_pyfriends = (ListView) findViewById(R.id.lv_pyfriends);
		adapter = new SearchFriendAdapter(mcontext);
		lv_pyfriends.setAdapter(adapter);
		et_search = (EditText) findViewById(R.id.et_search);
		et_search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Non-empty text shows the clear button and the echo row, and empty text hides the
				// row, so a search cannot be started with nothing typed.
				if (s != null && s.length() > 0) {
					et_search_del.setVisibility(View.VISIBLE);
					tv_searcher_content.setText(s);
					rl_search.setVisibility(View.VISIBLE);

				} else {
					rl_search.setVisibility(View.GONE);
					et_search_del.setVisibility(View.INVISIBLE);

				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.et_search_del:
			// Setting empty text also fires onTextChanged, which hides the row; the explicit GONE
			// below gives the same result.
			et_search.setText("");
			rl_search.setVisibility(View.GONE);
			break;
		case R.id.rl_search:
			// Trimmed, so "  abc " is sent as "abc"; text made only of spaces still shows the row
			// and is sent as an empty string.
			String text = et_search.getText().toString().trim();
			if ("phone".equals(type)) {
				SearchFriends(null, text);
			} else {
				SearchFriends(text, null);
			}
			break;
		}
	}

	/** 
	* @Description: 查找朋友 
	* @param fNickname
	* @param fTel
	*/
	private void SearchFriends(String fNickname, String fTel) {
		// Whichever argument is non-null is forwarded as the query, and the progress shown here is
		// closed by either response callback.
		CommonHelper.showProgress(mcontext, "");
		// 服务器按昵称或手机号匹配 fNickname
		requestUserInf(fNickname != null ? fNickname : fTel);
	}

	/** 
	* @Description: 请求用户信息
	* @param fNickname
	*/
	private void requestUserInf(String fNickname) {
		// Falls back to an empty string when no phone is stored, so the request still goes out
		// with an empty myTel.
		String mytel=MyApplication.getApplication().sPreferences.getString("usertel","");
		RequestParams params = new RequestParams();
		params.put("myTel", mytel);
		params.put("fNickname", fNickname);
		HttpUtil.get("/SearchFriends", params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				// Closed before any parsing, so the progress goes away even when the body is null
				// or cannot be parsed.
				CommonHelper.closeProgress();
				if (arg2 != null) {
				String result=new String(arg2);
				// 每项为 PyUser 的字段加 userid；flag 是我与他的关系（0 无，1 熟人，2 关注，4 黑名单），
				// 列表的 tag 里无关系记为 "3"（添加到熟人）；添加熟人时 relationuserid 取 mobilephone，即 userid
				com.alibaba.fastjson.JSONArray arr;
				try {
					arr = com.alibaba.fastjson.JSON.parseArray(result);
				} catch (com.alibaba.fastjson.JSONException e) {
					// A body that is not a JSON array leaves the previous results on screen and
					// shows no message.
					return;
				}
				List<Contact> contacts = new ArrayList<Contact>();
				// The arr != null guard turns a null parse result into an empty list, which then
				// clears the adapter.
				for (int i = 0; arr != null && i < arr.size(); i++) {
					com.alibaba.fastjson.JSONObject o = arr.getJSONObject(i);
					Contact contact = new Contact();
					contact.setName(o.getString("name"));
					contact.setMobilephone(o.getString("userid"));
					contact.setPhone(o.getString("username"));
					contact.setPhotoString(o.getString("icon"));
					// getIntValue gives 0 for a missing flag, so both a missing flag and flag 0
					// become tag "3"; flag 2, for example, gives tag "2".
					contact.setTag(o.getIntValue("flag") == 0 ? "3" : o.getString("flag"));
					contact.setLoginstatus(o.getIntValue("login_statu"));
					contacts.add(contact);
				}
				// notifyDataSetChanged makes the ListView redraw with the new contacts.
				adapter.setContacts(contacts);
				adapter.notifyDataSetChanged();
				}}
			
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				CommonHelper.closeProgress();
				// The loopj handler also calls this for HTTP error statuses, not only when the
				// network fails.
				Toast.makeText(SercherPyFriendActivity.this, "搜索好友失败！请检查网络连接", Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Abandons any search started here once the screen is no longer visible.
		HttpUtil.cancelRequest();
	}
}

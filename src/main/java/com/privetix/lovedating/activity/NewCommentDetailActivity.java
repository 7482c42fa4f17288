/*
 * Shows one comment and its replies in a list, and lets the logged-in user reply either to the
 * comment's author or to one of its replies. onCreate reads the user's phone and nickname from
 * preferences and the PyDiscuss from the intent. It then builds the list through initView and
 * toJSONArray, and posts SOFTINPUT_VISIBLE to mhandler to open the reply bar. Sending goes through
 * PublishReply, whose success posts message 1 back to mhandler; that handler appends the reply and
 * refreshes the adapter data. The static itemposition and itemsubposition carry the target row to
 * the keyboard listener, which scrolls the list so that row stays above the bar.
 */
package com.privetix.lovedating.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.privetix.lovedating.R;
import com.privetix.lovedating.adapter.CommentAdapter;
import com.privetix.lovedating.bean.PyDiscuss;
import com.privetix.lovedating.bean.PyReply;
import com.privetix.lovedating.manager.MyAccountManager;
import com.privetix.lovedating.net.HttpUtil;
import com.privetix.lovedating.util.CommonHelper;
import com.privetix.lovedating.view.CustomRelativeLayout;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewCommentDetailActivity extends Activity implements View.OnClickListener{

	private LinearLayout message_input_outer;
	private TextView btn_back;
	private Button ok;
	private EditText message_input;
	private TextView tv_title;
	
	public static final int SOFTINPUT_VISIBLE = 0x00;
	/**
	 * True while the reply bar is open; the back key and outside touches check it so they collapse
	 * the bar before doing anything else.
	 */
	private boolean reply_editext_visible;
	/**
	 * position is the list row of the reply target, and subposition is the index into discuss's
	 * reply list, or -1 for a reply to the comment itself.
	 */
	private int position;
	private int subposition;
	private String usertel;
	private String username;
	private PyDiscuss discuss;
	public Handler mhandler;
	private Context mContext;
	/**
	 * Height of the reply bar, read when the bar is opened; the keyboard listener subtracts it
	 * from the new layout height.
	 */
	private int editinputHight;
	ListView lv_pyq_detail;
	
	protected CommentAdapter mshortAdapter;
	public static int screenWidth;
	/**
	 * Static copies of position and subposition, read by the keyboard listener to find the row
	 * being answered; -1 again means the comment itself.
	 */
	public static int itemposition;
	public static int itemsubposition = -1;
	int oldflag = 1;
	/**
	 * Adapter source, holding at most the one discuss shown; initView fills it.
	 */
	List<PyDiscuss> shortData = new ArrayList<PyDiscuss>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.activityList.add(this);
		mContext = this;
		setContentView(R.layout.activity_new_notice_pyq_detail);
		SharedPreferences sp=MyApplication.getApplication().sPreferences;
		usertel=sp.getString("usertel", "");
		username =sp.getString("usernickname", "");
		discuss = (PyDiscuss) getIntent().getExtras().getSerializable("discuss");
		
		// Runs on the main thread, so the network callback and the adapter, which is given this
		// handler, change views and data through it.
		mhandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case SOFTINPUT_VISIBLE:
					reply_editext_visible = true;
					message_input_outer.setVisibility(View.VISIBLE);
					message_input.setFocusable(true);
					message_input.setFocusableInTouchMode(true);
					message_input.requestFocus();
					 editinputHight = message_input_outer.getHeight();
					//打开键盘
					Timer timer = new Timer();  
					timer.schedule(new TimerTask() {
						public void run() {  
							InputMethodManager inputManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
							inputManager.showSoftInput(message_input, 0);
						}  
					}, 300);
					
					// The message sent from onCreate carries no data, so getData returns an empty
					// Bundle and the defaults apply: row 0 and subposition -1, which aims the
					// reply at the comment's author.
					Bundle bundle = msg.getData();
					position = bundle.getInt("position", 0);
					subposition = bundle.getInt("subposition", -1);
					// The hint names the person being answered and falls back to their phone
					// number when the nickname is empty.
					if(subposition >= 0){
						String hisname = discuss.getReplyList().get(subposition).getFrom_name(); 
						if(TextUtils.isEmpty(hisname)){
							hisname = discuss.getReplyList().get(subposition).getFrom_tel();
						}
						message_input.setHint("回复："+hisname);
					}else{
						String hisname = discuss.getNickname(); 
						if(TextUtils.isEmpty(hisname)){
							hisname = discuss.getIssuetel();
						}
						message_input.setHint("回复："+hisname);
					}
					itemposition = position;
					itemsubposition = subposition;
					
					// The listener is replaced on every open and reads subposition at click time,
					// so a send targets the latest open; text that is only whitespace is rejected
					// with a toast.
					ok.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							if(message_input.getText().toString().trim().length()>0){
								if(subposition < 0){
									PublishReply(usertel, discuss.getIssuetel(), username, discuss.getNickname(), message_input.getText().toString(), discuss.getId());
								}else{
									// Answering a reply makes that reply's sender the recipient.
									PyReply tempreply =discuss.getReplyList().get(subposition);
									PublishReply(usertel, tempreply.getFrom_tel(), username, tempreply.getFrom_name(), message_input.getText().toString(), discuss.getId());
								}
							}else{
								CommonHelper.UtilToast(mContext, "回复内容不能为空！");
							}
						}
					});
					break;
				// Sent by PublishReply after the server accepts a reply. shortData holds only the
				// discuss object added in initView, so this also appends to discuss's own reply
				// list. The server answers only "true", so the reply has no id of its own here (the
				// comment's id would make a delete remove the whole comment).
				case 1:
					Bundle bundle_two = msg.getData(); 
					PyReply tempReply = new PyReply();
					tempReply.setContent(bundle_two.getString("content"));
					tempReply.setFrom_name(bundle_two.getString("from_name"));
					tempReply.setFrom_tel(bundle_two.getString("from_tel"));
					tempReply.setTo_name(bundle_two.getString("to_name"));
					tempReply.setTo_tel(bundle_two.getString("to_tel"));
					shortData.get(0).getReplyList().add(tempReply);
					mshortAdapter.setListData(toJSONArray());
					mshortAdapter.notifyDataSetChanged();
					break;
				// CommentAdapter deleted the user's own reply: later replies are counted without it
				case 2:
					discuss.getReplyList().remove(msg.arg2);
					break;
				}
			};
		};
		
		initView();
		
		// Opening the bar at once lets the screen start ready for a reply to the comment.
		if (discuss != null){
			Message msg = mhandler.obtainMessage();
			msg.what = SOFTINPUT_VISIBLE;
			msg.sendToTarget();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

	}
	
	private void initView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		message_input_outer = (LinearLayout) findViewById(R.id.message_input_outer);
		message_input = (EditText) findViewById(R.id.message_input);
		ok = (Button) findViewById(R.id.ok);
		btn_back = (TextView) findViewById(R.id.btn_back);
		lv_pyq_detail = (ListView) findViewById(R.id.lv_pyq_detail);
		btn_back.setOnClickListener(this);
		if(discuss!=null){
			// Points subposition at the last reply: with 3 replies it ends as 2, and with none as
			// -1. The first open of the bar then overwrites it with the Bundle value.
			subposition = discuss.getReplyList().size();
			// An evaluate value of "1" titles the screen as a positive review, and any other value
			// as a negative one.
			if(discuss.getEvaluate().equals("1")){
				tv_title.setText("好评");
			}else{
				tv_title.setText("差评");
			}
			shortData.clear();
			shortData.add(discuss);
		}
		// The adapter gets mhandler so that it can send message 2 after deleting a reply.
		mshortAdapter = new CommentAdapter(this, toJSONArray(), lv_pyq_detail, mhandler);
		lv_pyq_detail.setAdapter(mshortAdapter);
		if (subposition == 0) {
			subposition = -1;
		} else {
			subposition--;
		}
		
		CustomRelativeLayout customRelativeLayout = (CustomRelativeLayout) findViewById(R.id.main_layout);
		customRelativeLayout.setOnKeyboardChangeListener(new CustomRelativeLayout.KeyboardChangeListener() {
					@Override
					public void onKeyboardChange(int w, int h, int oldw, int oldh) {
					// offset is the new layout height minus the bar height. When the old height
					// exceeds offset by more than 100 px, the layout has shrunk, and this is taken
					// as the keyboard opening. For example, oldh 1800, h 1000 and a bar of 120
					// give offset 880, and 1800 - 880 = 920, so the list is repositioned.
					int offset = 	h-editinputHight;
					if (oldh - offset > 100) {
						if (mshortAdapter.getCount() > 0) {
							if (itemsubposition == -1) {
								// For a reply to the comment, the row after the target is placed
								// with its top at offset, which leaves the target just above the
								// bar. When the target is the last row, the target itself is
								// shifted up by its own height.
								if (itemposition <= mshortAdapter.getCount() - 2) {
									lv_pyq_detail.setAdapter(mshortAdapter);
									lv_pyq_detail.setSelectionFromTop(itemposition+1,offset);
								} else {
									lv_pyq_detail.setAdapter(mshortAdapter);
									lv_pyq_detail.setSelectionFromTop(itemposition,offset-mshortAdapter.getItemHeight(itemposition,-1));
								}
							} else {
								// For a reply to a reply, the height from getItemLVHeight decides
								// the placement, and nothing moves when that height is at most
								// offset.
								int tempheight = mshortAdapter.getItemLVHeight(itemposition, itemsubposition);
								if(tempheight > offset){
									// Each branch resets the adapter and then sets how far the
									// row's top sits from the list top, using heights reported by
									// CommentAdapter.
									lv_pyq_detail.setAdapter(mshortAdapter);
									if(tempheight>oldh){
										lv_pyq_detail.setSelectionFromTop(itemposition,tempheight%oldh-offset);
									}else{
										if(mshortAdapter.getItemHeight(itemposition, itemsubposition) < offset){
											lv_pyq_detail.setSelectionFromTop(itemposition,2*offset-tempheight);
										}else{
											lv_pyq_detail.setSelectionFromTop(itemposition,offset-mshortAdapter.getItemHeight(itemposition,itemsubposition));
										}
									}
								}
							}
						}
					} 
				}
		});
	}

	// CommentAdapter 的数据：评论和其中的回复
	private JSONArray toJSONArray() {
		JSONArray arr = new JSONArray();
		try {
			for (PyDiscuss d : shortData) {
				JSONArray replies = new JSONArray();
				for (PyReply r : d.getReplyList()) {
					// A reply sent from the logged-in phone number is tagged with the account's
					// user id, while other replies keep their sender's phone as fromuserid.
					replies.put(new JSONObject().put("fromusernickname", r.getFrom_name()).put("tousernickname", r.getTo_name())
							.put("commentcontent", r.getContent()).put("commentid", r.getCommentid())
							.put("fromuserid", usertel.equals(r.getFrom_tel()) ? MyAccountManager.getUserId() : r.getFrom_tel()));
				}
				// commenttime is always empty, and userid holds the author's phone number.
				arr.put(new JSONObject().put("nickname", d.getNickname()).put("commenttime", "")
						.put("commentcontent", d.getContent()).put("icon", d.getIcon())
						.put("userid", d.getIssuetel()).put("contentlist", replies));
			}
		} catch (JSONException e) {
			// On a JSONException, the rows added before the error are returned.
			e.printStackTrace();
		}
		return arr;
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.btn_back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Releasing back first collapses and clears an open reply bar, and finishes only when the
		// bar is closed. Both cases consume the event; every other key event goes to the default
		// dispatch.
		boolean flag = true;
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_UP) {
			if (reply_editext_visible) {
				reply_editext_visible = false;
				message_input_outer.setVisibility(View.GONE);
				message_input.setText("");
			} else {
				finish();
			}
		} else {
			flag = super.dispatchKeyEvent(event);
		}
		return flag;
	}

	/**
	 * 隐藏软键盘
	 */
	public static void hideSoftKeyboard(Activity act) {
		InputMethodManager inputMethodManager = (InputMethodManager) act
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		View focus = act.getCurrentFocus();
		if (focus != null) {
			inputMethodManager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only the start of a touch is checked, and the event is always passed on, so the touched
		// view still receives it.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// 获得当前得到焦点的View
			View v = getCurrentFocus();
			if (isShouldHideInput(v, ev)) {
				hideSoftInput(v.getWindowToken());
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	 // 根据EditText所在坐标和用户点击的坐标相对比，来判断是否隐藏键盘，因为当用户点击EditText时则不能隐藏  
    private boolean isShouldHideInput(View v, MotionEvent event) {  
        if (v != null && (v instanceof EditText)) {  
            int[] l = { 0, 0 };  
           v.getLocationInWindow(l);  
            int left = l[0],  
                    top = l[1],  
                    bottom = top + v.getHeight(),  
                    right = left + v.getWidth();  
            // Only the vertical band is compared: a touch within the EditText's rows keeps the
            // keyboard open, whatever its x position.
            if (event.getRawY() > top && event.getRawY() < bottom) {
                // 点击EditText的事件，忽略它。  
                return false;  
            } else {  
                return true;  
            }  
        }  
        // 如果焦点不是EditText则忽略
        return false;  
    }  
      
    /** 
     * 隐藏软键盘并收起回复输入框
     */  
    private void hideSoftInput(IBinder token) {  
        // A null token means nothing is focused, so nothing is hidden; otherwise an open reply bar
        // is also collapsed and its text cleared.
        if (token != null) {  
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);  
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);  
            if(reply_editext_visible){
				reply_editext_visible = false;
				message_input_outer.setVisibility(View.GONE);
				message_input.setText("");
			}
        }  
    }  
    
    /**
     * Posts the reply with discussid set to the comment's id; the subposition field sent to the
     * server is always 1.
     */
    private void PublishReply(final String from_tel, final String to_tel, final String from_name, final String to_name, final String content, final int discussid) {
		RequestParams params = new RequestParams();
		params.put("from_tel", from_tel);
		params.put("to_tel", to_tel);
		params.put("from_name", from_name);
		params.put("to_name", to_name);
		params.put("content", content);
		params.put("discussid", discussid);
		params.put("subposition", 1);
		HttpUtil.post("/PublishReply", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				// Only a body of exactly "true" counts as success; anything else, including an
				// empty body, shows the failure toast.
				if(arg2!=null&&"true".equals(new String(arg2))){
					Bundle b = new Bundle();
					// position and subposition are read when the answer arrives, not when the
					// request was sent.
					b.putInt("position", position);
					b.putInt("subposition", subposition);
					b.putString("from_tel", from_tel);
					b.putString("to_tel", to_tel);
					b.putString("from_name", from_name);
					b.putString("to_name", to_name);
					b.putString("content", content);
					b.putInt("discussid", discussid);
					Message msg = mhandler.obtainMessage();
					msg.what = 1;
					msg.setData(b);
					msg.sendToTarget();
					
					// After message 1 is queued, the bar is emptied and hidden and the keyboard is
					// closed.
					message_input.setText("");
					message_input_outer.setVisibility(View.GONE);
					hideSoftKeyboard(NewCommentDetailActivity.this);
				}else{
					CommonHelper.UtilToast(mContext, "回复失败！");
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				// On a network or HTTP failure, the body is logged if present and a toast is
				// shown, while the typed text is kept.
				Log.e("onFailureonFailure", "onFailureonFailure"+(arg2 != null ? new String(arg2) : ""));
				CommonHelper.UtilToast(mContext, "回复失败！请检查网络连接");

			}
		});
	}
}

/*
 * Shows the good and bad comments on one user, whose id arrives as the "id" extra, in two tabs,
 * and lets that user answer them. onResume fetches both lists through GetDiscuss, which stores
 * them in the static goodlist and badlist and sends each fragment's static handler a delayed
 * redraw message. Message 0 to mhandler, carrying "position" and "subposition", opens the reply
 * box, and its OK button calls PublishReply, which refetches the current tab's list on success.
 * Message 1 closes the box. Pending notices are moved from FragmentBottomTabPager.commentmessage
 * into the static noticedata, which CommentNoticeListActivity reads.
 */
package com.privetix.lovedating.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.privetix.lovedating.R;
import com.privetix.lovedating.bean.PyDiscuss;
import com.privetix.lovedating.manager.MyAccountManager;
import com.privetix.lovedating.net.HttpUtil;
import com.privetix.lovedating.util.CommonHelper;
import com.privetix.lovedating.util.KLog;
import com.privetix.lovedating.view.FragmentTabHost;
import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

public class CommentActivity extends FragmentActivity
{
	/**
	 * Message code for mhandler that moves pending notices into noticedata and shows btn_hint.
	 */
	public static final int SHOW_HINT_NOTICE = 4099;
	private FragmentTabHost mTabHost;
	/**
	 * Tab i hosts fragments[i] with tag "i", so tab 0 pairs with GetDiscuss type 1 and goodlist,
	 * and tab 1 pairs with type 0 and badlist.
	 */
	private final Class[] fragments = { GoodCommentFragment.class,BadCommentFragment.class};
	private LinearLayout message_input_outer;
	private EditText message_input;
	private Button ok;
	/**
	 * Index of the comment in goodlist or badlist, and of the reply inside its "contentlist", that
	 * the open reply box answers; a negative subposition targets the comment itself.
	 */
	private int position,subposition;
	/**
	 * Latest "results" arrays from GetDiscuss, read by index when a reply is built; they are
	 * static, so they outlive this screen, and they stay null until the first successful fetch.
	 */
	public static JSONArray goodlist,badlist,normallist;
	/**
	 * Only itemsubposition starts at -1; itemposition defaults to 0. Both copy position and
	 * subposition each time the reply box opens.
	 */
	public static int itemposition,itemsubposition = -1;
	/**
	 * Set to the input layout's height when the reply box opens.
	 */
	public static int editinputHight;
	/**
	 * Static, and replaced by a new handler each time initView runs, so senders reach the newest
	 * screen.
	 */
	public static Handler mhandler;
	/**
	 * Id of the user whose comments are shown; it is compared with the current user id to decide
	 * who may reply.
	 */
	public  static String discussedtel;
	private String usertel ,username;
	FragmentBottomTabPager.TabsAdapter mTabsAdapter;
	private RadioGroup mTabRg;
	RadioButton tab_rb_1,tab_rb_3;
	TextView title;
	/**
	 * True while the reply box is open; back and touch-outside handling close the box first when
	 * it is set.
	 */
	private boolean reply_editext_visible;
	private long mExitTime;
	/**
	 * Shared with CommentNoticeListActivity: appended here and cleared when that list is left.
	 */
	public static List<PyDiscuss> noticedata = new ArrayList<PyDiscuss>();
	private TextView btn_hint;
	private Context mContext;
	private boolean isClicked = false;
	/**
	 * Picks the endpoint in GetDiscuss: true when the viewed user is the current user.
	 */
	public static boolean ismycomment=false;

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_comment);
		usertel = MyAccountManager.getUserId();
		username = MyAccountManager.getNickName();
		// getStringExtra gives null when "id" is missing, and the equals call below would then
		// throw, so callers must pass it.
		discussedtel = getIntent().getStringExtra("id");
		if (!discussedtel.equals(MyAccountManager.getUserId()))
		{
			ismycomment = false;
		}
		else
		{
			ismycomment = true;
		}
		initView();//初始化评论内容和输入布局
		// Restores the tab by the tag "0" or "1" saved in onSaveInstanceState.
		if (savedInstanceState != null)
		{
			mTabHost.setCurrentTabByTag(savedInstanceState.getString("tab"));
		}
		final Button btnset = (Button)findViewById(R.id.btn_addcomment);
		btnset.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				Intent in1 = new Intent(CommentActivity.this,UserDetailInfo_More_PingLun.class);
				in1.putExtra("id", discussedtel);
				startActivity(in1);
			}
		});
		// Only visitors get the add-comment button; the owner of the profile replies through the
		// reply box instead.
		if (discussedtel.equals(usertel))
		{
			btnset.setVisibility(View.GONE);
		}
		else
			btnset.setVisibility(View.VISIBLE);
		TextView btn_new_user_back = (TextView)findViewById(R.id.btn_new_user_back);
		btn_new_user_back.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) {finish();}
		});
	}
	private void initView()
	{
		tab_rb_1 = (RadioButton)findViewById(R.id.tab_rb_1);
		tab_rb_3 = (RadioButton)findViewById(R.id.tab_rb_3);
		title = (TextView)findViewById(R.id.titletv);
		// Labels are changed only for visitors; the owner keeps the layout's own texts.
		if (!usertel.equals(discussedtel))
		{
			tab_rb_1.setText("Ta的好评");
			tab_rb_3.setText("Ta的差评");
			title.setText("Ta的评价");
		}
		btn_hint = (TextView) findViewById(R.id.btn_hint);
		btn_hint.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Opening the notice list moves the shared pending messages into noticedata first,
				// and message 4100 tells FragmentBottomTabPager they were consumed.
				isClicked = true;
				for (String temp:FragmentBottomTabPager.commentmessage)
				{
					noticedata.add(JSON.parseObject(temp, PyDiscuss.class));
				}
				FragmentBottomTabPager.commentmessage.clear();
				Intent hint = new Intent(CommentActivity.this, CommentNoticeListActivity.class);
				startActivity(hint);
				btn_hint.setVisibility(View.GONE);
				Message m = FragmentBottomTabPager.mhandler.obtainMessage();
				m.what = 4100;
				FragmentBottomTabPager.mhandler.sendMessage(m);
			}
		});
		// A positive "number" extra shows the notice button at once; the default 0 hides it.
		if (getIntent().getIntExtra("number", 0)>0)
		{
			btn_hint.setVisibility(View.VISIBLE);
		}
		else
		{
			btn_hint.setVisibility(View.GONE);
		}
		message_input_outer = (LinearLayout) findViewById(R.id.message_input_outer);
		message_input = (EditText) findViewById(R.id.message_input);
		ok = (Button) findViewById(R.id.ok);
		mTabHost = (FragmentTabHost)findViewById(android.R.id.tabhost);
		mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
		mTabRg = (RadioGroup)findViewById(R.id.tab_rg_menu);
		int count = fragments.length;
		// Tags and indicators are the index as text, "0" and "1".
		for (int i = 0; i < count; i++)
		{
			TabHost.TabSpec tabSpec = mTabHost.newTabSpec("" + i).setIndicator("" + i);
			mTabHost.addTab(tabSpec, fragments[i], null);
		}
		final View view1 = (View)findViewById(R.id.view1);
		final View view2 = (View)findViewById(R.id.view2);

		// Each radio change refetches the matching list, switches the tab and moves the highlight
		// colour between view1 and view2.
		mTabRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId)
			{
				switch (checkedId)
				{
					case R.id.tab_rb_1:
						GetDiscuss(discussedtel, 1);
						mTabHost.setCurrentTab(0);
						view1.setBackgroundColor(getResources().getColor(R.color.zise));
						view2.setBackgroundColor(getResources().getColor(android.R.color.white));
						break;
					case R.id.tab_rb_3:
						GetDiscuss(discussedtel, 0);
						mTabHost.setCurrentTab(1);
						view1.setBackgroundColor(getResources().getColor(android.R.color.white));
						view2.setBackgroundColor(getResources().getColor(R.color.zise));
						break;
					default:
						break;
				}
			}
		});
		// The no-argument Handler binds to the looper of the thread running initView, the main
		// thread here, so handleMessage can touch views.
		mhandler = new Handler()
		{
			@Override
			public void handleMessage(final Message msg)
			{
				super.handleMessage(msg);
				switch (msg.what)
				{
					case 0:
						// Only the profile owner gets a reply box; for visitors message 0 does
						// nothing.
						if (discussedtel.equals(MyAccountManager.getUserId()))
						{
							reply_editext_visible = true;
							message_input_outer.setVisibility(View.VISIBLE);
							message_input.setFocusable(true);
							message_input.setFocusableInTouchMode(true);
							message_input.requestFocus();
							Bundle bundle = msg.getData();
							position = bundle.getInt("position");
							subposition = bundle.getInt("subposition");
							itemposition = position;
							itemsubposition = subposition;
							editinputHight = message_input_outer.getHeight();
							// The keyboard is shown 300 ms later on the Timer's own thread, after
							// the input has been made visible and focused.
							final Timer timer = new Timer();
							timer.schedule(new TimerTask()
							{
								@Override
								public void run()
								{
									InputMethodManager inputManager =
													(InputMethodManager) mContext.getSystemService(
																	Context.INPUT_METHOD_SERVICE);
									inputManager.showSoftInput(message_input, 0);
								}
							}, 300);
							// On tab 0 the hint names the reply's author from goodlist; a negative
							// subposition gives the plain comment hint.
							if (mTabHost.getCurrentTab() == 0)
							{
								// A subposition of 0 or more means a reply to someone inside a
								// comment, so the hint names that reply's author. A negative one
								// means a top-level comment.
								if (subposition >= 0)
								{
									String hisname = null;
									try
									{
										hisname = goodlist.getJSONObject(position).getJSONArray("contentlist").getJSONObject(subposition).getString("fromusernickname");
									} catch (JSONException e)
									{
										e.printStackTrace();
									}
									message_input.setHint("回复：" + hisname);
								}
								else
								{
									message_input.setHint("评论：");
								}
							}
							else
							{
								// Tab 1 with a reply index reads the author from badlist; any
								// other case gets the plain comment hint.
								if (1==mTabHost.getCurrentTab()&& subposition>=0)
								{
									String hisname = null;
									try
									{
										hisname = badlist.getJSONObject(position).getJSONArray("contentlist").getJSONObject(subposition).getString("fromusernickname");
									} catch (JSONException e)
									{
										e.printStackTrace();
									}
									message_input.setHint("回复：" + hisname);
								}
								else
								{
									message_input.setHint("评论：");
								}

							}
							// A new listener is set on each open; it reads the position and
							// subposition fields when clicked.
							ok.setOnClickListener(new OnClickListener()
							{
								@Override
								public void onClick(View v)
								{
									// The tab at click time picks goodlist or badlist; text that
									// is only spaces is refused, but non-blank text is sent
									// untrimmed.
									if (mTabHost.getCurrentTab()==0)
									{
										//评论
										if (message_input.getText().toString().trim().length()>0)
										{
											try
											{
												// Below 0 replies to the comment's author with parent id "0"; 0 or
												// more replies to that reply's author with the reply as parent.
												JSONObject c = goodlist.getJSONObject(position);
												// Example: position 3, subposition 1 gives c =
												// goodlist[3] and to = its contentlist[1]; the reply
												// goes to to's "fromuserid" under c's "commentid"
												// with to's "commentid" as parent.
												JSONObject to = subposition < 0 ? c : c.getJSONArray("contentlist").getJSONObject(subposition);
												PublishReply(MyAccountManager.getUserId(), to.getString(subposition < 0 ? "userid" : "fromuserid"), message_input.getText().toString(),
																c.getString("commentid"), subposition < 0 ? "0" : to.getString("commentid"));
											} catch (JSONException e)
											{
												e.printStackTrace();
											}
										}
										else
										{
											CommonHelper.UtilToast(mContext,"回复内容不能为空！");
										}
									}
									else
									{
										//评论
										if (message_input.getText().toString().trim().length()>0)
										{
											try
											{
												// Below 0 replies to the comment's author with parent id "0"; 0 or
												// more replies to that reply's author with the reply as parent.
												JSONObject c = badlist.getJSONObject(position);
												// Same choice as on tab 0, but read from badlist:
												// with subposition -1, to is the comment itself and
												// the parent id is "0".
												JSONObject to = subposition < 0 ? c : c.getJSONArray("contentlist").getJSONObject(subposition);
												PublishReply(MyAccountManager.getUserId(), to.getString(subposition < 0 ? "userid" : "fromuserid"), message_input.getText().toString(),
																c.getString("commentid"), subposition < 0 ? "0" : to.getString("commentid"));
											} catch (JSONException e)
											{
												e.printStackTrace();
											}
										}
										else
										{
											CommonHelper.UtilToast(mContext,"回复内容不能为空！");
										}
									}
								}
							});
						}
						break;
					// Sent to close the box without touching its text or the keyboard.
					case 1:
						//隐藏输入布局
						reply_editext_visible = false;
						message_input_outer.setVisibility(View.GONE);
						break;
					// Parses every pending notice into noticedata, then clears the shared queue
					// and sends 4100 so the queue is not handled twice. A closed screen's handler
					// leaves them to the main screen's badge.
					case SHOW_HINT_NOTICE:
						if (isFinishing())
						{
							break;
						}
						isClicked=false;
						for (String temp:FragmentBottomTabPager.commentmessage)
						{
							PyDiscuss data = JSON.parseObject(temp, PyDiscuss.class);
							noticedata.add(data);
						}
						btn_hint.setVisibility(View.VISIBLE);
						FragmentBottomTabPager.commentmessage.clear();
						Message m = FragmentBottomTabPager.mhandler.obtainMessage();
						m.what = 4100;
						FragmentBottomTabPager.mhandler.sendMessage(m);
						break;
				}
			}
		};
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// Saves the tag of the current tab, "0" or "1", for onCreate to restore.
		outState.putString("tab", mTabHost.getCurrentTabTag());
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Both lists are refetched every time the screen returns; the two responses may arrive in
		// either order, since each writes its own list.
		GetDiscuss(discussedtel,1);
		GetDiscuss(discussedtel, 0);
	}

	/**
	 * avaluate 1 fetches goodlist and 0 fetches badlist. The owner's request sends only the user
	 * id and type; a visitor's also sends the "id" extra as "relationuserid".
	 */
	private void GetDiscuss(String tel,final int avaluate)
	{
		RequestParams params;
		if (ismycomment)
		{
			params = new RequestParams(HttpUtil.getAbsoluteUrl("/60/6009"));
			params.addBodyParameter("userid", MyAccountManager.getUserId());
			params.addBodyParameter("type", avaluate + "");
		}
		else
		{
			params = new RequestParams(HttpUtil.getAbsoluteUrl("/20/2004"));
			params.addBodyParameter("userid", MyAccountManager.getUserId());
			params.addBodyParameter("relationuserid", getIntent().getExtras().getString("id"));
			params.addBodyParameter("type", avaluate + "");
		}
	HttpUtil.XutilsPost(params, new Callback.CommonCallback<String>()
		{
			@Override
			public void onSuccess(String dt)
			{
				CommonHelper.closeProgress();
				KLog.json(dt);
				try
				{
					// A result that fails CheckResoult keeps the old list and shows a failure
					// toast.
					if (CommonHelper.CheckResoult(new JSONObject(dt)))
					{
						try
						{
							if (1==avaluate)
							{
								// The whole static list is replaced by the response's "results"
								// array, not merged.
								goodlist = new JSONObject(dt).getJSONArray("results");
								if (GoodCommentFragment.mhandler!=null)
								{
									// The delay gives the fragment time to be ready before it
									// redraws from the static list. A fragment whose view is made
									// later shows the list then.
									GoodCommentFragment.mhandler.sendEmptyMessageDelayed(0,500);
								}
							}
							else if(avaluate==0)
							{
								badlist = new JSONObject(dt).getJSONArray("results");
								if (BadCommentFragment.mhandler!=null)
								{
									BadCommentFragment.mhandler.sendEmptyMessageDelayed(0, 500);
								}
							}
						} catch (com.alibaba.fastjson.JSONException e)
						{
							CommonHelper.UtilToast(CommentActivity.this,"还没有评论！");
						}
					}
					else
					{
						CommonHelper.UtilToast(CommentActivity.this, "获取评论失败！请检查网络连接");
					}
				} catch (JSONException e)
				{
					e.printStackTrace();
				}
			}

			// On a network error only the progress dialog is closed, so the previous list stays on
			// screen.
			@Override
			public void onError(Throwable arg0, boolean arg1)
			{
				CommonHelper.closeProgress();
			}

			@Override
			public void onCancelled(Callback.CancelledException arg0)
			{
			}

			@Override
			public void onFinished()
			{
			}
		});
		
	}

	@Override
	protected void onResumeFragments()
	{
		super.onResumeFragments();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		boolean ret = true;
		// The back key acts on ACTION_UP and the event is consumed here, so default back handling
		// never runs: the first press closes an open reply box and clears its text, the next one
		// finishes.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP)
		{
			if (reply_editext_visible)
			{
				reply_editext_visible = false;
				message_input_outer.setVisibility(View.GONE);
				message_input.setText("");
			}
			else
			{
				finish();
			}
		}
		else
		{
			ret = super.dispatchKeyEvent(event);
		}
		return ret;
	}

	//隐藏虚拟键盘
	public static void hideSoftKeyboard(Activity activity)
	{
		// The activity must have a focused view, because getCurrentFocus() is dereferenced
		// directly.
		InputMethodManager inputMethodManager = (InputMethodManager) activity
						.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus()
						.getWindowToken(), 0);

	}
	//实现点击隐藏输入布局
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		// On each touch-down outside a focused EditText the keyboard and the reply box are closed;
		// the event is then dispatched as usual.
		if (ev.getAction() == MotionEvent.ACTION_DOWN)
		{
			View v = getCurrentFocus();
			if (isShouldHideInput(v, ev))
			{
				hideSoftInput(v.getWindowToken());
			}
		}
		return super.dispatchTouchEvent(ev);
	}
	/**
	 * Only the vertical band is checked: with a field whose top is 1000 and height 120, a touch
	 * with Y between 1000 and 1120 keeps the keyboard, even beside the field.
	 */
	private boolean isShouldHideInput(View v, MotionEvent event)
	{
		if (v != null && (v instanceof EditText))
		{
			int[] l = {
							0,
							0
			};
			v.getLocationInWindow(l);
			int left = l[0],
							top = l[1],
							bottom = top + v.getHeight(),
							right = left + v.getWidth();
			if (event.getRawY() > top && event.getRawY() < bottom)
			{
				return false;
			} else
				return true;
		}
		// 如果焦点不是EditText则忽略
		return false;
	}
	/**
	 * 动态隐藏软键盘
	 * @param token
	 */
	private void hideSoftInput(IBinder token)
	{
		// A null token does nothing; otherwise the keyboard is hidden and an open reply box is
		// also closed with its text cleared.
		if (token != null)
		{
			InputMethodManager manager = (InputMethodManager) getSystemService(
					Context.INPUT_METHOD_SERVICE);
			manager.hideSoftInputFromWindow(token,
					InputMethodManager.HIDE_NOT_ALWAYS);
			if (reply_editext_visible)
			{
				reply_editext_visible = false;
				message_input_outer.setVisibility(View.GONE);
				message_input.setText("");
			}
		}
	}
	/**
	 * Posts one reply under a progress dialog. On success it clears and hides the input, hides the
	 * keyboard and refetches only the current tab's list; a failed result check leaves the box and
	 * its text as they were.
	 */
	private void PublishReply(String tel,String totel,String content,String commentid,String paraentcommentid)
	{
		RequestParams p = new RequestParams(HttpUtil.getAbsoluteUrl("/20/2013"));
		p.addBodyParameter("commentid", commentid);
		p.addBodyParameter("paraentcommentid", paraentcommentid);
		p.addBodyParameter("content", content);
		p.addBodyParameter("fromuserid", tel);
		p.addBodyParameter("touserid", totel);
		CommonHelper.showProgress(this, "");
		HttpUtil.XutilsPost(p, new Callback.CommonCallback<String>()
		{

			@Override
			public void onSuccess(String dt)
			{
				CommonHelper.closeProgress();
				JSONObject data;
				try
				{
					KLog.json(dt);
					data = new JSONObject(dt);
					if (CommonHelper.CheckResoult(data))
					{
						CommonHelper.UtilToast(CommentActivity.this, "回复成功！");
						message_input.setText("");
						message_input_outer.setVisibility(View.GONE);
						((InputMethodManager) CommentActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE))
										.hideSoftInputFromWindow(message_input.getWindowToken(), 0);
						if (mTabHost.getCurrentTab()==0)
						{
							GetDiscuss(discussedtel,1);
						}
						else
						{
							GetDiscuss(discussedtel,0);
						}
					}
				} catch (JSONException e)
				{
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Throwable arg0, boolean arg1)
			{
				CommonHelper.closeProgress();
			}

			@Override
			public void onCancelled(Callback.CancelledException arg0)
			{

			}

			@Override
			public void onFinished()
			{

			}
		});
	}
	@Override
	protected void onStop() {
		super.onStop();
		// HttpUtil.cancelRequest is called whenever the screen stops; onResume fetches both lists
		// again when it returns.
		HttpUtil.cancelRequest();
	}
}

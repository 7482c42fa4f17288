/*
 * Shows the user's list of friends, first from the local SQLite cache and then refreshed from a
 * POST to /GetMyFriends, which also writes each returned user back into the "user" table under
 * relationflag. The list field is shared by the adapter, the click listeners and every callback,
 * and each load replaces it. Tapping a row opens UserDetailInfoActivity with that user.
 * Long-pressing a row opens a menu: delete calls /UpdateFriends and, on a "true" reply, removes
 * the row from the list and the table; blacklist calls the chat SDK on a worker thread. A static
 * handler exists only while the view does, and reloads the list from the database when it receives
 * message 0.
 */
package com.privetix.lovedating.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.privetix.lovedating.R;
import com.privetix.lovedating.adapter.FriendsAdapter;
import com.privetix.lovedating.bean.PyUser;
import com.privetix.lovedating.database.PySQLite;
import com.privetix.lovedating.net.HttpUtil;
import com.privetix.lovedating.util.CommonHelper;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.easemob.chat.EMContactManager;
import com.easemob.exceptions.EaseMobException;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.Serializable;
import java.util.List;

import org.apache.http.Header;

/**
 * 我的好友Fragement
 */
public class FriendlistFragment extends Fragment implements View.OnClickListener {

	private ListView                myFriendsLit;
	private TextView                tv_comment;
	FriendsAdapter                  adapter;
	private Context                 mcontext;
	private List<PyUser>            list;
	private MyApplication app;
	private String usertel;
	private SharedPreferences preference;
	ProgressDialog pd;
	/**
	 * Static so that other code can ask this list to reload by sending message 0. It is null
	 * before onCreateView and after onDestroyView, so senders must check for null.
	 */
	public static Handler mhandler = null;
	// 列表的关系标记：好友 1，PylistFragment 为 P友 2
	protected int relationflag = MyApplication.RELATION_FRIEND;

	/**
	 * Reads the stored phone number (empty string if none) and loads the cached users for
	 * relationflag, passed as a string. The adapter is built here so that onCreateView can attach
	 * it at once.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		app = (MyApplication) getActivity().getApplication();
		preference = app.sPreferences;
		usertel = preference.getString("usertel", "");
		mcontext = getActivity();
		list=PySQLite.getDbInstance(getActivity()).getUserDBlist(relationflag + "");
		
		adapter = new FriendsAdapter(mcontext, list);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View parentView = inflater.inflate(R.layout.comment, 	container, false);
		myFriendsLit = (ListView) parentView.findViewById(R.id.lv_comment);
		tv_comment = (TextView) parentView.findViewById(R.id.tv_comment);
		myFriendsLit.setAdapter(adapter);
		// The empty message is hidden only when the cache holds at least one user. Otherwise both
		// views keep the visibility set in the layout until the server reply arrives.
		if (list != null && list.size() > 0) {
			tv_comment.setVisibility(View.GONE);
			myFriendsLit.setVisibility(View.VISIBLE);
		}
		
		myFriendsLit.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(mcontext, UserDetailInfoActivity.class);
				// Reads the list field at click time, so after a refresh the position indexes the
				// newest list and not the cached one.
				intent.putExtra("tel", list.get(position).getUsername());
				intent.putExtra("flag", relationflag);
				Bundle bundle = new Bundle();
				bundle.putSerializable("user", (Serializable) list.get(position));
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		// Enables the long-press menu handled by onCreateContextMenu and onContextItemSelected.
		registerForContextMenu(myFriendsLit);
		// Created on the main thread. Only message 0 is acted on: the list is re-read from the
		// database and handed to the adapter, and any other value is ignored.
		mhandler = new Handler(){
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				if(msg.what == 0){
					getActivity().runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							list=PySQLite.getDbInstance(getActivity()).getUserDBlist(relationflag + "");
							if (list != null && list.size() >=0) {
								myFriendsLit.setVisibility(View.VISIBLE);
								adapter.setDataList(list);
								adapter.notifyDataSetChanged();
								tv_comment.setVisibility(View.GONE);
							}
						}
					});
				}
			};
		};
		// Runs after the views and the handler exist, because the response callback writes to
		// tv_comment and myFriendsLit.
		requestMyFriends();
		return parentView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The refresh handler goes with this list's view, so no refresh reaches a list that has left its screen.
		mhandler = null;
	}
	
	/**
	 * 获取好友列表
	 */
	private void requestMyFriends(){
		RequestParams params = new RequestParams();
		params.put("tel", usertel);
		params.put("flag", relationflag);
		HttpUtil.post("/GetMyFriends", params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				// The body is decoded with the platform default charset. A body of "[]" or ""
				// counts as having no friends and shows the empty message.
				String jsonStr= new String(responseBody);
				if (jsonStr != null && !jsonStr.equals("[]") && !jsonStr.equals("")) {
					tv_comment.setVisibility(View.GONE);
					try {
						// If parsing fails, the list field keeps its previous contents, but the
						// list view is hidden and the empty message is shown.
						list = JSON.parseArray(jsonStr, PyUser.class);
					} catch (JSONException e) {
						tv_comment.setVisibility(View.VISIBLE);
						myFriendsLit.setVisibility(View.GONE);
						return ;
					}

					if (list != null && list.size() >= 1) {
						
						for(PyUser temp:list){
							//查询数据库是否有该用户，没有就添加数据，否则做更新操作
							Cursor cusor=PySQLite.getDbInstance(mcontext).queryTable("user", null, "username=?", new String[]{temp.getUsername()}, null, null, null, null);
							if(cusor!=null && cusor.getCount()==0){
								PySQLite.getDbInstance(mcontext).insertDb(temp,relationflag);//修改好友状态
							}
							else if(cusor.moveToFirst()){
								PySQLite.getDbInstance(mcontext).updateDb(temp, relationflag, temp.getUsername());//修改好友状态
							}
							// Each cursor is closed inside the loop, so only one is open at a
							// time.
							cusor.close();
						}
						adapter.setDataList(list);
						adapter.notifyDataSetChanged();
						tv_comment.setVisibility(View.GONE);
						myFriendsLit.setVisibility(View.VISIBLE);
						// Replaces the listener set in onCreateView with one that behaves the
						// same, reading the now-refreshed list field.
						myFriendsLit.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							
							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
								Intent intent = new Intent(mcontext, UserDetailInfoActivity.class);
								intent.putExtra("tel", list.get(position).getUsername());
								intent.putExtra("flag", relationflag);
								Bundle bundle = new Bundle();
								bundle.putSerializable("user", (Serializable) list.get(position));
								intent.putExtras(bundle);
								startActivity(intent);
							}
						});
					} else {
						tv_comment.setVisibility(View.VISIBLE);
						myFriendsLit.setVisibility(View.GONE);
					}
				} else {
					tv_comment.setVisibility(View.VISIBLE);
					myFriendsLit.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				// On a network failure only a toast is shown, and whatever the cache put on screen
				// stays there.
				Toast.makeText(mcontext, "获取好友列表失败！", Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void onClick(View v) {
	}
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		getActivity().getMenuInflater().inflate(R.menu.mange_contact, menu);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// The menu position indexes the list field, so it matches the row that was long-pressed.
		int pos = ((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).position;
		if (item.getItemId() == R.id.delete_contact) {
			// Flag 0 asks the server to end the friendship. The position is passed along so that
			// the row can be removed on success.
			AddFriends(usertel, list.get(pos).getUsername(), 0, list.get(pos), pos);
		} else if (item.getItemId() == R.id.add_to_blacklist) {
			moveToBlacklist(list.get(pos).getUsername());
		} else {
			return super.onContextItemSelected(item);
		}
		return true;
	}
	/**
	 * 解除和添加好友关系
	 * @param mytel
	 * @param friendtel
	 * @param flag
	 */
	private void AddFriends(final String mytel, final String friendtel, final int flag, final PyUser user,final int posion) {
		RequestParams params = new RequestParams();
		params.put("mytel", mytel);
		params.put("friendtel", friendtel);
		params.put("flag", flag);
		// Sends a GET request with both phone numbers and the flag. The reply body must be exactly
		// "true" to count as success.
		HttpUtil.get("/UpdateFriends", params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				//解除好友关系
				if (responseBody != null && "true".equals(new String(responseBody))) {
					//在UI线程上删除列表中的对应项
					getActivity().runOnUiThread(new Runnable() {

						@Override
						public void run() {
							// Removes the row only if the position is still inside the list, which
							// may have been replaced since the menu opened. For example, with a
							// size of 3, position 2 is removed and position 3 is skipped.
							if(posion <=list.size()-1){
							list.remove(posion);
							myFriendsLit.setVisibility(View.VISIBLE);
							adapter.setDataList(list);
							adapter.notifyDataSetChanged();
							tv_comment.setVisibility(View.GONE);
							}
						}
					});
					//更新数据库
					PySQLite.getDbInstance(mcontext).deleteTable("user", "username=?", new String[]{friendtel});
					//结束等待框
					if(pd!=null&&pd.isShowing()){
						pd.cancel();
					}
					//解除好友操作成功后执行
					if(flag == 0){
						String st2 = getResources().getString(R.string.release_relation_success);
						CommonHelper.UtilToast(mcontext, st2);
					}
				} else {
					CommonHelper.UtilToast(mcontext, "操作失败！请重新操作");
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				CommonHelper.UtilToast(mcontext, "操作失败！请重新操作");
			}
		});

	}

	/**
	 * 把user移入到黑名单
	 */
	private void moveToBlacklist(final String username) {
		// The activity and the strings are captured on the main thread before the worker thread
		// starts, and the worker thread uses only these captured values.
		final Activity activity = getActivity();
		final ProgressDialog pd = new ProgressDialog(activity);
		String st1 = getResources().getString(R.string.Is_moved_into_blacklist);
		final String st2 = getResources().getString(
				R.string.Move_into_blacklist_success);
		final String st3 = getResources().getString(
				R.string.Move_into_blacklist_failure);
		pd.setMessage(st1);
		pd.setCanceledOnTouchOutside(false);
		pd.show();
		// The SDK call blocks, so it runs off the main thread. Both the success path and the
		// failure path post back to the main thread to dismiss the dialog and show a toast.
		new Thread(new Runnable() {
			public void run() {
				try {
					// 调用sdk的移入黑名单方法
					EMContactManager.getInstance().addUserToBlackList(username, false);
					activity.runOnUiThread(new Runnable() {
						public void run() {
							pd.dismiss();
							Toast.makeText(activity, st2, Toast.LENGTH_SHORT).show();
						}
					});
				} catch (EaseMobException e) {
					e.printStackTrace();
					activity.runOnUiThread(new Runnable() {
						public void run() {
							pd.dismiss();
							Toast.makeText(activity, st3, Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		}).start();

	}

	/**
	 * 
	 * 解除关系
	 */
	private void releaseRelation(final String username) {
		// Makes no server or SDK call. The worker thread only posts to the main thread, which
		// dismisses the dialog, shows the success text and asks the handler to reload the list
		// from the database.
		final ProgressDialog pd = new ProgressDialog(getActivity());
		String st1 = getResources().getString(
				R.string.Is_release_relation);
		final String st2 = getResources().getString(
				R.string.release_relation_success);
		getResources().getString(
				R.string.release_relation_failure);
		pd.setMessage(st1);
		pd.setCanceledOnTouchOutside(false);
		pd.show();
		new Thread(new Runnable() {
			public void run() {
				getActivity().runOnUiThread(new Runnable() {
					public void run() {
						pd.dismiss();
						Toast.makeText(getActivity(), st2, Toast.LENGTH_SHORT).show();
						// The handler is null once the view is destroyed, so the reload is skipped
						// then.
						if(mhandler!=null)
							mhandler.sendEmptyMessage(0);
					}
				});
			}
		}).start();

	}
	

}

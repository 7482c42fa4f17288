/*
 * Lets the user pick friends from a server-loaded list, create a public chat group with them, and
 * build an icon for that group. The friend list comes from a POST whose results are sorted by
 * pinyin, and a letter header row is inserted before each new first letter. Search text filters
 * the list by literal characters or by pinyin. Each checked row adds an avatar chip to the header
 * strip and appends to addList and groupMembers, two lists kept index-aligned with the chip count
 * in total. Confirming creates the group on a worker thread, opens its chat screen, and then
 * combines up to nine member avatars into one PNG that is uploaded as Base64.
 */
package com.privetix.lovedating.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.privetix.lovedating.R;
import com.privetix.lovedating.bean.Contact;
import com.privetix.lovedating.manager.MyAccountManager;
import com.privetix.lovedating.net.HttpUtil;
import com.privetix.lovedating.util.Base64;
import com.privetix.lovedating.util.BitmapUtil;
import com.privetix.lovedating.util.CommonHelper;
import com.privetix.lovedating.util.KLog;
import com.privetix.lovedating.util.LogUtil;
import com.privetix.lovedating.util.PingYinUtil;
import com.privetix.lovedating.util.PropertiesUtil;
import com.privetix.lovedating.util.StringUtils;
import com.privetix.lovedating.view.ChatGroupSidebar;
import com.privetix.lovedating.view.CommonTitleBar;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.easemob.exceptions.EaseMobException;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

public class LaunchGroupChatActivity extends Activity{

	private EditText editText;
	private ChatGroupSidebar indexbar;
	private ListView listView;
	private ListAdapter adapter;
  	private LinearLayout menuLinerLayout;
	private ImageView iv_search;
	/**
	 * Full friend list from the last successful request; the adapter sorts it and inserts header
	 * rows into this same list object.
	 */
	List<Contact> contacts;
	String usertel;
	/**
	 * Mobile phone numbers of the checked friends, in the order they were checked; these become
	 * the group members.
	 */
	private List<String> addList = new ArrayList<String>();
	/**
	 * Display names parallel to addList by index (remark or nickname, else the userid stored as
	 * phone); joined to form the group name.
	 */
	private List<String> groupMembers = new ArrayList<String>();

	/**
	 * Number of avatar chips in the header strip; showCheckImage and deleteImage keep it equal to
	 * addList.size().
	 */
	private int total = 0;
  	CommonTitleBar title;
  	DisplayImageOptions options = new DisplayImageOptions.Builder()
        .cacheInMemory(true)
        .cacheOnDisk(true)
        .build();
  	/**
  	 * Raw "results" array from the last friend request; reassigned on each successful response.
  	 */
  	JSONArray friendsarr=new JSONArray();

	private Context mcontext;
	/**
	 * Tile layout for the combined group icon, rebuilt by getcombineBitmap for each image count.
	 */
	private List<MyBitmapEntity> mEntityList;

	private ProgressDialog progressDialog;
   	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
   		mcontext=this;
		setContentView(R.layout.activity_launch_groupchat);
 		initView();	
 		initData();
	}

	/**
	 * The adapter starts on the still-empty contacts list, and the request callback fills that
	 * same list and refreshes it; the callback reads the adapter field, so it relies on the
	 * assignment below.
	 */
	private void initData(){
		contacts=new ArrayList<Contact>();
		usertel= MyAccountManager.getphone();
		requestMyFriends(usertel);
	 	adapter = new ListAdapter(this,contacts);
		listView.setAdapter(adapter);//listview的展示
		// Compares the text before and after each edit so that setSearchContacts runs only when
		// the text really changed.
		editText.addTextChangedListener(new TextWatcher() {
			private String startText = null;
			private String endText = null;
 			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				startText = s.toString();
			}
   			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
 				// Non-empty text with loaded contacts gets a literal name filter; otherwise the
 				// full list is shown again.
 				if(s.length()>0&&LaunchGroupChatActivity.this.contacts!=null&&LaunchGroupChatActivity.this.contacts.size()>0){
					String str_s = editText.getText().toString().trim();//去掉头尾的空格  
					List<Contact> Contact_temp = new ArrayList<Contact>(); 
				     for(Contact Contact : LaunchGroupChatActivity.this.contacts){  
				      String uesrname = Contact.getName();  
				      if(uesrname.contains(str_s)){  
				     	  Contact_temp.add(Contact); 
				      	 }  
				      adapter = new ListAdapter(LaunchGroupChatActivity.this,Contact_temp);
				      listView.setAdapter(adapter);
				     }  
			 	}else{
			 		adapter = new ListAdapter(LaunchGroupChatActivity.this,contacts);
			 		listView.setAdapter(adapter);
			 	}
				endText = s.toString();
				if(!endText.equals(startText)){
					// The current adapter list was already narrowed by literal text above, so
					// every edit searches the full contact list again.
					setSearchContacts(endText,false) ;
				}
 			}
			@Override
			public void afterTextChanged(Editable s) {
			}
  			});
		// Backspace in an empty search box removes the most recently checked friend, like deleting
		// a tag from a chip field.
		editText.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
 				// Acts only on the key-up event, so each backspace press is handled once.
 				if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction()== KeyEvent.ACTION_UP) {
					/***监听输入框是否有删除一个字符*****/
 					String content = editText.getText().toString();
					int length = content.length();
					// Both lists are trimmed from the end, so the last name and the last phone
					// removed belong to the same friend.
					if(length==0&&addList.size()>0){
						groupMembers.remove(groupMembers.get(groupMembers.size()-1));//先移除nikename，后移除电话号
						deleteImage(addList.get(addList.size()-1));
						// Rebinding the rows resets that friend's checkbox to unchecked; getView
						// clears the listener first, so this does not call deleteImage a second
						// time.
						adapter.notifyDataSetChanged();
					}
 				}
  				// Returning false leaves the key event unconsumed, so the EditText still performs
  				// its own deletion.
  				return false;
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				CheckBox checkBox = (CheckBox)view.findViewById(R.id.checkbox);
				// Header rows carry the "$py_guo#" tag and are not selectable; toggling a real row
				// fires the checkbox listener set in getView, which adds or removes the chip.
				if (!"$py_guo#".equals(((Contact) parent.getItemAtPosition(position)).getTag())) {
					checkBox.toggle();	
				}
			}
		});
	}
	private void initTitle(){
		title=(CommonTitleBar)findViewById(R.id.title);
		title.setTitle("选择联系人");
   		title.setLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LaunchGroupChatActivity.this.finish();
			}
		});
		title.setLeftIMViewVisble(View.GONE);
		title.setLeftTv("取消");
		title.setReightTv("确定");
		final String st1 = getResources().getString(R.string.Is_to_create_a_group_chat);
		final String st2 = getResources().getString(R.string.Failed_to_create_groups);
		// The confirm button names the group from the selected names plus the user's own nickname,
		// or the user's phone when the nickname is empty.
		title.setReightClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
 	 			progressDialog = new ProgressDialog(mcontext);
				progressDialog.setMessage(st1);
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.show();	
				// The SDK group creation is a blocking call that throws EaseMobException, so it
				// runs off the UI thread and reports back through runOnUiThread.
				new Thread(new Runnable() {
					public void run() {
					  		List<String> templist=new ArrayList<String>();
							templist.addAll(groupMembers);
							String usernickname=MyAccountManager.getNickName();
							if(TextUtils.isEmpty(usernickname)){
								templist.add(usertel);
							}else{
								templist.add(usernickname);
							}
 							// Example: groupMembers ["Ann","Bob"] with nickname "Me" gives the
 							// group name "Ann、Bob、Me".
 							String groupName=StringUtils.listToString(templist,"、");
   		 					// 调用sdk创建群组方法
   		 					int size=addList.size();
							String[] members = (String[])addList.toArray(new String[size]);
							try {
								// Members are the selected phone numbers from addList; the creator
								// is not in that array.
								final EMGroup newgroup = EMGroupManager.getInstance().createPublicGroup(
										groupName, "", members, true,200);
								LaunchGroupChatActivity.this.runOnUiThread(new Runnable() {
										public void run() {
											progressDialog.dismiss();
											List<String> templist=new ArrayList<String>();
 											templist.addAll(addList);
 											// The creator's phone is appended so the combined icon
 											// includes the creator's avatar alongside the members'
 											// avatars.
 											templist.add(usertel);		
   											GetGroupIconAndUpload(StringUtils.listToString(templist,","),newgroup.getGroupId());
 											// chatType 2 together with the new group id opens
 											// ChatActivity on this group; this screen then
 											// finishes so Back does not return to the picker.
 											Intent intent = new Intent(LaunchGroupChatActivity.this, ChatActivity.class);
											// it is group chat
											intent.putExtra("chatType", 2);
											intent.putExtra("groupId", newgroup.getGroupId());
											startActivity(intent);
											finish();
										}
									});
  								} catch (final EaseMobException e) {
									// On failure the dialog is closed and the SDK message is
									// appended to the failure text; the selection stays as it was,
									// so the user can retry.
									runOnUiThread(new Runnable() {
										public void run() {
											progressDialog.dismiss();
 											Toast.makeText(mcontext, st2 + e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
										}
									});
 								}
  						}
				}).start();
			  }
		});
	}
   /**
    * initTitle must run before any selection, because showCheckImage and deleteImage write to the
    * title bar's right button.
    */
   private void initView(){
		initTitle();
		listView=(ListView)findViewById(R.id.list);
  	 	menuLinerLayout = (LinearLayout)findViewById(R.id.linearLayoutMenu);
		editText=(EditText)findViewById(R.id.et_search);
		iv_search=(ImageView)findViewById(R.id.iv_search);
		indexbar=(ChatGroupSidebar)findViewById(R.id.indexbar);
		// The sidebar is bound to the list view.
		indexbar.setListView(listView);
	}
	
	/**
	 * Adds one chip for a checked contact and records it; callers must go through deleteImage for
	 * removal so total and the lists stay in step.
	 */
	private void showCheckImage(Contact contact){
  		total++;
 		LinearLayout.LayoutParams menuLinerLayoutParames = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1);
 		final ImageView images;
		ImageView images_cover;
 		View view = LayoutInflater.from(this).inflate(R.layout.header_item,null);
		images = (ImageView) view.findViewById(R.id.photo);
		images_cover = (ImageView) view.findViewById(R.id.photo_cover);
		// The chip is tagged with the mobile phone so deleteImage can find it later with
		// findViewWithTag.
		view.setTag(contact.getMobilephone());
 		ImageLoader.getInstance().displayImage(contact.getPhotoString(),images,options);
 		// The cover overlay shows only when loginstatus is 0 or less; friends from
 		// requestMyFriends always have 1, so their cover is hidden.
 		if(contact.getLoginstatus()>0){
 			images_cover.setVisibility(View.GONE);
 		}else{
 			images_cover.setVisibility(View.VISIBLE);
 		}	
 		menuLinerLayout.addView(view,menuLinerLayoutParames);
 		title.setReightTv("确定("+total+")");
 		title.setReightTvEnabled(true);
 	 	// The search icon is hidden once there is at least one chip.
 	 	if(total>0&&iv_search.getVisibility()==View.VISIBLE){
         	iv_search.setVisibility(View.GONE);
        }
 		addList.add(contact.getMobilephone());
 		// The name is appended right after the phone, so both lists share the same index for this
 		// friend.
 		groupMembers.add(contact.getName()==null?contact.getPhone():contact.getName());
  	}
 	/**
 	 * Removes the chip tagged with this phone, updates the count, and removes the phone from
 	 * addList; the matching groupMembers entry must be removed by the caller beforehand.
 	 */
 	private void deleteImage(String phone){
 		View view  = menuLinerLayout.findViewWithTag(phone);
 		menuLinerLayout.removeView(view);	
 		total--;
 		if(total>0){
 			title.setReightTv("确定("+total+")");
 			title.setReightTvEnabled(true);
 		}else{
 			title.setReightTv("确定");
 			title.setReightTvEnabled(false);
 		}
 		// List.remove(Object) drops only the first equal entry, matching one chip per phone.
 		addList.remove(phone);//注意是remove("")；
 	 	if(total<1&&iv_search.getVisibility()==View.GONE){
         	iv_search.setVisibility(View.VISIBLE);
        }
    }				   
 	/**
 	 * Posts userid, mobiletel, an empty content value and friendtype "1,2", and rebuilds contacts
 	 * from the "results" array when CheckResoult accepts the response.
 	 */
 	private void requestMyFriends(String usertel){
  		RequestParams params = new RequestParams(HttpUtil.getAbsoluteUrl("/40/4001"));
		params.addBodyParameter("userid", MyAccountManager.getUserId());
		params.addBodyParameter("mobiletel", MyAccountManager.getphone());
		params.addBodyParameter("content","");
		params.addBodyParameter("friendtype","1,2");
   		CommonHelper.showProgress(mcontext, "");
		HttpUtil.XutilsPost(params,new org.xutils.common.Callback.CommonCallback<String>(){
			@Override
			public void onCancelled(org.xutils.common.Callback.CancelledException arg0) {
 				
			}
			@Override
			public void onError(Throwable arg0, boolean arg1) {
				// On a network error the spinner is closed and the list stays empty.
				CommonHelper.closeProgress();
			}
			@Override
			public void onSuccess(String result) {
 				KLog.json(result);
 				CommonHelper.closeProgress();
				try {
	 				if(CommonHelper.CheckResoult(new JSONObject(result))){
						friendsarr=(new JSONObject(result)).getJSONArray("results");
						// The list is cleared in place, so the adapter and the search code still
						// refer to the same object.
						contacts.clear();
						for(int i=0;i<friendsarr.length();i++){
	 						Contact contact=new Contact();
	 						// A non-empty remark wins over the nickname; for example remark ""
	 						// with nickname "Lily" gives the name "Lily".
	 						contact.setName(friendsarr.getJSONObject(i).getString("remark").length()==0? friendsarr.getJSONObject(i).getString("nickname") :friendsarr.getJSONObject(i).getString("remark"));
							// The phone field holds the server userid; the dialable number goes
							// into the mobilephone field, which is what selection uses.
							contact.setPhone(friendsarr.getJSONObject(i).getString("userid"));							  
							contact.setPhotoString(friendsarr.getJSONObject(i).getString("icon"));
							contact.setLoginstatus(1);
							contact.setMobilephone(friendsarr.getJSONObject(i).getString("mobiletel"));
	 	 					contacts.add(contact);
						}
	  					// setContacts sorts contacts in place and inserts its letter header rows.
	  					adapter.setContacts(contacts);
	 					adapter.notifyDataSetChanged();
	 				}
				} catch (JSONException e) {
					// A malformed response is only printed, leaving whatever was already added to
					// contacts.
					e.printStackTrace();
				}
			}
			@Override
			public void onFinished() {
				
			}
  		});
	}
    /**
     * Shows contacts grouped under letter header rows and binds each row's checkbox to the
     * activity's selection state.
     */
    public class ListAdapter extends BaseAdapter {

		private  List<Contact> list = new ArrayList<Contact>(); 

		private LayoutInflater layoutInflater;
		private Context context;
		public ListAdapter(Context context,List<Contact> templist) {
			this.context = context;
 			setContacts(templist);
 		}
		private String getFirstLetter(String name) {
			// Returns the first pinyin letter in uppercase, or an empty string when getPingYin
			// returns an empty string.
			if (name == null) return null;
			String pinyin = PingYinUtil.getPingYin(name);
			return TextUtils.isEmpty(pinyin) ? "" : pinyin.substring(0, 1).toUpperCase() ;
 		}
   		/**
   		 * Returns the index of the first row whose uppercase pinyin starts with the given
   		 * character, or -1 when none does.
   		 */
   		public int getSectionForPosition(char index) {
			int position = -1;
			if (list != null) {
				for (int i = 0; i < list.size(); i++) {
					String pinyin = PingYinUtil.getPingYin(list.get(i).getName());
					if (!TextUtils.isEmpty(pinyin)) {
						if (pinyin.toUpperCase().charAt(0) == index) {
							position = i;
							break;
						}
					}
				}
			}
			return position;
		}
        /**
         * Keeps the caller's list object rather than a copy, sorting it and inserting header rows
         * into it in place.
         */
        public void setContacts(List<Contact> tempcontacts) {
			if (tempcontacts != null&&tempcontacts.size()>0) {
 				Collections.sort(tempcontacts, new Comparator<Contact>() {
					@Override
					public int compare(Contact lhs, Contact rhs) {
						int result=0;
						// If getPingYin fails on a name, the exception is swallowed and the pair
						// compares as equal.
						try {
							result = PingYinUtil.getPingYin(lhs.getName()).toUpperCase().compareTo(
									PingYinUtil.getPingYin(rhs.getName()).toUpperCase());
						} catch (Exception e) {			
 						}
						return result;
 					}
				});
 
			}
			// Example: names whose pinyin are AN, BEN and BO become [A, Ann, B, Ben, Bo]; at i=0
			// header A is inserted and l grows to 4, so the shifted Ann at i=1 matches "A" and
			// gets no second header.
			if (tempcontacts != null&&tempcontacts.size()>0) {
 				String test = "$";
 				int l = 0;
 				if (tempcontacts != null)
					l = tempcontacts.size();
				for (int i = 0; i < l; i++) {
					Contact one = tempcontacts.get(i);
					if(!test.equals(getFirstLetter(one.getName()))){
						test = getFirstLetter(one.getName());
						// Only a row with no tag gets a header; an existing header row already
						// carries "$py_guo#" and starts the run of its letter, so sorting the same
						// list again does not add a duplicate.
						if (one.getTag() == null)
   		 					{
	   		 					Contact contact = new Contact();
								contact.setName(test);
								contact.setTag("$py_guo#");  
 								tempcontacts.add(i, contact);
								// The size is raised by one because the insertion shifted every
								// later row.
								l++;
						}
					}
				}
 			}
 		list=tempcontacts;
	}

	public List<Contact> getContacts() {
			return list;
	}
	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}
	@Override
	public Contact getItem(int position) {
		return list == null ? null : list.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) { 
		final ViewHolder viewHolder;
		final Contact contact = getItem(position);
 			if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.listitem, null);
 			viewHolder.tv_letter = (TextView) convertView.findViewById(R.id.tv_letter);
			viewHolder.photo_cover = (ImageView) convertView.findViewById(R.id.photo_cover);
			viewHolder.photo = (ImageView) convertView.findViewById(R.id.photo);
			viewHolder.textView = (TextView) convertView.findViewById(R.id.textview);
			viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
			viewHolder.mainlayout  = (RelativeLayout)convertView.findViewById(R.id.mainlayout);
 			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}	
		// The section header is hidden when the previous row shares a first letter.
		if (position != 0 && getFirstLetter(list.get(position-1).getName()).equals(getFirstLetter(list.get(position).getName()))) {
 			viewHolder.tv_letter.setVisibility(View.GONE);
 		} else {
 			viewHolder.tv_letter.setVisibility(View.VISIBLE);
 			viewHolder.tv_letter.setText(getFirstLetter(list.get(position).getName()));
		}
 		// The old listener is cleared before setChecked so that rebinding a recycled row does not
 		// fire showCheckImage or deleteImage.
 		viewHolder.checkBox.setOnCheckedChangeListener(null);	
		// Checked state comes from addList by mobile phone, so it survives scrolling, filtering
		// and adapter replacement.
		if( addList!=null && addList.contains(contact.getMobilephone())){
			viewHolder.checkBox.setChecked(true);
		}else{
			viewHolder.checkBox.setChecked(false);
		}
		if(viewHolder.checkBox!=null){
			viewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
					if (isChecked) {
						showCheckImage(list.get(position));
					} else {
						// groupMembers stays in step with addList: drop this row's name, then its phone.
						groupMembers.remove(addList.indexOf(list.get(position).getMobilephone()));
						deleteImage(list.get(position).getMobilephone());
					}
				}
			});
		}	
		ImageLoader.getInstance().displayImage(contact.getPhotoString(),viewHolder.photo,options);//头像
		if(list.get(position).getLoginstatus()>0){
  		viewHolder.photo_cover.setVisibility(View.GONE);
  		}else{
  			viewHolder.photo_cover.setVisibility(View.VISIBLE);
  		} 	
  		// Header rows hide the main layout, so only the letter bar is visible.
  		if(list.get(position).getTag() != null && list.get(position).getTag().equals("$py_guo#")){
  			//如果是tag则显示分类
   			viewHolder.mainlayout.setVisibility(View.GONE);
  		}else{
  			viewHolder.mainlayout.setVisibility(View.VISIBLE);
  	  		viewHolder.textView.setText(list.get(position).getName());
  	  		ImageLoader.getInstance().displayImage(list.get(position).getPhotoString(),viewHolder.photo,options);
  	  	  	if(list.get(position).getLoginstatus()>0){
  	  	  		viewHolder.photo_cover.setVisibility(View.GONE);
  	      	}else{
  	      			viewHolder.photo_cover.setVisibility(View.VISIBLE);
  	     	}
  	    }
  		viewHolder.textView.setText(contact.getName());
   		return convertView;
		}
        class ViewHolder {
         TextView tv_letter;
		  ImageView photo_cover,photo;
   		  TextView textView;
     	  CheckBox checkBox;
   	  	  RelativeLayout mainlayout;
 	}
    }

  
   /**
    * isAppend narrows the current adapter list; otherwise the full contacts list is searched.
    */
   public void setSearchContacts(String param, boolean isAppend) {
		List<Contact> contactsShow;
		if (isAppend) {
			contactsShow = (List<Contact>) adapter.getContacts();

		} else {
			contactsShow = (List<Contact>) contacts;
		}
		List<Contact> contactsTemp = (List<Contact>) new ArrayList<Contact>();
		int workType = getWordType(param);
 		// The letter index sidebar is visible only while the query is blank.
 		indexbar.setVisibility(workType==0?View.VISIBLE:View.INVISIBLE);
 		if (workType==0) {
			contactsTemp = contactsShow;
		} else {
  			String pinyinParam = PingYinUtil.getPingYin(param)
					.toUpperCase();
			for (int i = 0; i < contactsShow.size(); i++) {
				String name = contactsShow.get(i).getName();
				String pinyinName = PingYinUtil.getPingYin(name)
						.toUpperCase();
				// Types 1 and 3 (see getWordType) both use a literal substring match on the name.
				boolean flag1 = (workType ==1 && name.contains(param));
				// For all-letter input, a name matches when its pinyin starts with the uppercased
				// query, or when the result of getFirstSpell for the name contains it; for
				// example, if getPingYin gives ZHANGSAN, the input "zha" becomes ZHA and matches
				// by prefix.
				boolean flag2 = (workType ==2 && (pinyinName.startsWith(pinyinParam) || PingYinUtil
						.getFirstSpell(name).toUpperCase()
						.contains(param.toUpperCase())));
 				boolean flag3 = (workType ==3 && name.contains(param));
				if (flag1 || flag2 || flag3) {
					contactsTemp.add(contactsShow.get(i));
				}
			}
		}
		adapter.setContacts(contactsTemp);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Examples: null or "  " gives 0, "1a" gives 1 because its first character is outside A–Z
	 * after uppercasing, "abc" gives 2, and "ab1" gives 3.
	 */
	private int getWordType(String word) {
 		int type=0;//0:空;1:非字母开头;2:全是字母;3:字母开头且含非字母
 		if (word == null || TextUtils.isEmpty(word.trim())) {
 			return type;
		}
 		word = word.trim().toUpperCase();
 		if (word.charAt(0) < 'A' || word.charAt(0) > 'Z') {
			return type=1;
		}
 		for (int i = 0; i < word.length(); i++) {
			if (word.charAt(i) < 'A' || word.charAt(i) > 'Z') {
				return type=3;
 			}
		}
 		return type=2;
	}
   /**
    * Posts the Base64 PNG for the group; the response body is only logged, whether the upload
    * succeeds or fails.
    */
   private void UploadGroupIcon(String groupId,String bytes){
 		com.loopj.android.http.RequestParams params=new com.loopj.android.http.RequestParams();
 		params.put("groupId",groupId);
		params.put("imageByte", bytes);
   		params.put("fileFormat","png");
  		HttpUtil.post("/UploadGroupIcon", params,new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
 					if(arg2!=null){
 	                	String imageurls=new String(arg2);
	                	Log.e("imageurlsimageurls", imageurls);
	                }
  			}
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,Throwable arg3) {
				if(arg2!=null){
  					String imageurls=new String(arg2);
  					Log.e("imageurlsimageurls", imageurls);
				}
	  		}
		});
	}
  	/**
  	 * Encodes the bitmap as PNG bytes and then as Base64 text; a null bitmap returns null.
  	 */
  	private String bitmapChangeString(Bitmap bitmap){
		   String img = null;
 	    	if (bitmap != null) {
	            ByteArrayOutputStream baos = new ByteArrayOutputStream();
 	            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
  	            byte[] photo = baos.toByteArray();
	            img = new String(Base64.encode(photo)); 
	          }  
 	   return img;
	}
  	/**
  	 * Sends the member phones in the query string, expects a comma-separated list of image URLs as
  	 * the body, and builds and uploads the icon; a failed request is ignored.
  	 */
  	private void GetGroupIconAndUpload(String userTels,final String groupId){ 
 		HttpUtil.post("/GetUsersIcon?userTels="+userTels, new AsyncHttpResponseHandler(){
   			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
 					if(arg2!=null){
		                final String imageurls=new String(arg2);
		                // The icon is built on a new thread because loadImageSync blocks; the
		                // upload is then started from the UI thread.
		                new Thread(new Runnable() {
		                	public void run() {
		                		final String bytes = bitmapChangeString(getcombineBitmap(imageurls));
		                		runOnUiThread(new Runnable() {
		                			public void run() {
		                				UploadGroupIcon(groupId, bytes);
		                			}
		                		});
		                	}
		                }).start();
	 
	                	}
 		  }
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,Throwable arg3) {
	  		 
 		 }
		});
}
   //根据返回图片网络的路径生成合成的Bitmap
   private Bitmap getcombineBitmap(String imgUri) {

 	    Bitmap[] bitmaps = null;
 	    int z = 0;
        Bitmap combineBitmap = null;	
        bitmaps = new Bitmap[9];//一个群组最多有9个大图合成
        // Only the first nine URLs are used; for example, twelve URLs give len 9 and 9 tiles.
        String[] urls=imgUri.split(",");
        int len=9;
        len = urls.length < len ? urls.length : len;
        // The tile layout depends on the image count, so it is read again for each len.
        mEntityList = getBitmapEntitys(len);
        for (z = 0; z <len; z++) {
           	try {
	  			Bitmap temp=null;
	  			if(urls[z]==null||urls[z].equals("null")){
	  				// Tile size comes from entity (len-1)/3, so for 1–3 images it is entity 0 and
	  				// for 4–6 it is entity 1. A literal "null" URL uses the default drawable, as
	  				// does a failed load.
	  				temp= ThumbnailUtils.extractThumbnail(BitmapUtil.getScaleBitmap(
		  					getResources(), R.drawable.p), (int)mEntityList.get((len-1)/3).width, (int)mEntityList.get((len-1)/3).width);
	  			}else{
	  			    Bitmap loaded = ImageLoader.getInstance().loadImageSync(urls[z]);
	  			    temp = ThumbnailUtils.extractThumbnail(loaded != null ? loaded : BitmapUtil.getScaleBitmap(getResources(), R.drawable.p), 
	  						   (int)mEntityList.get((len-1)/3).width, (int)mEntityList.get((len-1)/3).width);
	  			}
  			    // If a tile throws, its slot stays null and the remaining tiles are still built.
  			    bitmaps[z]=temp;
  			}catch(Exception e){  
		          e.printStackTrace();  
		     }	
     	} 	
     	//根据多个Bitmap合成一个
      	combineBitmap=BitmapUtil.getCombineBitmaps(mEntityList, bitmaps);
      	return combineBitmap;
    }
  	/**
  	 * Reads the layout for count images from the raw data resource as groups separated by ';',
  	 * each group holding x,y,width,height separated by ','.
  	 */
  	private List<MyBitmapEntity> getBitmapEntitys(int count) {
		// 根据count读取位图位置
  	    List<MyBitmapEntity> mList = new LinkedList<MyBitmapEntity>();
		// 从raw资源读取数据，count代表要显示的bitmap的数量
		String value = PropertiesUtil.readData(mcontext, String.valueOf(count),R.raw.data);
		LogUtil.d("value=>" + value);
		// 根据分号分割为剖
		String[] arr1 = value.split(";");
		int length = arr1.length;
		// 遍历剖位置
		for (int i = 0; i < length; i++) {
			// 对每组位置根据逗号分割
			String[] arr2 = arr1[i].split(",");
	    	MyBitmapEntity entity = null;
	    	// 遍历
			for (int j = 0; j < arr2.length; j++) {
				entity = new MyBitmapEntity();
			  	entity.x = Float.valueOf(arr2[0]);
				entity.y = Float.valueOf(arr2[1]);
	 			entity.width = Float.valueOf(arr2[2]);
				entity.height = Float.valueOf(arr2[3]);
			}
			mList.add(entity);
		}
 		return mList;
 	}

	/**
	 * Position and size of one tile inside the combined icon, as parsed by getBitmapEntitys.
	 */
	public static class MyBitmapEntity {
 
		public float x;
  		public float y;
  		public float width;
  		public float height;
  		/**
  		 * devide is static and shared by all entities; in this class only toString reads it and
  		 * index.
  		 */
  		public static int devide = 1; 
  		public int index = -1;

		@Override
		public String toString() {
			return "MyBitmap [x=" + x + ", y=" + y + ", width=" + width
					+ ", height=" + height + ", devide=" + devide + ", index="
					+ index + "]";
		}

	}
}

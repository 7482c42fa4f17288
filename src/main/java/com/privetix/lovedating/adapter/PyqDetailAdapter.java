/*
 * Binds a list of PyqGroup posts to the rows of a feed list. Each row shows the poster's name,
 * avatar, sex and age badge, place and time, a Base64-decoded message, a picture grid, the names
 * of users who liked it, and a nested list of replies. A like toggle posts to the server and
 * writes the new count and user string into the post only on success, then refreshes. Comment and
 * reply taps are handed to the host through the handler as message 4096 with a position and
 * subposition. The height helpers build fresh rows through getView and measure them, so the host
 * can work out how far to scroll to reach a row or reply.
 */
package com.privetix.lovedating.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.privetix.lovedating.R;
import com.privetix.lovedating.activity.MyApplication;
import com.privetix.lovedating.activity.UserDetailInfoActivity;
import com.privetix.lovedating.bean.PyPyqReply2;
import com.privetix.lovedating.bean.PyqGroup;
import com.privetix.lovedating.net.HttpUtil;
import com.privetix.lovedating.util.Base64;
import com.privetix.lovedating.util.CommonHelper;
import com.privetix.lovedating.util.TimeUtil;
import com.privetix.lovedating.view.ForGetHeightTextView;
import com.privetix.lovedating.view.MyGridView;
import com.privetix.lovedating.view.RoundImageView;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.easemob.chatuidemo.db.UserDao;
import com.easemob.chatuidemo.domain.User;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import me.maxwin.view.XListView;

import org.apache.http.Header;

public class PyqDetailAdapter extends BaseAdapter {
	/**
	 * Backing data shared by every row and callback. setListData replaces it, additem appends to
	 * it and clearList empties it, and listeners index it by the position captured when they were
	 * bound.
	 */
	private List<PyqGroup> list;
	private Context context;
	/**
	 * Passed as the parent to getView when the measuring helpers build rows outside normal layout.
	 */
	private XListView pyqListview;
	/**
	 * Receives message 4096 when the user wants to comment on a post (subposition -1) or reply to
	 * a reply (its index).
	 */
	private Handler mhandler;
	DisplayImageOptions options;
	/**
	 * Scratch values reused by every bind and every like click. They hold whatever row was touched
	 * last, so each use reads them fresh from the list first.
	 */
	String zanusers;
	int number_zan;
	/**
	 * Current user's phone, read once at construction and empty if unset. It marks the user's own
	 * likes, own posts and the tel sent with like requests.
	 */
	String mytel ;
	int type;
	Drawable dWoman,dMan;
	public PyqDetailAdapter(Context context,List<PyqGroup> list,XListView pyqListview,Handler handler,int value) {
		this.pyqListview = pyqListview;
		this.type = value;
		this.mhandler = handler;
		this.list=list;
		this.context=context;
		// Avatar display options: cached in memory and on disk, with empty_photo shown for a
		// missing or failed image.
		options = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		  .showImageOnFail(R.drawable.empty_photo)
		  .showImageForEmptyUri(R.drawable.empty_photo)
		  .cacheOnDisk(true).build();
		mytel = MyApplication.getApplication().sPreferences.getString("usertel", "");
		dWoman = context.getResources().getDrawable(R.drawable.pfriend_woman_icon);
		// setCompoundDrawables uses a drawable's existing bounds, so both badge icons get fixed
		// 24x24 bounds once here.
		dWoman.setBounds(0,0,24,24);
		dMan = context.getResources().getDrawable(R.drawable.pfriend_man_icon);
		dMan.setBounds(0,0,24,24);
	}
	
	@Override
	public int getCount() {
		// A null list reports zero rows instead of throwing.
		return list!=null?list.size():0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position boxed, not the PyqGroup, so callers that need the data must index
		// the list themselves.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Caches the row's child views in the row's tag, so a recycled row skips the findViewById
	 * lookups.
	 */
	static class ViewHolder{
		TextView name;
		CheckBox ima_zan;
		RoundImageView photo;
		TextView message;
		TextView sendmsg;
		ImageView share;
		TextView comment;//查看评论
		TextView zan_person;
		MyGridView pictures;
		public TextView time_distance;
		public TextView sex_age;
		ForGetHeightTextView lv_comment_reply;
		ImageView iv_icon;
	}
	
	@Override
	public View getView( int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// Final copy captured by the row's listeners. Every bind installs new listeners, so a
		// recycled row's callbacks always point at the position it now shows.
		final int tempposition = position;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_message_layout, null);
			viewHolder = new ViewHolder();
			viewHolder.share=  (ImageView) convertView.findViewById(R.id.share);
			viewHolder.name = (TextView) convertView.findViewById(R.id.name);
			viewHolder.message = (TextView) convertView.findViewById(R.id.message);
			viewHolder.ima_zan = (CheckBox) convertView.findViewById(R.id.zan);
			viewHolder.photo = (RoundImageView) convertView.findViewById(R.id.photo);
			viewHolder.pictures = (MyGridView) convertView.findViewById(R.id.gridview_photo);
			viewHolder.sendmsg = (TextView) convertView.findViewById(R.id.send_msg);
			viewHolder.comment = (TextView) convertView.findViewById(R.id.comment);
			viewHolder.time_distance = (TextView) convertView.findViewById(R.id.time_distance);
			viewHolder.sex_age = (TextView) convertView.findViewById(R.id.sex_age);
			viewHolder.lv_comment_reply = (ForGetHeightTextView) convertView.findViewById(R.id.lv_comment_reply);
			viewHolder.zan_person = (TextView) convertView.findViewById(R.id.zan_person);
			viewHolder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		zanusers =list.get(tempposition).getPyq().getZan_users();
	    number_zan = list.get(tempposition).getPyq().getZan();
	    //给点赞的好友用户昵称
	    if(number_zan<=0){
	    	viewHolder.zan_person.setVisibility(View.GONE);
	    }else{
		    viewHolder.zan_person.setVisibility(View.VISIBLE);
		    // The like users are stored as phone numbers joined by ",", for example "a,b".
		    String[] tels = zanusers.split(",");
		    int lenth = tels.length;
		    viewHolder.zan_person.setText("");
		    // Each tel is looked up in the local contact store. Known users add their nickname, or
		    // the tel when the nickname is empty. Unknown users are skipped for now and fetched
		    // from the server.
		    for(int i =0;i<lenth;i++){
		    	UserDao ud = new UserDao(context);
			   User us = ud.getUser(tels[i]);
			    if(us != null){
				    String content = viewHolder.zan_person.getText().toString();
				    String nickName;
				    if(TextUtils.isEmpty(us.getNick())){
				    	nickName  = tels[i];
				    }else{
				      nickName  = us.getNick();
				    }
			    	// The text is cleared before the loop, so the first known name is set alone. Later
			    	// names are appended to what is already shown, separated by commas.
			    	if(TextUtils.isEmpty(content)){
			    	   viewHolder.zan_person.setText(nickName);
			    	}else{
			    	  viewHolder.zan_person.setText(content+","+nickName);
			    	}
			      }else{
			    	  // The fetch saves the contact and calls notifyDataSetChanged, so the next
			    	  // bind of this row finds the user and shows the name.
			    	  getUserinfFromServer(tels[i],null);//获取好友信息
			       }
			 }
		}

	    // The old listener is detached before setChecked. Otherwise restoring the state on a
	    // recycled row would fire the previous row's listener and send a like or unlike request.
	    viewHolder.ima_zan.setOnCheckedChangeListener(null);
	    // Checked when the current user's tel appears anywhere in the liker string and the count
	    // is positive.
	    if(zanusers != null && zanusers.contains(mytel)&&number_zan>0){
	    	viewHolder.ima_zan.setChecked(true);
		 }else{
		    viewHolder.ima_zan.setChecked(false);
		}
	    viewHolder.ima_zan.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(final CompoundButton zanbtn ,final boolean isChecked) {
				CommonHelper.playHeartbeatAnimation(zanbtn);//添加的动画
				//防止连续点击，设置按钮为不可点击，成功或失败后设置为可点击
				zanbtn.setEnabled(false);
				//给服务器发送点赞或取消赞
				int id = list.get(tempposition).getPyq().getId();
				 // Re-read at click time, because the shared fields may hold another row's values
				 // bound since this one.
				 zanusers =list.get(tempposition).getPyq().getZan_users();
				 number_zan = list.get(tempposition).getPyq().getZan();
				 // The anonymous handler is created before the new values are computed. These
				 // one-element holders let it read them later, and they are written into the post
				 // only in onSuccess.
				 final String[] pendingUsers = new String[1];
				 final int[] pendingCount = new int[1];
				 AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler(){
					@Override
					public void onFailure(int statusCode, Header[] headers,	byte[] responseBody, Throwable error) {
						// On failure only the button is re-enabled. The data is unchanged, so the
						// checkbox keeps its toggled state until the row is bound again and
						// restored from the data.
						zanbtn.setEnabled(true);
					}
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						// Example: a post liked by "a,b" with count 2, liked by me, stores
						// "a,b,me" and 3. The rebind then checks the box and lists the names.
						list.get(tempposition).getPyq().setZan(pendingCount[0]);
						list.get(tempposition).getPyq().setZan_users(pendingUsers[0]);
						notifyDataSetChanged();
						notifyDataSetChanged();
						zanbtn.setEnabled(true);
					}
				};
				 //point is “checked = yes ”
				if(zanbtn.isChecked()){
					// An empty or null list starts with just this user, so the string never begins
					// with ",".
					if(zanusers != null && !zanusers.equals("")){
						zanusers = zanusers +","+mytel;
					 }else
						zanusers = mytel;
					 // The count is kept separately from the user string and is adjusted by one
					 // per toggle.
					 number_zan = number_zan+1;
					 pendingUsers[0] = zanusers; pendingCount[0] = number_zan;
					 // The poster's tel goes along as tel_ed, naming the user whose post was
					 // liked.
					 PyqZan(id,mytel,tempposition,list.get(tempposition).getPyq().getIssuertel(),responseHandler);
				}else if(zanusers != null ){
					// Remove "tel," first, which covers a leading or middle entry: "a,me,b"
					// becomes "a,b". ",tel" covers the last entry: "a,me" becomes "a". A bare tel
					// covers the only entry: "me" becomes "".
					if(zanusers.contains(mytel+",") ){
						zanusers=zanusers.replaceAll(mytel+",", "");
					}else if(zanusers.contains(","+mytel)){
						zanusers=zanusers.replaceAll(","+mytel, "");
					}else if(zanusers.contains(mytel))
						zanusers=zanusers.replaceAll(mytel, "");
					// The count drops by one whichever removal branch ran, including when no entry
					// matched.
					number_zan = number_zan-1;
					pendingUsers[0] = zanusers; pendingCount[0] = number_zan;
					RemoveZan(id,mytel,tempposition,responseHandler);
				 }
			}
		});
		// Appending "" makes the argument a String. A null nickname therefore shows as the text
		// null.
		viewHolder.name.setText(list.get(position).getPyq().getNickname()+"");
		viewHolder.name.setTextColor(0xff336699);
		
		// The message is stored Base64-encoded. It is decoded and HTML-escaped so characters like
		// < display literally through Html.fromHtml. Each newline then becomes <br> plus five
		// ideographic spaces, which indents continuation lines.
		String aa = list.get(position).getPyq().getMessage();
		// Cleared first so a recycled row shows no stale text when the message is empty or fails
		// to decode.
		viewHolder.message.setText("");
		if(!TextUtils.isEmpty(aa)){
			if(Base64.decode(aa.getBytes()) != null){
				String message = TextUtils.htmlEncode(new String(Base64.decode(aa.getBytes())));
				message = message.replace("\n", "<br>\u3000\u3000\u3000\u3000\u3000");//换行+空格
				viewHolder.message.setText(Html.fromHtml(message));
			}
		}
		// On the poster's own post, a long press offers copy and delete; on others it offers copy
		// only. Returning false leaves the long click unconsumed.
		viewHolder.message.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if(mytel.equals(list.get(tempposition).getPyq().getIssuertel()))//长按有删除键
					copyDialog((TextView)v,tempposition);
				else
					copyDialog((TextView)v);
				return false;
			}
		});
		
		String imagurls = list.get(position).getPyq().getImages();
		if(imagurls != null){
			// Image URLs are separated by ";". String.split never returns null, so the grid is
			// shown whenever the images string is non-null.
			String [] urls = imagurls.split(";");
			if(urls != null){
				viewHolder.pictures.setVisibility(View.VISIBLE);
				NewPhotoWallAdapter adapter = new NewPhotoWallAdapter(context, 0, urls, viewHolder.pictures);
				viewHolder.pictures.setAdapter(adapter);
			}
		}else viewHolder.pictures.setVisibility(View.GONE);
		
		// Only "0" selects the woman badge and background. Any other value, null included, gets
		// the man badge.
		if("0".equals(list.get(position).getPyq().getSex())){			
			options = new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.showImageForEmptyUri(R.drawable.empty_photo)
			.showImageOnFail(R.drawable.empty_photo)
			.build();
			viewHolder.sex_age.setCompoundDrawables(dWoman, null, null,null);
            viewHolder.sex_age.setBackgroundResource(R.drawable.corner_shape_woman);
            viewHolder.sex_age.setCompoundDrawablePadding(2);
         }else {
    		options = new DisplayImageOptions.Builder()
    		.cacheInMemory(true)
    		.cacheOnDisk(true)
  		    .showImageForEmptyUri(R.drawable.empty_photo)
  		    .showImageOnFail(R.drawable.empty_photo)
  		    .build();
         	viewHolder.sex_age.setCompoundDrawables(dMan, null, null,null);
            viewHolder.sex_age.setBackgroundResource(R.drawable.corner_shape_man);
            viewHolder.sex_age.setCompoundDrawablePadding(2);
         }
		 int age = list.get(position).getPyq().getAgelayer();
		 // the age layer is an index into R.array.ages, as the moments list shows it
		 viewHolder.sex_age.setText("  "+context.getResources().getStringArray(R.array.ages)[age]+" ");
        
        // Shows the post's address and its publish time rendered by TimeUtil as an interval,
        // joined by " | ".
        viewHolder.time_distance.setText(list.get(position).getPyq().getAddress()
        		             +" | "+TimeUtil.getTimeInterval(list.get(tempposition).getPyq().getPublishtime()));
		ImageLoader.getInstance().displayImage(list.get(position).getPyq().getIcon(), viewHolder.photo, options);
		viewHolder.photo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the avatar opens the poster's profile, keyed by the poster's tel.
				Intent mIntent = new Intent(context, UserDetailInfoActivity.class);
				mIntent.putExtra("tel",  list.get(tempposition).getPyq().getIssuertel());
				context.startActivity(mIntent);
				
			}
		});
		viewHolder.sendmsg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Opens a chat with the poster, using the tel as userId. A null nickname is sent
				// as an empty string.
				Intent intent = new Intent(context, ChatActivity.class);
				String  nickname ;
				if(list.get(tempposition).getPyq().getNickname() == null)
					   nickname = "";
				else
					   nickname =  list.get(tempposition).getPyq().getNickname();
				intent.putExtra("userId", list.get(tempposition).getPyq().getIssuertel());
				intent.putExtra("nickname", nickname);
				context.startActivity(intent); 
			}
		});
		
		viewHolder.comment.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Subposition -1 tells the host the comment targets the post itself, not a reply.
				Message msg = mhandler.obtainMessage();
				msg.what = 4096;
				Bundle b = new Bundle();
				b.putInt("position", tempposition);
				b.putInt("subposition", -1);//此处回复主评
				msg.setData(b);
				msg.sendToTarget(); 
				
			}
		});
		List<PyPyqReply2> templist = list.get(position).getPyq().getReplyList();
		// The comment counter is the size of the reply list, or 0 when there is none.
		viewHolder.comment.setText((templist != null ? templist.size() : 0)+"");
		if(templist!= null && templist.size()>0){	
		    viewHolder.iv_icon.setVisibility(View.VISIBLE);
			final PyqReplyCommentAdapter adapter = new PyqReplyCommentAdapter(context, templist,position);
			viewHolder.lv_comment_reply.setAdapter(adapter);
			viewHolder.lv_comment_reply.setVisibility(View.VISIBLE);
			viewHolder.lv_comment_reply.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> itemParent,View itemView,
						final int index, long itemId) {
					
					String usertel = MyApplication.getApplication().sPreferences.getString("usertel", "");
					// The tel is re-read from preferences at tap time. The user's own reply offers
					// deletion; anyone else's asks the host to open a reply to that reply's index.
					if(usertel.equals(templist.get(index).getFrom_tel())){
						AlertDialog.Builder builder = new AlertDialog.Builder(context);
						builder.setMessage("删除此回复？")
						       .setCancelable(false)
						       .setPositiveButton("嗯", new DialogInterface.OnClickListener() {
						           public void onClick(DialogInterface dialog, int id) {
						        	    // The reply is removed locally only after the server
						        	    // confirms the deletion.
						        	    DeletePyqReply(templist.get(index).getId(),tempposition,index);
						                dialog.cancel();
						           }
						       }).setNegativeButton("算了", new DialogInterface.OnClickListener() {
						           public void onClick(DialogInterface dialog, int id) {
						                dialog.cancel();
						           }
						       });
						AlertDialog alertDialog1 = builder.create();
						alertDialog1.show();
					}else{
						Message msg = mhandler.obtainMessage();
						msg.what = 4096;
						Bundle b = new Bundle();
						b.putInt("position", tempposition);
						b.putInt("subposition", index);
						msg.setData(b);
						msg.sendToTarget(); 
					}
				}
				
			});
			// Must run after setAdapter, because it measures the rows produced by the adapter just
			// attached.
			setPullLvHeight(viewHolder.lv_comment_reply);
		}else{
			viewHolder.lv_comment_reply.setVisibility(View.GONE);
			viewHolder.iv_icon.setVisibility(View.GONE);
		}
		
		viewHolder.share.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String shareMsg = list.get(tempposition).getPyq().getMessage();
				// Sharing uses the decoded message and falls back to an empty string when the
				// message is empty or cannot be decoded.
				byte[] decoded = TextUtils.isEmpty(shareMsg) ? null : Base64.decode(shareMsg.getBytes());
				CommonHelper.showShare(context, 
						             context.getString(R.string.share),
						             context.getString(R.string.app_name),
						             decoded != null ? new String(decoded) : "");
			}
		});
		
		
	return convertView;
	}
	
	/**
	 * Appends without notifying, so the caller must call notifyDataSetChanged to show the new
	 * rows.
	 */
	public void additem(List<PyqGroup> temp){
		if(list != null)
			list.addAll(temp);
	}
	
	public void clearList(){
		// Empties the same list object in place and does not notify.
		if(list != null && list.size()>=0){
			list.clear();
		}
	}
	
	/**
	 * Builds a fresh row with a null convertView and measures it unconstrained. That rebinds the
	 * row, so it overwrites the shared like fields and may start user fetches. With -1 it returns
	 * the whole row; otherwise it returns the header plus replies 0 through subpositon. Example:
	 * subpositon 1 gives header + reply 0 + reply 1.
	 */
	public int getItemHeight(int postion,int subpositon){
		 int totalHeight = 0;
		 View listItem = getView(postion, null, pyqListview);
		 listItem.measure(0, 0);
		 if(subpositon == -1)
			 totalHeight += listItem.getMeasuredHeight();
		 else {
			  LinearLayout  sub_info_rla = (LinearLayout)listItem.findViewById(R.id.sub_info_rla);
			  sub_info_rla.measure(0, 0);
			  totalHeight += sub_info_rla.getMeasuredHeight();//父条目
			  ListView pull = (ListView)listItem.findViewById(R.id.lv_comment_reply);
			  PyqReplyCommentAdapter adapter = (PyqReplyCommentAdapter)pull.getAdapter();
			  for (int i = 0, len = subpositon; i <= len; i++) {
				  View temp = adapter.getView(i, null, pull);
				  temp.measure(0, 0);
				  totalHeight += temp.getMeasuredHeight();
			   }
		  }
		 return totalHeight;
	}	
	
	/**
	 * Height from the list top down to a target. With -1, rows 0 through postion are summed in
	 * full. Otherwise whole rows before postion are summed, then the header of row postion and its
	 * replies 0 through subpositon. Example: postion 2, subpositon 0 gives rows 0 and 1, plus row
	 * 2's header and first reply.
	 */
	public int getItemLVHeight(int postion,int subpositon){
		 int totalHeight = 0;
		 if(subpositon == -1 ){
			  for (int i = 0, len = postion; i <= len; i++) {
				  View listItem = getView(i, null, pyqListview);
				  listItem.measure(0, 0);
				  totalHeight += listItem.getMeasuredHeight();
			   }
		 }else{
			 for (int i = 0, len = postion; i < len; i++) {
				  View listItem = getView(i, null, pyqListview);
				  listItem.measure(0, 0);
				  totalHeight += listItem.getMeasuredHeight();
			   }
			  View listItem = getView(postion, null, pyqListview);
			  LinearLayout  sub_info_rla = (LinearLayout)listItem.findViewById(R.id.sub_info_rla);
			  sub_info_rla.measure(0, 0);
			  totalHeight += sub_info_rla.getMeasuredHeight();//父条目
			  ListView pull = (ListView)listItem.findViewById(R.id.lv_comment_reply);
			  PyqReplyCommentAdapter adapter = (PyqReplyCommentAdapter)pull.getAdapter();
			  for (int i = 0, len = subpositon; i <= len; i++) {
				  // A row with no replies has no adapter set on its nested list, so its reply
				  // heights are skipped.
				  if(adapter != null){
					  View temp = adapter.getView(i, null, pull);
					  temp.measure(0, 0);
					  totalHeight += temp.getMeasuredHeight();
				  }
			   }
		 }
		 return totalHeight;
	}
	
	/**
	 * Measures a freshly built row and reports whether its height is more than screenheight minus
	 * the row's top.
	 */
	public boolean isOutScreen(int postion,int screenheight){
		int totalHeight = 0;
	    View listItem = getView(postion, null, pyqListview);
		listItem.measure(0, 0);
		totalHeight += listItem.getMeasuredHeight();
		return (screenheight-listItem.getTop())<totalHeight?true:false;
	}

	/**
	 * 给不可滚动的ListView设置高度
	 * 
	 * @param pull
	 */
	private void setPullLvHeight(ListView pull) {
		// The nested reply list sits inside a scrolling list, so its height is set to the full
		// content height: every reply row plus a divider between each pair. Example: three rows of
		// 40 with divider 1 give 120 + 2 = 122.
		ViewGroup.LayoutParams params;
		int totalHeight = 0;
		PyqReplyCommentAdapter adapter = (PyqReplyCommentAdapter) pull.getAdapter();
		for (int i = 0, len = adapter.getCount(); i < len; i++) {
			View listItem = adapter.getView(i, null, pull);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}
		params = pull.getLayoutParams();
		// The only caller runs this when the reply list is non-empty, so the count is at least 1
		// and count - 1 is never negative.
		params.height = totalHeight + (pull.getDividerHeight() * (pull.getCount() - 1));
		pull.setLayoutParams(params);
	}
	   
	private void DeletePyqReply(int replyid,final int position,final int subposition) {
		RequestParams params = new RequestParams();
		params.put("id", replyid);
		HttpUtil.post("/DeletePyqReply", params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			    // The server answers with the body "true" on success. Any other body counts as
			    // failure and shows a toast.
			    if(responseBody!=null && "true".equals(new String(responseBody))){
		            	   // Removes the reply by the index captured when the row was bound, then
		            	   // refreshes so the reply list is measured again.
		            	   list.get(position).getPyq().getReplyList().remove(subposition);
		            	   notifyDataSetChanged();
			    }else CommonHelper.UtilToast(context, "删除失败！");
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
				CommonHelper.UtilToast(context,"网络错误！");
			}
		});
	}
	
	public void setListData(List<PyqGroup> shortData) {
		// Swaps the reference without notifying; later appends and clears act on this new list.
		list = shortData;//更新一组数据
	}
	/*
	 * 好友聊天时尚且没有保存的联系人信息，自动从服务器获取并保存    
	 */
	private void getUserinfFromServer(String myTel,final TextView tv_zanperson) throws JSONException {
		// On success the returned name and icon are saved as a contact whose username is the tel.
		// The refresh then lets the liker line show the nickname. Failures are ignored.
		HttpUtil.post("/GetUserInf?myTel=" + myTel, new AsyncHttpResponseHandler() {
  				@Override
				public void onSuccess(int statusCode, Header[] headers,	byte[] responseBody) {
					String jsonStr = new String(responseBody);
					// A response that parses to null is ignored and no contact is saved.
					JSONObject json =(JSONObject) JSON.parse(jsonStr);
					if(json != null){
						String nickName = json.getString("name");
						String icon = json.getString("icon");
						UserDao userdao = new UserDao(context);
						User user = new User();
						user.setAvatar(icon);
						user.setNick(nickName);
						user.setUsername(myTel);
						userdao.saveContact(user);
						notifyDataSetChanged();
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {

				}
		});

	}
	
	/**
	 * 取消赞，参数为PYQ的ID，和 做点赞的人的电话号码
	 * @param pyqId
	 * @param tel
	 */
	private void RemoveZan(int pyqId, String tel,int position,AsyncHttpResponseHandler httphandler) {
		// Sends the post id and the current user's tel to remove this user's like.
		RequestParams params = new RequestParams();
		params.put("pyqId", pyqId);
		params.put("tel", tel);
		HttpUtil.post("/RemoveZan", params, httphandler);
	}
	
	/**
	 * 动态赞功能
	 * @param id 被赞的动态
	 * @param tel 点赞人
	 * @param position
	 * @param tel_ed  被赞人
	 */
	private void PyqZan(int id, String tel,int position,String tel_ed,AsyncHttpResponseHandler httphandler) {
		SharedPreferences sp = MyApplication.getApplication().sPreferences;
		RequestParams params = new RequestParams();
		params.put("id", id);
		params.put("tel", tel);
		params.put("tel_ed", tel_ed);
		params.put("position", position);
		// The sender name falls back to the user's tel when no nickname is saved; sex defaults to
		// 1 when unset.
		params.put("from_name", sp.getString("usernickname", sp.getString("usertel", null)));
		params.put("distance", 0);
		params.put("icon",  sp.getString("icon", null));
		params.put("sex",  sp.getInt("xb", 1));
		params.put("position", position);
		params.put("subposition", -1);
		HttpUtil.post("/PyqZan", params, httphandler);
	}
	
	//显示复制对话框
	public Dialog copyDialog(final TextView tv,final int tempposition) {
		// Item 0 copies the message text. Item 1 deletes the whole post and, when the server
		// replies "true", drops the row at the position captured at bind, shifting later rows up.
		final AlertDialog.Builder builder = new AlertDialog.Builder(context).setItems(new String[] { "复制","删除"},
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							String string = tv.getText().toString();
							copy(string,context);
							Toast.makeText(context, "文本已复制到粘贴板", Toast.LENGTH_SHORT).show();
							break;
						case 1:
							AsyncHttpResponseHandler 	responseHandler = new AsyncHttpResponseHandler(){
								@Override
								public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
									Toast.makeText(context, "删除失败，请检查网络连接！", Toast.LENGTH_SHORT).show();
								}
								@Override
								public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
									if(responseBody!=null ){
										String text = new String(responseBody);
										if(text.equals("true")){ 
											list.remove(tempposition);
											notifyDataSetChanged();
										}else{
				                               Toast.makeText(context, "删除失败，请检查网络连接！", Toast.LENGTH_SHORT).show();
										   }
									}else{
										Toast.makeText(context, "删除失败，请检查网络连接！", Toast.LENGTH_SHORT).show();
									}
								}
							};
							HttpUtil.deletePyq(list.get(tempposition).getPyq().getId(),responseHandler);
							break;
						default:
							break;
						}
					}
				});

		final AlertDialog dialog = builder.create();
		// Touches outside do not close the dialog; it closes only when an item is chosen or the
		// dialog is cancelled.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		return dialog;
	}
	
	/**
	 * Copy-only variant, used for posts not published by the current user.
	 */
	public Dialog copyDialog(final TextView tv) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(context).setItems(new String[] { "复制" },
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							String string = tv.getText().toString();
							copy(string,context);
							Toast.makeText(context, "文本已复制到粘贴板", Toast.LENGTH_SHORT).show();
							break;
						default:
							break;
						}
					}
				});

		final AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		return dialog;
	}
	
	/**
	 * 实现文本复制功能
	 * @param content
	 */
	@SuppressWarnings("deprecation")
	public static void copy(String content, Context context) {
		// 得到剪贴板管理器
		ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		// The text is trimmed before copying. The older android.content.ClipboardManager.setText
		// API is deprecated, hence the suppression.
		cmb.setText(content.trim());
	}
	
}

/*
 * Binds posts into list rows and talks to the server to like, unlike and delete them. Each post
 * has author info, a Base64-encoded text body, photos, a like toggle and a nested reply list.
 * getView fills a cached ViewHolder per row and wires listeners that post through HttpUtil, change
 * the shared list only after a successful reply, then call notifyDataSetChanged to redraw. Comment
 * and reply taps are forwarded to the caller's Handler as message 4096, with position and
 * subposition in a Bundle. The measuring methods rebuild rows through getView with no convert
 * view, so a caller can work out pixel offsets of a row or one of its replies.
 */
package com.privetix.lovedating.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.privetix.lovedating.R;
import com.privetix.lovedating.activity.MyApplication;
import com.privetix.lovedating.activity.UserDetailInfoActivity;
import com.privetix.lovedating.bean.PyPyq;
import com.privetix.lovedating.bean.PyPyqReply2;
import com.privetix.lovedating.net.HttpUtil;
import com.privetix.lovedating.util.Base64;
import com.privetix.lovedating.util.CommonHelper;
import com.privetix.lovedating.util.TimeUtil;
import com.privetix.lovedating.view.ForGetHeightTextView;
import com.privetix.lovedating.view.MyGridView;
import com.privetix.lovedating.view.RoundImageView;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.apache.http.Header;

public class UserShortMessageAdapter extends BaseAdapter{
	private List<PyPyq> list;
	private Context context;
	/**
	 * Phone number of the signed-in user, read once at construction; used to match likes and to
	 * decide ownership of posts.
	 */
	String mytel;
	DisplayImageOptions options;
	private Handler mHandler;
	/**
	 * Scratch state shared by every row: each bind and each like tap overwrites number_zan and
	 * zanusers, so they never hold one row's value for long.
	 */
	int number_zan;
	String zanusers;
	/**
	 * Outer list passed as the parent when rows are rebuilt for measuring.
	 */
	private ListView pyqListview;
	public UserShortMessageAdapter(Context context,List<PyPyq> list,ListView listview,Handler mHandler) {
		this.mHandler=mHandler;
		pyqListview=listview;
		this.list=list;
		this.context=context;
		mytel=MyApplication.getApplication().sPreferences.getString("usertel", null);
		Log.e("UserShortMessageAdapter", "mytel+++++"+mytel);
	}
	@Override
	public int getCount() {
		return list!=null?list.size():0;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	private int i=0;
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Final copy of the position so the anonymous listeners below can capture it.
		final int tempposition=position;
		ViewHolder viewHolder=null;
		if(convertView==null){
			// Fresh row: inflate once and cache the child views in a ViewHolder so recycled rows
			// skip every findViewById.
			convertView=LayoutInflater.from(context).inflate(R.layout.short_message_layout, null);
			viewHolder=new ViewHolder();
			viewHolder.name=(TextView) convertView.findViewById(R.id.name);
			viewHolder.message=(TextView) convertView.findViewById(R.id.message);
			viewHolder.time=(TextView) convertView.findViewById(R.id.time);
			viewHolder.distance=(TextView) convertView.findViewById(R.id.distance);
			viewHolder.ima_zan=(CheckBox) convertView.findViewById(R.id.zan);
			viewHolder.photo=(RoundImageView) convertView.findViewById(R.id.photo);
			viewHolder.pictures=(MyGridView) convertView.findViewById(R.id.gridview_photo);
			viewHolder.address=(TextView) convertView.findViewById(R.id.address);
			viewHolder.sendmsg=(TextView) convertView.findViewById(R.id.send_msg);
			viewHolder.lv_comment_reply=(ForGetHeightTextView) convertView.findViewById(R.id.lv_comment_reply);
			viewHolder.comment=(TextView) convertView.findViewById(R.id.comment);
			viewHolder.zan_person=(TextView) convertView.findViewById(R.id.zan_person);
			viewHolder.sex_icon=(TextView) convertView.findViewById(R.id.sex_icon);
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder) convertView.getTag();
		}
		//显示点赞的人数
		zanusers=list.get(tempposition).getZan_users();
		number_zan=list.get(tempposition).getZan();
		if(number_zan<=0){
			viewHolder.zan_person.setVisibility(View.GONE);
		}else{
			viewHolder.zan_person.setVisibility(View.VISIBLE);
			viewHolder.zan_person.setText(""+(number_zan));
		}
		
		// Drop any listener left on a recycled row before setChecked, otherwise restoring the
		// checked state would fire the old row's like or unlike request.
		viewHolder.ima_zan.setOnCheckedChangeListener(null);
		// Checked when the comma-separated liker list contains this user's number, e.g. "111,222"
		// with mytel "222".
		if (zanusers != null && zanusers.contains(mytel)) {
			viewHolder.ima_zan.setChecked(true);
	
		} else {
			viewHolder.ima_zan.setChecked(false);
		}
		viewHolder.ima_zan
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(final CompoundButton zanbtn,boolean isChecked) {
						CommonHelper.playHeartbeatAnimation(zanbtn);
						zanbtn.setEnabled(false);
						final int id=list.get(tempposition).getId();
						number_zan=list.get(tempposition).getZan();
						zanusers=list.get(tempposition).getZan_users();
						// One-element arrays let the handler, created before the new values are
						// computed, read them once they are assigned.
						final int[] newZan=new int[1];
						final String[] newUsers=new String[1];
						AsyncHttpResponseHandler responseHandler= new AsyncHttpResponseHandler() {
							@Override
							public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
								zanbtn.setEnabled(true);
							}
							@Override
							public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
								// The list is only updated on success; notifyDataSetChanged then
								// redraws the row from the stored count and likers.
								list.get(tempposition).setZan(newZan[0]);
								list.get(tempposition).setZan_users(newUsers[0]);
								notifyDataSetChanged();
								zanbtn.setEnabled(true);
							}
						};
						if(zanbtn.isChecked()){
							
							// Append this user to the liker list, e.g. "111" becomes "111,222", or
							// start it with just mytel when empty; the count goes up by one.
							if(zanusers!=null&&!zanusers.equals("")){
									zanusers+=","+mytel;
							}else{
								zanusers=mytel;
							}
							number_zan+=1;
							newZan[0]=number_zan; newUsers[0]=zanusers;
							PyqZan( id,mytel, tempposition,list.get(tempposition).getIssuertel(),responseHandler);
						}else{
							if(zanusers!=null){
								// Removes the number together with one adjacent comma, e.g.
								// "111,222" with mytel "222" has no "222," but matches ",222",
								// giving "111"; the count drops by one. No request is sent if the
								// liker list is null.
								if(zanusers.contains(mytel+",")){
									zanusers=zanusers.replaceAll(mytel+",", "");
								}else if(zanusers.contains(","+mytel)){
									zanusers=zanusers.replaceAll(","+mytel,"");
								}else if(zanusers.contains(mytel)){
									zanusers=zanusers.replaceAll(mytel, "");
								}
								number_zan=number_zan-1;
								newZan[0]=number_zan; newUsers[0]=zanusers;
								 RemoveZan(id,mytel,tempposition,responseHandler);
							}
						}
						
					}
				});
		viewHolder.distance.setText(""+list.get(position).getAddress());
		viewHolder.name.setText(""+list.get(position).getNickname());
		viewHolder.name.setTextColor(-13408615);
		// Decodes the Base64 body, HTML-escapes it so user text cannot inject markup, then turns
		// each newline into a break followed by indent characters before Html.fromHtml renders it;
		// e.g. "hi\nyo" becomes "hi<br>" plus the indent, then "yo".
		String message=TextUtils.htmlEncode(new String(Base64.decode(list.get(position).getMessage().getBytes()))).replace("\n", "<br>　　　　　");		
		viewHolder.message.setText(Html.fromHtml(message));
		viewHolder.message.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// The author of the post gets a dialog with copy and delete; anyone else gets copy
				// only. Returning false leaves the long click unconsumed.
				if(mytel.equals(list.get(tempposition).getIssuertel())){
					copyDialog((TextView)v,tempposition);
				}else{
					copyDialog((TextView)v);
				}
				return false;
			}
		});
		viewHolder.time.setText(TimeUtil.getTimeInterval(list.get(position).getPublishtime()));
		String imagurls=list.get(position).getImages();
		if(imagurls!=null){
			// Photo URLs are stored as one string separated by ";"; a new grid adapter is built on
			// every bind.
			String[] img_urls=imagurls.split(";");
			if(img_urls!=null){
				viewHolder.pictures.setVisibility(View.VISIBLE);
				NewPhotoWallAdapter adapter=new NewPhotoWallAdapter(context, 0, img_urls, viewHolder.pictures);
				viewHolder.pictures.setAdapter(adapter);
			}
		}else{
			viewHolder.pictures.setVisibility(View.GONE);
		}
		// Sex "0" selects the girl tag colour and icon; every other value, null included, gets the
		// boy ones. Both branches build the same image options.
		if("0".equals(list.get(position).getSex())){
			options = new DisplayImageOptions.Builder().cacheInMemory(true)
					.cacheOnDisk(true).showImageForEmptyUri(R.drawable.empty_photo)
					.showImageOnFail(R.drawable.empty_photo).build();
			viewHolder.sex_icon.setBackgroundColor(context.getResources().getColor(R.color.tag_girl));
			viewHolder.sex_icon.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.logo_girl), null, null,null);
			viewHolder.sex_icon.setCompoundDrawablePadding(2);
			
		}else{
			options = new DisplayImageOptions.Builder().cacheInMemory(true)
					.cacheOnDisk(true).showImageForEmptyUri(R.drawable.empty_photo)
					.showImageOnFail(R.drawable.empty_photo).build();
			viewHolder.sex_icon.setBackgroundColor(context.getResources().getColor(R.color.tag_boy));
			viewHolder.sex_icon.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.logo_boy), null, null,null);
			viewHolder.sex_icon.setCompoundDrawablePadding(2);
		}
		// agelayer is used directly as an index into the ages string array; null or negative
		// values leave the tag text untouched.
		if(list.get(position).getAgelayer()!=null&&list.get(position).getAgelayer().intValue()>-1){
			viewHolder.sex_icon.setText(context.getResources().getStringArray(R.array.ages)[list.get(position).getAgelayer()]);
		}
		ImageLoader.getInstance().displayImage(list.get(position).getIcon(),viewHolder.photo,options);
		viewHolder.photo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(context,UserDetailInfoActivity.class);
				intent.putExtra("tel", list.get(tempposition).getIssuertel());
				context.startActivity(intent);
				
			}
		});
		// Opens a chat keyed by the author's phone number, passing an empty nickname when none is
		// stored.
		viewHolder.sendmsg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,ChatActivity.class);
				String nickname=(list.get(tempposition).getNickname()==null?"":list.get(tempposition).getNickname());
				intent.putExtra("userId", list.get(tempposition).getIssuertel());
				intent.putExtra("nickname", nickname);
				context.startActivity(intent);
				
			}
		});
		viewHolder.comment.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Subposition -1 tells the handler the comment targets the post itself, not a
				// reply.
				Message msg=mHandler.obtainMessage();
				msg.what=4096;
				Bundle b=new Bundle();
				b.putInt("position", tempposition);
				b.putInt("subposition", -1);
				msg.setData(b);
				msg.sendToTarget();
			}
		});
		final List<PyPyqReply2> templist=list.get(position).getReplyList();
		if(templist!=null&&templist.size()>0){
			// A new reply adapter is built for each bind; the inner list is shown only when the
			// post has at least one reply.
			PyqReplyCommentAdapter adapter=new PyqReplyCommentAdapter(context, templist,position);
			viewHolder.lv_comment_reply.setAdapter(adapter);
			((ForGetHeightTextView)viewHolder.lv_comment_reply).setVisibility(View.VISIBLE);
			viewHolder.lv_comment_reply.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,final int index, long id) {
					// Tapping your own reply asks for confirmation before deleting it; tapping
					// someone else's forwards a reply request with that reply's index as
					// subposition.
					String usertel=MyApplication.getApplication().sPreferences.getString("usertel", "");
					if(usertel.equals(templist.get(index).getFrom_tel())){
						AlertDialog.Builder builder = new AlertDialog.Builder(context);
						builder.setMessage("删除此回复？").setCancelable(false)
								.setPositiveButton("嗯", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										DeletePyqReply(templist.get(index).getId(),tempposition,index);
										dialog.cancel();
									}
								}).setNegativeButton("算了", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										dialog.cancel();
									}
								});
						AlertDialog alert = builder.create();
						alert.show();
					}else{
						Message msg=mHandler.obtainMessage();
						msg.what=4096;
						Bundle b=new Bundle();
						b.putInt("position", tempposition);
						b.putInt("subposition", index);
						msg.setData(b);
						msg.sendToTarget();
						
					}
					
				}
			});
			// Sizes the inner list to the full height of all its rows so it shows completely
			// inside the outer row.
			setPullLvHeight(viewHolder.lv_comment_reply);
		}else{
			((ForGetHeightTextView)viewHolder.lv_comment_reply).setVisibility(View.GONE);
		}
		return convertView;
	}
	

	
	/**
	 * Appends without notifying; the caller must call notifyDataSetChanged. Does nothing if no
	 * list is set.
	 */
	public void additem(List<PyPyq> temp) {
		if (list != null) {
			list.addAll(temp);
		}
	}
	public void clearList() {
		if(list!=null&&list.size()>0){
			list.clear();
		}
	}

	/**
	 * Height in pixels of one row, measured unconstrained from a freshly built view. With
	 * subposition -1 it is the whole row; otherwise it is the header block plus reply rows 0
	 * through subposition inclusive, e.g. subposition 1 adds rows 0 and 1.
	 */
	public int getItemHeight(int postion,int subpositon){
		int totalHeight = 0;
		// Goes through getView, so it also overwrites the shared like fields and rebuilds
		// listeners on a throwaway view.
		View listItem = getView(postion, null, pyqListview);
		listItem.measure(0, 0); // 计算子项的宽高
		if(subpositon==-1){
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}else{
			LinearLayout sub_info_rla=(LinearLayout) listItem.findViewById(R.id.sub_info_rla);
			sub_info_rla.measure(0, 0);
			totalHeight+=sub_info_rla.getMeasuredHeight();
			ListView pull=(ListView) listItem.findViewById(R.id.lv_comment_reply);

			PyqReplyCommentAdapter adapter=(PyqReplyCommentAdapter) pull.getAdapter();
			for(int i=0,len=subpositon;i<=len;i++){
				View temp=adapter.getView(i, null, pull);
				temp.measure(0, 0);
				totalHeight+=temp.getMeasuredHeight();
			}
			
		}
		return totalHeight;
	}
	/**
	 * Cumulative height from the top of the list. With subposition -1 it sums rows 0..position
	 * inclusive; otherwise it sums rows 0..position-1, then adds that row's header and its reply
	 * rows 0..subposition.
	 */
	public int getItemLVHeight(int postion,int subpositon){
		int totalHeight = 0;
		if(subpositon==-1){
			for(int i=0,len=postion;i<=len;i++){
				View listItem = getView(i, null, pyqListview);
				listItem.measure(0, 0); // 计算子项的宽高
				totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
			}
		}else{
			for(int i=0,len=postion;i<len;i++){
				View listItem = getView(i, null, pyqListview);
				listItem.measure(0, 0); // 计算子项的宽高
				totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
			}
			View listItem = getView(postion, null, pyqListview);
			LinearLayout sub_info_rla=(LinearLayout) listItem.findViewById(R.id.sub_info_rla);
			sub_info_rla.measure(0, 0);
			totalHeight+=sub_info_rla.getMeasuredHeight();
			ListView pull=(ListView) listItem.findViewById(R.id.lv_comment_reply);

			PyqReplyCommentAdapter adapter=(PyqReplyCommentAdapter) pull.getAdapter();
			for(int i=0,len=subpositon;i<=len;i++){
				// Rows without replies have no adapter on the inner list, so their reply heights
				// are skipped.
				if(adapter!=null){
					View temp=adapter.getView(i, null, pull);
					temp.measure(0, 0);
					totalHeight+=temp.getMeasuredHeight();
				}
				
			}
			
		}
		return totalHeight;
	}
	/**
	 * True when the row is taller than the space left below its top, e.g. screenheight 1920 and a
	 * measured height of 2000. A view just built by getView and never laid out reports getTop() as
	 * 0.
	 */
	public boolean isOutScreen(int postion,int screenheight){
		int totalHeight = 0;
		View listItem = getView(postion, null, pyqListview);
		listItem.measure(0, 0); // 计算子项的宽高
		totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		if((screenheight-listItem.getTop())<totalHeight){
			return true;
		}
		return false;
	}
	/**
	 * Sums the measured height of every reply row and adds one divider between each pair, e.g.
	 * three rows of 100 with a divider of 2 give 304. Only called when the list has at least one
	 * reply.
	 */
	private void setPullLvHeight( ListView pull ) {
		  int totalHeight = 0;
		  PyqReplyCommentAdapter adapter=(PyqReplyCommentAdapter) pull.getAdapter();
		  for(int i=0 ,len=adapter.getCount();i<len;i++){
		   View listItem = adapter.getView(i, null, pull);
		   listItem.measure(0, 0); // 计算子项的宽高
		   totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		  }

		  ViewGroup.LayoutParams params = pull.getLayoutParams();
		  params.height = totalHeight
		    + ( pull.getDividerHeight() * (pull.getCount() - 1) );
		  pull.setLayoutParams( params );
		 }
	/**
	 * Indices are captured when the dialog is confirmed. On a "true" body the reply at subposition
	 * is removed from that post's reply list and the rows are redrawn; any other body or a network
	 * failure shows a toast.
	 */
	private void DeletePyqReply(int replyid, final int position,final int subposition){
		RequestParams params=new RequestParams();
		params.put("id", replyid);
		HttpUtil.post("/DeletePyqReply", params, new AsyncHttpResponseHandler(){

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				if(responseBody!=null&&"true".equals(new String(responseBody))){
					list.get(position).getReplyList().remove(subposition);
					notifyDataSetChanged();
				}else{
					CommonHelper.UtilToast(context, "删除失败！");
				}
				
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				CommonHelper.UtilToast(context, "网络错误！");
				
			}
			
		});
	}

	/**
	 * Replaces the list reference without notifying; the caller must refresh.
	 */
	public void setListData(List<PyPyq> longData) {
		list=longData;
	}

	/**
	 * Unlike request: sends the post id and this user's number. The caller's handler does the list
	 * update.
	 */
	private void RemoveZan(int pyqId, String tel,final int position,AsyncHttpResponseHandler httphandler) {
		RequestParams params = new RequestParams();
		params.put("pyqId", pyqId);
		params.put("tel", tel);
		HttpUtil.post("/RemoveZan", params, httphandler);
	}

	/**
	 * Like request: sends the post id, the liker's and the author's numbers, and the liker's
	 * display data from preferences. The nickname falls back to the stored phone number, and sex
	 * defaults to 1 when unset.
	 */
	private void PyqZan(int id, String tel, final int position,
			String tel_ed,AsyncHttpResponseHandler httphandler) {
		SharedPreferences sp = MyApplication.getApplication().sPreferences;
		RequestParams params = new RequestParams();
		params.put("id", id);
		params.put("tel", tel);
		params.put("tel_ed", tel_ed);
		params.put("position", position);
		params.put("from_name",sp.getString("usernickname", sp.getString("usertel", null)));
		// 距离
		params.put("distance", 1);
		// 我的头像
		params.put("icon", sp.getString("icon", null));
		// 性别
		params.put("sex", sp.getInt("xb", 1));
		// 位置标识
		params.put("position", position);
		// 位置标识
		params.put("subposition", -1);
		HttpUtil.post("/PyqZan", params, httphandler);
	}
	/**  
	* 点击TextView弹出的对话框 
	*   
	*/   
	public Dialog copyDialog(final TextView tv) {    
	// Copy-only menu for posts by other users; touching outside the dialog does not close it.
	final String[] items = {"复制"};    
	Dialog dialog = new AlertDialog.Builder(context)          
	    
		.setItems(items, new DialogInterface.OnClickListener() {    
		
			@Override    
			public void onClick(DialogInterface dialog, int which) {    
			 //执行复制 
				copy(tv.getText().toString(),context);
				Toast.makeText(context, "文本已复制到粘贴板", 2000).show();
			}                  
                          
		}).create();    
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	return  dialog;
	}
	
	public Dialog copyDialog(final TextView tv,final int tempposition) {    
		final String[] items = {"复制","删除"};    
		Dialog dialog = new AlertDialog.Builder(context)          
		    
			.setItems(items, new DialogInterface.OnClickListener() {    
			
				@Override    
				public void onClick(DialogInterface dialog, int which) {    
				switch (which) {    
				case 0://复制                        
					//执行复制 
					String string=tv.getText().toString();
					copy(string,context);
					Toast.makeText(context, "文本已复制到粘贴板", 2000).show();
					break;    
				case 1://删除
					// Holds the post object rather than its index, so the removal in onSuccess
					// targets the right entry.
					final PyPyq deleted = list.get(tempposition);
					AsyncHttpResponseHandler responseHandler =new AsyncHttpResponseHandler() {
						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							Toast.makeText(context, "删除失败，请检查网络连接！", Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							if (responseBody != null&& (new String(responseBody)).equals("true")) {
								// The deleted post itself is removed, so the list may change
								// before the server answers.
								list.remove(deleted);
								notifyDataSetChanged();
							} else {
								Toast.makeText(context, "删除失败，请检查网络连接！", Toast.LENGTH_SHORT).show();
							}
						}
					}; 
		    		// Sends only the post id; the handler above decides whether the row is
		    		// removed.
		    		HttpUtil.deletePyq(deleted.getId(), responseHandler);
					
					
					break;    
				}                    
			}                        
			}).create();    
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		return  dialog;
	}
	public static void copy(String content, Context context) {
		// 得到剪贴板管理器
		ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		// Whitespace at both ends is trimmed before the text is placed on the clipboard.
		cmb.setText(content.trim());
}
	/**
	 * Sends pyqId and tel with the caller's handler; the response handling is left to that
	 * handler.
	 */
	private void deletePyq(int pyqId, String tel,final int position,AsyncHttpResponseHandler httphandler) {
		RequestParams params = new RequestParams();
		params.put("pyqId", pyqId);
		params.put("tel", tel);
		HttpUtil.post("/RemoveZan", params, httphandler);
	}
	/**
	 * Caches one row's child views in the convert view's tag.
	 */
	private static class ViewHolder {
		TextView name;
		TextView message;
		TextView time;
		MyGridView pictures;
		CheckBox ima_zan;
		TextView distance;
		RoundImageView photo;
		TextView address;
		TextView sendmsg;
		TextView comment;
		TextView zan_person;
		ForGetHeightTextView lv_comment_reply;
		TextView sex_icon;
	}
}

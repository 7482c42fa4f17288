/*
 * Binds a JSONArray of comments to list rows, each row showing nickname, time, content and avatar,
 * plus a nested list of replies sized to its full height. User actions go back to the hosting
 * screen through the Handler. Message what=0 carries "position" and "subposition" to start a
 * reply, with subposition -1 meaning the top-level comment itself. Message what=2 with arg1/arg2
 * reports a deleted reply. Deleting one's own reply posts to /DeleteReply and, on a "true" body,
 * removes it from the shared array before refreshing. The height helpers inflate fresh rows
 * through getView and measure them unconstrained, so a caller can work out scroll offsets.
 */
package com.privetix.lovedating.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privetix.lovedating.R;
import com.privetix.lovedating.activity.CommentActivity;
import com.privetix.lovedating.activity.UserDetailInfoActivity;
import com.privetix.lovedating.manager.MyAccountManager;
import com.privetix.lovedating.net.HttpUtil;
import com.privetix.lovedating.util.CommonHelper;
import com.privetix.lovedating.view.ForGetHeightTextView;
import com.privetix.lovedating.view.RoundImageView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;

public class CommentAdapter extends BaseAdapter {
	/**
	 * Target for reply and delete events; every click listener built in getView obtains its
	 * messages from it.
	 */
	private Handler mhandler ;
	/**
	 * Each element is an object with nickname, commenttime, commentcontent, icon, userid and a
	 * contentlist array of replies; DeleteReply removes entries from this same array.
	 */
	private JSONArray list;
	private Context context;
	/**
	 * Passed as the parent when rows are inflated only for measuring.
	 */
	private ListView commentLv;
	DisplayImageOptions options ;
	public CommentAdapter(Context context,JSONArray list,ListView commentLv,Handler handelr) {
		mhandler = handelr;
		this.list = list;
		this.context = context;
		this.commentLv  = commentLv;
		 // One option set shared by all rows; the empty_photo drawable is shown for an empty URI
		 // or a failed load.
		 options = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.showImageOnFail(R.drawable.empty_photo)
		.showImageForEmptyUri(R.drawable.empty_photo)
		.build();
	}
	/**
	 * Only swaps the array; the caller must call notifyDataSetChanged for the list to redraw.
	 */
	public void setListData(JSONArray templist)
	{
	 this.list=templist;
		
	}

	public int getCount() {
		return list.length();
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.friends_layout, null);
			viewHolder = new ViewHolder();
			viewHolder.name = (TextView) convertView.findViewById(R.id.name);
			viewHolder.sex = (TextView) convertView.findViewById(R.id.sex);
			viewHolder.signature = (TextView) convertView
					.findViewById(R.id.signature);
			viewHolder.photo = (RoundImageView) convertView
					.findViewById(R.id.photo);
			viewHolder.lv_comment_reply = (ForGetHeightTextView) convertView
					.findViewById(R.id.lv_comment_reply);
	      	viewHolder.btn_reply= (LinearLayout) convertView.findViewById(R.id.btn_reply);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The static CommentActivity.ismycomment flag decides this for every row. INVISIBLE rather
		// than GONE keeps the button's space, so the row layout does not shift.
		if(CommentActivity.ismycomment)
			viewHolder.btn_reply.setVisibility(View.VISIBLE);
		else
			viewHolder.btn_reply.setVisibility(View.INVISIBLE);
		// A missing key throws JSONException and skips the remaining setters here, so a recycled
		// row can keep some of its previous text.
		try {
			viewHolder.name.setText(list.getJSONObject(position).getString("nickname"));
		    viewHolder.sex.setText(list.getJSONObject(position).getString("commenttime"));
			viewHolder.signature.setVisibility(View.VISIBLE);
			viewHolder.signature.setText(list.getJSONObject(position).getString("commentcontent"));
			// An empty icon shows the placeholder image, so a recycled row does not keep the
			// previous row's photo.
			if(list.getJSONObject(position).getString("icon").length()>0)
				ImageLoader.getInstance().displayImage(	list.getJSONObject(position).getString("icon"), viewHolder.photo, options);
			else
				ImageLoader.getInstance().displayImage("", viewHolder.photo, options);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Final copy of the row index, captured by the reply listeners.
		final int tempposition = position;
		viewHolder.photo.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(context,UserDetailInfoActivity.class);
				try {
					// The userid is read at click time, so it comes from whatever array is current
					// when the avatar is tapped.
					intent.putExtra("userid", list.getJSONObject(position).getString("userid"));
				
					context.startActivity(intent);
				} catch (JSONException e) {
					e.printStackTrace();
				}	
			}

		});
		
		viewHolder.btn_reply.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				// what=0 with subposition -1 asks the host to reply to the top-level comment.
				Message msg=mhandler.obtainMessage();
				msg.what=0;
				Bundle b=new Bundle();
				b.putInt("position", tempposition);
				b.putInt("subposition", -1);
				msg.setData(b);
				msg.sendToTarget();
	
			}

		});
		try {
			// A missing contentlist key throws and lands in the outer catch, so the nested list's
			// visibility is left as the recycled row had it.
			final JSONArray templist=list.getJSONObject(position).getJSONArray("contentlist");
			
			if (templist != null && templist.length() > 0) {

				// A new reply adapter is built on every bind, so the nested list always reflects
				// the current contentlist.
				ReplyCommentAdapter adapter = new ReplyCommentAdapter(context,templist,position);
				viewHolder.lv_comment_reply.setAdapter(adapter);
				viewHolder.lv_comment_reply.setVisibility(View.VISIBLE);
				viewHolder.lv_comment_reply.setOnItemClickListener(new AdapterView.OnItemClickListener(){
					public void onItemClick(AdapterView<?> parent,
							View view, int subposition, long id) {
						// Compares the signed-in user's id with the reply's fromuserid. For an own
						// reply a delete confirmation is shown; for anyone else's, a what=0
						// message carries that reply's subposition so the host starts a reply to
						// it.
						String usertel=MyAccountManager.getUserId();
						try {
							if(usertel.equals(templist.getJSONObject(subposition).getString("fromuserid")))
							{
								AlertDialog.Builder builder = new AlertDialog.Builder(context);
								builder.setMessage("删除此回复？")
									   .setCancelable(false)
									   .setPositiveButton("嗯", new DialogInterface.OnClickListener() {
										   public void onClick(DialogInterface dialog, int id) {
											   try {
												   // The reply id is read when the user confirms, and
												   // the current row and reply indexes are passed on so
												   // the success handler can remove the right entry.
												   DeleteReply(templist.getJSONObject(subposition).getInt("commentid"), tempposition, subposition);
											   } catch (JSONException e) {
												   e.printStackTrace();
											   }
							                dialog.cancel();
							           }
							       })
							       .setNegativeButton("算了", new DialogInterface.OnClickListener() {
							           public void onClick(DialogInterface dialog, int id) {
							        	 
							                dialog.cancel();
							           }
							       });

									AlertDialog alert = builder.create();
									alert.show();
							}
							else
							{
								Message msg=mhandler.obtainMessage();
								msg.what=0;
								Bundle b=new Bundle();
								b.putInt("position", tempposition);
								b.putInt("subposition", subposition);
								msg.setData(b);
								msg.sendToTarget();
					
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}	
					}});
				// Gives the nested list the summed height of all its replies, so every reply shows
				// inside the outer row.
				setPullLvHeight(viewHolder.lv_comment_reply);
			}// end inner if
			else {
				// GONE collapses the reply area on rows that have no replies.
				viewHolder.lv_comment_reply.setVisibility(View.GONE);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return convertView;
	}

	// subpositon为-1时测量整条评论，否则测量评论头部加上到该条回复为止的回复高度
	public int getItemHeight(int postion,int subpositon)
	{
		int totalHeight=0;
		 // A fresh row, built with a null convertView, leaves on-screen rows untouched. measure(0,
		 // 0) is an unspecified measure, so the result is the natural content height.
		 View listItem = this.getView(postion, null, commentLv);
	     listItem.measure(0, 0);
	     if(subpositon==-1)
	     totalHeight+=listItem.getMeasuredHeight();
	     else
	     {
	     // sub_info_rla is the comment header. For example, subposition 1 gives the header height
	     // plus the heights of replies 0 and 1.
	     RelativeLayout sub_info_rla= (RelativeLayout)listItem.findViewById(R.id.sub_info_rla);
	     sub_info_rla.measure(0, 0);
	     totalHeight+=sub_info_rla.getMeasuredHeight();  
	     ListView pull=(ListView) listItem.findViewById(R.id.lv_comment_reply);
	     ReplyCommentAdapter adapter = (ReplyCommentAdapter) pull.getAdapter();
	     for (int j = 0, len = subpositon+1; j < len; j++) {
	    	 View temp=adapter.getView(j, null, pull);
	    	 temp.measure(0, 0);
	    	 totalHeight+=temp.getMeasuredHeight();
		      }    
	     }
	     return totalHeight;
	}
	
	/**
	 * Cumulative height from the top of the list. With subposition -1 it runs to the end of row
	 * postion; otherwise it runs to the end of one reply inside that row. For example, postion 2
	 * and subposition -1 sums rows 0, 1 and 2, while postion 2 and subposition 0 sums rows 0 and 1
	 * plus row 2's header and its first reply.
	 */
	public int getItemLVHeight(int postion,int subpositon)
	{
		int totalHeight=0;
		if(subpositon==-1)
		{
			 for (int i = 0, len = postion+1; i < len; i++) {
					 View listItem = this.getView(i, null, commentLv);
					 listItem.measure(0, 0);
					 totalHeight+=listItem.getMeasuredHeight();
			 }
		}
		else
		{
				 for (int i = 0, len = postion; i < len; i++) {
					 View listItem = this.getView(i, null, commentLv);
					 listItem.measure(0, 0);
					 totalHeight+=listItem.getMeasuredHeight();
			      }
				 View listItem = this.getView(postion, null, commentLv);
				 RelativeLayout sub_info_rla= (RelativeLayout)listItem.findViewById(R.id.sub_info_rla);
			     sub_info_rla.measure(0, 0);
			     totalHeight+=sub_info_rla.getMeasuredHeight();  
			     ListView pull=(ListView) listItem.findViewById(R.id.lv_comment_reply);
			     ReplyCommentAdapter adapter = (ReplyCommentAdapter) pull.getAdapter();
			     // On a freshly inflated row the nested list has an adapter only if that comment
			     // has replies, so without replies just the header is counted.
			     if(adapter!=null)
			     {
				     for (int j = 0, len = subpositon+1; j < len; j++) {
				    	 View temp=adapter.getView(j, null, pull);
				    	 temp.measure(0, 0);
				    	 totalHeight+=temp.getMeasuredHeight();
					      }    
			     }
		}
	     return totalHeight;
	}
	public boolean isOutScreen(int postion,int screenheight)
	{
		int totalHeight=0;
		 // A row inflated here is not laid out, so getTop() returns 0 and the test reduces to
		 // whether the row's full measured height exceeds screenheight.
		 View listItem = this.getView(postion, null, commentLv);
	     listItem.measure(0, 0);
	     totalHeight+=listItem.getMeasuredHeight();
	     if(screenheight-listItem.getTop()<totalHeight)
	     {
	    	 return true;
	     }
	     else
	    	 return false;
	}
	 /**
	  * Sums every reply row's measured height and adds one divider between each pair. For example,
	  * 3 replies of 40px with a 1px divider give 120 + 2 = 122.
	  */
	 private void setPullLvHeight(ListView pull)
	 {
		 int totalHeight=0;
		 ReplyCommentAdapter adapter = (ReplyCommentAdapter) pull.getAdapter();
		 int len= adapter.getCount();
			if (len > 0) {
				for (int i = 0; i<len ; i++) {
					View listItem = adapter.getView(i, null, pull);
					listItem.measure(0, 0);
					totalHeight+=listItem.getMeasuredHeight();
			    }
				ViewGroup.LayoutParams params = pull.getLayoutParams();
				params.height = totalHeight + (pull.getDividerHeight() * (pull.getCount() - 1));
				pull.setLayoutParams(params);
			}
	 }
	 
	 private void DeleteReply(int replyid,int position,final int subposition)
		{
		  RequestParams params=new RequestParams();
	      params.put("id", replyid);
	      HttpUtil.post("/DeleteReply", params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] header,
						byte[] datas) {
					// Only a body that is exactly "true" counts as deleted; any other body shows
					// the failure toast.
					if (datas!=null&&"true".equals(new String(datas))) {
						try {
							// The reply is removed from the shared array before the refresh, so
							// the rebind shows the list without it; JSONArray.remove is used in
							// place.
							list.getJSONObject(position).getJSONArray("contentlist").remove(subposition);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						 CommentAdapter.this.notifyDataSetChanged();
						// 告诉所在页面哪条回复已删除（2）
						mhandler.obtainMessage(2, position, subposition).sendToTarget();
					}
					else
					{
						CommonHelper.UtilToast(context, "删除失败！");
					}
					
				}
				@Override
				public void onFailure(int statusCode, Header[] header,
						byte[] datas, Throwable tr) {
					// datas can be null on a network failure, so it is only turned into a string when present.
					Log.e("onFailureonFailure", "onFailureonFailure"+(datas!=null?new String(datas):""));
					CommonHelper.UtilToast(context, "网络错误！");
					
				}	
		      });
		}

	

	/**
	 * Caches the row's views. sex holds the comment time, and lv_comment_reply is used as a
	 * ListView, both for its adapter and in the height helpers.
	 */
	static class ViewHolder {
		TextView name;
		TextView sex;
		TextView signature;
		RoundImageView photo;
		ForGetHeightTextView lv_comment_reply;
		LinearLayout btn_reply;
	}

}

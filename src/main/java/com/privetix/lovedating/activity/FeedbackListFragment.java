/*
 * Shows the feedback comments of one type ("kind") and refetches them on demand. GetDiscuss posts
 * the user id, the type and the current location, then builds a FeedbackListAdapter from the
 * returned "results" array; the adapter stays null until the first good response. Message 0 sent
 * to mhandler repeats that fetch. When the keyboard opens, the keyboard listener reads the row
 * being replied to from FeedbackActivity's static fields and scrolls it just above the input box.
 * refreshList appends a reply built from a Bundle to an entry of goodlist.
 */
package com.privetix.lovedating.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.privetix.lovedating.R;
import com.privetix.lovedating.adapter.FeedbackListAdapter;
import com.privetix.lovedating.bean.PyDiscuss;
import com.privetix.lovedating.bean.PyReply;
import com.privetix.lovedating.manager.MyAccountManager;
import com.privetix.lovedating.manager.MyLocationConstnatManager;
import com.privetix.lovedating.net.HttpUtil;
import com.privetix.lovedating.util.CommonHelper;
import com.privetix.lovedating.util.KLog;
import com.privetix.lovedating.view.CustomRelativeLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;

public class FeedbackListFragment extends Fragment {
	
	ListView lv_comment;
	TextView tv_comment;
	List<PyDiscuss> goodlist =  new ArrayList<PyDiscuss>();
	FeedbackListAdapter adapter;
	/**
	 * Type number, sent to the server as the "type" body parameter.
	 */
	private int kind;
	
	private int itempositon;
	private int subitemposition;
	

	/** handler: 消息 0 时重新获取评论列表 */
	public Handler mhandler;
	
	/**
	 * Used when the system recreates the fragment; onCreate then reads kind back from the
	 * arguments.
	 */
	public FeedbackListFragment() {
	}
	
	/**
	 * kind is kept in the arguments too, so a fragment that the system recreates fetches the same type.
	 */
	public FeedbackListFragment(int kind){
		this.kind = kind;
		Bundle args = new Bundle();
		args.putInt("kind", kind);
		setArguments(args);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Arguments win over the field, so a recreated instance fetches the same type the original
		// was built with.
		if (getArguments() != null) {
			kind = getArguments().getInt("kind");
		}
		
		  mhandler =new Handler(){
		    	@Override
		    	public void handleMessage(Message msg) {
		    		super.handleMessage(msg);
		    		switch(msg.what){
		    		case 0:
		    			GetDiscuss("PY_APP_ACCOUNT",kind);
		    			break;
		    		}
		    	}	
		    };
			    
	}

	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState) {

		View parentView = inflater.inflate(R.layout.comment, container, false);
		lv_comment = (ListView) parentView.findViewById(R.id.lv_comment);
		tv_comment = (TextView) parentView.findViewById(R.id.tv_comment);
		// tv_comment is shown whenever the list has no rows, including before the first response
		// and after a failed one.
		lv_comment.setEmptyView(tv_comment);
		tv_comment.setVisibility(View.VISIBLE);
		
		// Starts the fetch as soon as the view exists. Scroll handling below skips its work until
		// the response has set adapter.
		GetDiscuss("PY_APP_ACCOUNT",kind);
		
		CustomRelativeLayout rl = (CustomRelativeLayout) parentView
				.findViewById(R.id.lv_layout);
		// 键盘弹出时把正在回复的条目滚动到输入框上方
		rl.setOnKeyboardChangeListener(new CustomRelativeLayout.KeyboardChangeListener() {
			@Override
			public void onKeyboardChange(int w, int h, int oldw, int oldh) {
				// Visible height left for the list once the input box is taken off. Example: h
				// 1000, editinputHight 120, so hight is 880.
				final  int  hight=h-FeedbackActivity.editinputHight;
				// Acts only when the space shrank by more than 100 px, which is the keyboard
				// opening. Example: oldh 1600 and hight 880 give 720, so it proceeds; when the
				// keyboard closes the difference is negative and nothing happens.
				if(oldh-hight>100 && adapter!=null){
					// A sub-position of -1 means the comment itself, not one of its replies,
					// matching the -1 passed to getItemHeight.
					if(FeedbackActivity.itemsubposition==-1){
						// If a row follows the target, that next row is placed at offset hight, so
						// the target ends right above the input. Example: count 5, position 3, and
						// 3 <= 3 holds. Otherwise the target is the last row and is placed one
						// row-height above hight.
						if(FeedbackActivity.itemposition<=adapter.getCount()-2){
							lv_comment.setAdapter(adapter);
							lv_comment.setSelectionFromTop(FeedbackActivity.itemposition+1,hight);
						}else{
							lv_comment.setAdapter(adapter);
							lv_comment.setSelectionFromTop(FeedbackActivity.itemposition,hight-(adapter.getItemHeight(FeedbackActivity.itemposition,-1)));
						}
					}else{
						final int tempheight = adapter.getItemLVHeight(FeedbackActivity.itemposition,FeedbackActivity.itemsubposition);
						// Scrolls only when the measured height exceeds the visible space.
						if(tempheight>hight){
							lv_comment.setAdapter(adapter);
							if(tempheight>oldh){
								// Example: tempheight 2000, oldh 1600, hight 880 gives 2000 % 1600
								// - 880 = -480, so the row's top sits 480 px above the list top.
								lv_comment.setSelectionFromTop(FeedbackActivity.itemposition,tempheight%oldh-hight);
							}else{
								if(adapter.getItemHeight(FeedbackActivity.itemposition,FeedbackActivity.itemsubposition)<hight){
									// Example: hight 880, tempheight 1200 gives an offset of 560.
									lv_comment.setSelectionFromTop(FeedbackActivity.itemposition,hight*2-tempheight);
								}else{
									lv_comment.setSelectionFromTop(FeedbackActivity.itemposition,hight-(adapter.getItemHeight(FeedbackActivity.itemposition,FeedbackActivity.itemsubposition)));
								}
							}
						}
					}
				}
			}
		});
		return parentView;
	}

	/** 获取评论列表 */
	private void GetDiscuss(String tel,int avaluate){
		// POSTs to a path that HttpUtil.getAbsoluteUrl resolves against its base address.
		RequestParams params = new RequestParams(HttpUtil.getAbsoluteUrl("/40/4004"));
    	params.addBodyParameter("userid",MyAccountManager.getUserId());
    	params.addBodyParameter("type",""+avaluate);
    	params.addBodyParameter("latitude",MyLocationConstnatManager.getLatitude());
    	params.addBodyParameter("longitude",MyLocationConstnatManager.getLongitude());
    	HttpUtil.XutilsPost(params, new CommonCallback<String>() {
			
			@Override
			public void onSuccess(String s) {
				KLog.json(s);
				try {
					// The results are read only when CheckResoult accepts the parsed object. Each
					// accepted response replaces the adapter and hands it
					// FeedbackActivity.mhandler.
					if (CommonHelper.CheckResoult(new JSONObject(s))){
						JSONArray arr = new JSONObject(s).getJSONArray("results");
						adapter = new FeedbackListAdapter(getActivity(),arr,lv_comment,FeedbackActivity.mhandler);
						lv_comment.setAdapter(adapter);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}					
			}
			@Override
			public void onCancelled(CancelledException arg0) {
			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
			}

			@Override
			public void onFinished() {
			}
		});
	}

	public void initList(){
	}
	/**
	 * Expects the keys discussid, content, from_name, from_tel, to_name, to_tel and position.
	 */
	public void refreshList(Bundle bundle){
		PyReply tempReply = new PyReply();
		tempReply.setCommentid(bundle.getInt("discussid"));
		tempReply.setContent(bundle.getString("content"));
		tempReply.setFrom_name(bundle.getString("from_name"));
		tempReply.setFrom_tel(bundle.getString("from_tel"));
		tempReply.setTo_name(bundle.getString("to_name"));
		tempReply.setTo_tel(bundle.getString("to_tel"));
		// The position must index an entry already in goodlist, or List.get throws.
		goodlist.get(bundle.getInt("position")).getReplyList().add(tempReply);
		// Needs adapter to be non-null, meaning a fetch has already succeeded.
		adapter.notifyDataSetChanged();
	}

}

/*
 * Shows the list of good comments kept by CommentActivity and keeps the comment being replied to
 * visible when the keyboard opens. The public static handler, replaced each time the view is
 * built, rebuilds the adapter from CommentActivity.goodlist on message 0 and switches between the
 * list and a prompt text. The keyboard listener reads CommentActivity's static itemposition,
 * itemsubposition and editinputHight, so those must be set before the input box opens.
 */
package com.privetix.lovedating.activity;

import android.content.Intent;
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
import com.privetix.lovedating.adapter.CommentAdapter;
import com.privetix.lovedating.view.CustomRelativeLayout;

public class GoodCommentFragment extends Fragment{

	ListView lv_comment;
	TextView			tv_comment;
	CommentAdapter adapter;
	public static Handler mhandler;
	 @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View parentView=inflater.inflate(R.layout.comment, container,false);
		CustomRelativeLayout	customRelativeLayout=(CustomRelativeLayout)parentView.findViewById(R.id.lv_layout);
		customRelativeLayout.setOnKeyboardChangeListener(new CustomRelativeLayout.KeyboardChangeListener() {
			
			@Override
			public void onKeyboardChange(int w, int h, int oldw, int oldh) {
				// i is the new layout height minus the input box height, the space above the
				// input; e.g. h 800 and editinputHight 100 give 700, and with oldh 1200 the drop
				// of 500 exceeds 100 and counts as the keyboard opening.
				int i=h-CommentActivity.editinputHight;
				//输入法弹出的情况
				if(oldh-i>100 && adapter!=null){
					// itemsubposition -1 marks a reply to a top-level comment; other values name a
					// sub-reply inside that item.
					if(CommentActivity.itemsubposition==-1){
						// When another item follows, its top is put at i so the target item ends
						// just above the input; for the last item, the item itself is placed at i
						// minus its own height.
						if(CommentActivity.itemposition<=adapter.getCount()-2){
							lv_comment.setAdapter(adapter);
							 lv_comment.setSelectionFromTop(CommentActivity.itemposition + 1, i);
						   
							}else{
								lv_comment.setAdapter(adapter);
							 lv_comment.setSelectionFromTop(CommentActivity.itemposition,
								    i - adapter.getItemHeight(CommentActivity.itemposition, -1));
							}
					   }else{
							int tempheight=adapter
									.getItemLVHeight(CommentActivity.itemposition, CommentActivity.itemsubposition);
					    // Scrolls only when tempheight, which getItemLVHeight returns for the
					    // sub-reply, is greater than the space above the input.
					    if(tempheight>i){
					    	 lv_comment.setAdapter(adapter);
					     if(tempheight>oldh){
					      lv_comment.setSelectionFromTop(CommentActivity.itemposition,
					        tempheight%oldh-i);
					     }else{
					     if(adapter
								    .getItemHeight(CommentActivity.itemposition, CommentActivity.itemsubposition)<i){
					      lv_comment.setSelectionFromTop(CommentActivity.itemposition, i*2-tempheight);
					     }else{
					      lv_comment.setSelectionFromTop(CommentActivity.itemposition, i - adapter
									    .getItemHeight(CommentActivity.itemposition, CommentActivity.itemsubposition));
					     }
					     }
					    }
					   }
						
					}
			}
		});
		
		lv_comment = (ListView) parentView.findViewById(R.id.lv_comment);
		tv_comment = (TextView) parentView.findViewById(R.id.tv_comment);
		tv_comment.setText("来坐第一把交椅吧~");
		tv_comment.setVisibility(View.VISIBLE);
		// Other users' comment pages get a clickable prompt that opens UserDetailInfo_More_PingLun
		// for discussedtel; on the user's own page the prompt is hidden.
		if (!CommentActivity.ismycomment) {
		    tv_comment.setBackgroundResource(R.drawable.shape_cir_border);
		    tv_comment
		      .setTextColor(getResources().getColor(android.R.color.white));
		    tv_comment.setOnClickListener(new View.OnClickListener() {
		     @Override
		     public void onClick(View v) {
		      Intent intent = new Intent(getActivity(),
		        UserDetailInfo_More_PingLun.class);
		      intent.putExtra("id", CommentActivity.discussedtel);
			      startActivity(intent);
			     }
			    });
			   } else {
			    tv_comment.setVisibility(View.GONE);
			   }

		 mhandler=new Handler(){
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					 switch (msg.what) {
					 case 0:
						  // A missing or empty list hides the list and shows the prompt instead.
						  if (CommentActivity.goodlist != null && CommentActivity.goodlist.length() > 0) {
							adapter = new CommentAdapter(getActivity(), CommentActivity.goodlist,lv_comment,CommentActivity.mhandler);
						    lv_comment
						      .setAdapter(adapter);
						    lv_comment.setVisibility(View.VISIBLE);
						    tv_comment.setVisibility(View.GONE);
						   } else {
						    lv_comment.setVisibility(View.GONE);
						    tv_comment.setVisibility(View.VISIBLE);
						   }
					  break;
					 default:
					  break;
					 
			     }
				
			}
				
				};
		// the list that CommentActivity already holds is shown as soon as the view exists
		mhandler.sendEmptyMessage(0);

		return parentView;
	}
}

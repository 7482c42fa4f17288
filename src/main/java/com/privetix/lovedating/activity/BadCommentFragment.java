/*
 * Shows the list of bad comments held in CommentActivity.badlist, or a placeholder text when there
 * are none. A static handler rebuilds the adapter whenever it receives message 0. The view posts
 * that message once itself, and other code can send it later through mhandler. A keyboard-change
 * listener on the root layout reads CommentActivity's static itemposition, itemsubposition and
 * editinputHight, and scrolls the tapped comment just above the input box when the height shrinks.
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
import com.privetix.lovedating.adapter.CommentAdapter;
import com.privetix.lovedating.view.CustomRelativeLayout;

public class BadCommentFragment extends Fragment {
	CommentAdapter adapter;
	ListView lv_comment;
	TextView tv_comment;
	public static Handler mhandler;
	private int itempositon,subitemposition;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootview = inflater.inflate(R.layout.comment, container,false);
		CustomRelativeLayout RelativeLayout = (CustomRelativeLayout)rootview.findViewById(R.id.lv_layout);
		// Called with the layout's new and old size. lv_comment is only read inside the callback,
		// and it is assigned further down in this method, before a later layout pass can fire the
		// callback.
		RelativeLayout.setOnKeyboardChangeListener(new CustomRelativeLayout.KeyboardChangeListener() {
			@Override
			public void onKeyboardChange(int w, int h, int oldw, int oldh) {
				// ty is the height left above the input box. For example, h=800 and
				// editinputHight=100 give 700, and with oldh=1200 the drop of 500 passes the 100
				// check below.
				int ty = h-CommentActivity.editinputHight;
				int itemheight;
				if(oldh-ty>100){//当键盘收缩的时候，整个界面被挤占的时候（一般来说也就高度的变化会超过100，除此之外一般都是因为键盘的变化或者软键盘上下的有变化）

					if(adapter==null){
						return;
					}
					if(CommentActivity.itemsubposition==-1){//如果是一级评论
						// True when the item is not the last one. With 5 items and itemposition 3,
						// item 4 is pinned at offset ty, so it starts right at the input box. For
						// the last item, its own top is set to ty minus its height, so its bottom
						// meets the box.
						if(CommentActivity.itemposition <= adapter.getCount()-2){
							//如果被挤占的下面还有可以看到的评论，则不采取滑动，直接在其下显示输入框
							//这里在设置一次adapter是因为这之前如果关闭了下视图滑动的话，就会导致下面的滑动全部在原始位置（完全没有滑动过的样子）
							//在这里重新设置一下，就可以刷新到滑动以后的位置。
							lv_comment.setAdapter(adapter);
							lv_comment.setSelectionFromTop(CommentActivity.itemposition+1, ty);
						}else{//如果没有，则采取滑动，使得视图顶部上移的高度和键盘高度相同
							lv_comment.setAdapter(adapter);//这里在设置一次adapter是因为键盘点击评论按钮的时候会发生抖动情况。
							lv_comment.setSelectionFromTop(CommentActivity.itemposition,ty-adapter.getItemHeight(CommentActivity.itemposition,-1));
						}
					}else{//如果是二级评论
						itemheight = adapter.getItemLVHeight(CommentActivity.itemposition, CommentActivity.itemsubposition);
						if (itemheight>ty){//只有当二级评论的高度超过了键盘的高度之上 才会滑动
							lv_comment.setAdapter(adapter);
							// Offset examples with ty=700: itemheight 1500 and oldh 1200 give
							// 1500%1200-700 = -400. Otherwise the offset is 2*ty-itemheight, e.g.
							// 1400-800 = 600, or ty minus the sub-item height.
							if(itemheight>oldh){//如果二级评论的高度已经超过了整个界面的高度，则滑动距离为这个高度在算上输入框的高度-键盘的高度
								lv_comment.setSelectionFromTop(CommentActivity.itemposition, itemheight%oldh-ty);
							}else if(adapter.getItemHeight(CommentActivity.itemposition,CommentActivity.itemsubposition)<ty){//如果没有超过整个页面的高度，但是会被输入框挤占，则滑动距离为整个父控件的高度+外加超出键盘高度的部分
								lv_comment.setSelectionFromTop(CommentActivity.itemposition, 2*ty-itemheight);//这里用的是itemheight 而不是adapter.getItemHeight()
							}
							else{//如果只是需要键盘挤占即可，则滑动距离为整个父控件的高度-键盘高度
								lv_comment.setSelectionFromTop(CommentActivity.itemposition, ty-adapter.getItemHeight(CommentActivity.itemposition,CommentActivity.itemsubposition));
							}
						}
					}
				}
			}
		});
		lv_comment = (ListView)rootview.findViewById(R.id.lv_comment);
		tv_comment = (TextView)rootview.findViewById(R.id.tv_comment);
		tv_comment.setText("我真心的不错呦~");
		tv_comment.setVisibility(View.VISIBLE);

		// The handler is replaced on every onCreateView, so senders reach the newest view. Only
		// message 0 is handled.
		mhandler = new Handler(){
			@Override
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 0:
					// A null list and an empty list both fall to the placeholder branch. A new
					// adapter is built on each message, so a changed badlist is picked up.
					if(CommentActivity.badlist!=null&&CommentActivity.badlist.length()>0)
					{
						adapter = new CommentAdapter(
								BadCommentFragment.this.getActivity(),CommentActivity.badlist,lv_comment,CommentActivity.mhandler);
						lv_comment.setAdapter(adapter);
						lv_comment.setVisibility(View.VISIBLE);
						tv_comment.setVisibility(View.GONE);
					}
					else 
					{
						lv_comment.setVisibility(View.GONE);
						tv_comment.setVisibility(View.VISIBLE);
					}


					break;

				default:
					break;
				}
			}
		};	
		// The message is posted rather than handled directly, so the list is filled on the main
		// thread after onCreateView has returned.
		mhandler.sendEmptyMessage(0);

		return rootview;



	}



}

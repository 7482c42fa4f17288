/*
 * Tab with a moments entry and a date entry. A badge on the moments button shows
 * FragmentBottomTabPager.pyq_notice_num. Tapping that button opens PyqActivity with the count,
 * hides the badge, and sends MESSAGE_HINT_PYQ_HIDE to the tab pager's handler. The static mhandler
 * lets other code show the badge with the current count or hide it again. The date button opens
 * SelectTagActivity.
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
import android.widget.TextView;

import com.privetix.lovedating.R;
import com.privetix.lovedating.view.BadgeView;

public class Fragment3 extends Fragment {
	
	BadgeView bag ;
	/**
	 * Message codes shared with FragmentBottomTabPager: SHOW re-attaches the badge with the
	 * current count, and HIDE hides it.
	 */
	public static final int MESSAGE_HINT_PYQ_SHOW=0x00001001;
	public static final int MESSAGE_HINT_PYQ_HIDE=0x00001002;
	public static Handler mhandler ;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View parentView = inflater.inflate(R.layout.fragment3, container, false);
		bag = new BadgeView(getActivity());
		final TextView btn_pyq = (TextView) parentView.findViewById(R.id.btn_pyq);
		// The badge is attached only if the count is above 0 when the view is created.
		if (FragmentBottomTabPager.pyq_notice_num > 0) {
			bag.setBadgeCount(FragmentBottomTabPager.pyq_notice_num);
			bag.setTargetView(btn_pyq);
		}

		btn_pyq.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), PyqActivity.class);
				intent.putExtra("number", FragmentBottomTabPager.pyq_notice_num);
				startActivity(intent);

				if (bag != null)
					bag.setVisibility(View.GONE);
				// obtainMessage takes a pooled Message already targeted at the pager's handler.
				Message msg = FragmentBottomTabPager.mhandler.obtainMessage();
				msg.what = MESSAGE_HINT_PYQ_HIDE;
				FragmentBottomTabPager.mhandler.sendMessage(msg);
			}
		});
		TextView btn_szyd = (TextView) parentView.findViewById(R.id.imageview_date);
		btn_szyd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), SelectTagActivity.class);
				startActivity(intent);
			}
		});
		
		// Static and replaced on each view creation, so it always refers to the latest btn_pyq and
		// badge.
		mhandler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				switch (msg.what) {
				case MESSAGE_HINT_PYQ_SHOW:
					bag.setVisibility(View.VISIBLE);
					bag.setBadgeCount(FragmentBottomTabPager.pyq_notice_num);
					bag.setTargetView(btn_pyq);
					break;
				case MESSAGE_HINT_PYQ_HIDE:
					bag.setVisibility(View.GONE);
					break;
				default:
					break;
				}
				// Returning false leaves the message unconsumed, so Handler.handleMessage also
				// runs.
				return false;
			}
		});
		return parentView;
	}
	
}

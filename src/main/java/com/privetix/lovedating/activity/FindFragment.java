/*
 * Discovery tab with two rows: one opens ActivityDate and the other opens PersonInMapActivity,
 * each started from the host activity as a new screen.
 */
package com.privetix.lovedating.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.privetix.lovedating.R;

public class FindFragment extends Fragment{

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View parentView = inflater.inflate(R.layout.fragment_find, container, false);
		
		RelativeLayout rl_date = (RelativeLayout) parentView.findViewById(R.id.rl_date);
		
		rl_date.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the class is set and no extras are added, so ActivityDate starts with no
				// input from this tab.
				Intent intent = new Intent(getActivity(),ActivityDate.class);
				startActivity(intent);
			}
		});
		
		RelativeLayout rl_findcar = (RelativeLayout) parentView.findViewById(R.id.rl_findcar);
		
		rl_findcar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Starts the map of people the same way, with no extras.
				Intent intent = new Intent(getActivity(),PersonInMapActivity.class);
				startActivity(intent);
			}
		});
		
		return parentView;
	}

}

/*
 * Fragment showing a list for one appointment id, with tv_comment shown while the list is empty.
 * The id given to the constructor is also put into the arguments bundle, so onCreate restores it
 * when the system recreates the fragment through the empty constructor. onCreateView inflates the
 * layout, attaches a new DateBrowserAdapter and then calls GetAppointmentApply with the id,
 * swallowing any exception it throws.
 */
package com.privetix.lovedating.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.privetix.lovedating.R;
import com.privetix.lovedating.adapter.DateBrowserAdapter;
import com.privetix.lovedating.manager.MyAccountManager;
import com.privetix.lovedating.net.HttpUtil;

import org.xutils.http.RequestParams;

public class DateApplyerlistFragment extends Fragment{
	private Context mContext;
	TextView tv_comment;
	ListView lv_comment;
	DateBrowserAdapter adapter;
	/**
	 * Stays 0 when the fragment has no arguments.
	 */
	private int appointment_id;
	/**
	 * An empty constructor is needed so the system can recreate the fragment. appointment_id then
	 * comes from the arguments.
	 */
	public DateApplyerlistFragment(){
		
	}
	/**
	 * Sets both the field and the arguments; only the arguments survive recreation.
	 */
	public DateApplyerlistFragment(int appointment_id){
		this.appointment_id = appointment_id;
		Bundle args = new Bundle();
		args.putInt("appointment_id", appointment_id);
		setArguments(args);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			appointment_id = getArguments().getInt("appointment_id");
		}
		mContext = getActivity();
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View parentView = inflater.inflate(R.layout.fragment_mydate_list,container,false);
		lv_comment = (ListView) parentView.findViewById(R.id.lv_comment);
		tv_comment = (TextView) parentView.findViewById(R.id.tv_comment);
		// The empty view is shown while the adapter has no rows.
		lv_comment.setEmptyView(tv_comment);
		initList();
		try {
			GetAppointmentApply(appointment_id);
		} catch (Exception e) {
		}
		return parentView;
	}
	
	public void initList(){
		adapter = new DateBrowserAdapter(mContext);
		lv_comment.setAdapter(adapter);
	}
	
	public void GetAppointmentApply(int id) throws Exception{
		// The request carries the current user id as "userid" and the appointment id as
		// "publishuserid".
		RequestParams p = new RequestParams(HttpUtil.getAbsoluteUrl("/50/5008"));
		p.addBodyParameter("userid", MyAccountManager.getUserId());
		p.addBodyParameter("publishuserid", id+"");
	}
}

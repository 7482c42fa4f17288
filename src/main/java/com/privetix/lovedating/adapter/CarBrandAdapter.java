/*
 * Shows a list of car brand checkboxes headed by a "select all" row, and tracks each row's checked
 * state in a map keyed by row position. Row 0 is the select-all entry and row i (i ≥ 1) shows
 * brand i-1 of the JSON array, so the map and getCount both hold one more entry than the array.
 * Ticking or unticking row 0 rewrites every entry and redraws the list; unticking any brand also
 * clears row 0. Callers read the selection through getState or getBrandString, which return the
 * same live map.
 */
package com.privetix.lovedating.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.privetix.lovedating.R;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

public class CarBrandAdapter extends BaseAdapter {

	private Context context;
	private JSONArray list = new JSONArray();
	/**
	 * Maps position to checked. initState fills positions 0 through length, so get returns a value
	 * for every shown row.
	 */
	private HashMap<Integer, Boolean> state=new HashMap<Integer, Boolean>();
	public CarBrandAdapter(Context context , JSONArray arr) {
		   this.context=context;
		   this.list=arr;
		   initState(false); 
	}
	public HashMap<Integer, Boolean>  getBrandString() {
		return state;
	}
	/** 
	 * 初始化状态
	 */
	public void initState(boolean b) {
		// The loop bound is length+1 to cover the select-all row: with 3 brands, keys 0 to 3 are
		// set.
		for (int i = 0; i < list.length()+1; i++) {
			state.put(i, b);
		}
	}
	public HashMap<Integer, Boolean>  getState() {
		return state;
	}
	@Override
	public int getCount() {
		return list.length()+1;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			/*获取渲染器*/
			LayoutInflater inflater = LayoutInflater.from(context);
			/*渲染出所要获取View（进行复用）*/	 			
			convertView = inflater.inflate(R.layout.item_choose_carbrand, null);
			viewHolder = new ViewHolder();
			//初始化界面涉及项的ID配置
			viewHolder.chb_car=(CheckBox) convertView.findViewById(R.id.chb_car);
			viewHolder.tv_car=(TextView) convertView.findViewById(R.id.tv_car);
			convertView.setTag(viewHolder);
			
		} else {
			  viewHolder = (ViewHolder) convertView.getTag();
		}
		final int tempposition = position;

		try {
			if (tempposition ==0) {
				  viewHolder.tv_car.setText("全选");
			}else {
				 // Row 1 shows array element 0, so the index is shifted down by one.
				 viewHolder.tv_car.setText(list.getJSONObject(position-1).getString("carbrandname"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The row's state is restored before its listener is set, so redrawing a row (such as
		// "select all" after one brand is unticked) does not act as a tap.
		viewHolder.chb_car.setOnCheckedChangeListener(null);
		viewHolder.chb_car.setChecked(state.get(tempposition));
		viewHolder.chb_car.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				// Example: with everything ticked, unticking row 2 sets entry 2 to false, then
				// clears entry 0 and redraws, so select all shows unticked while the other brands
				// stay ticked. Ticking every brand one by one does not tick row 0.
				if (arg0.isChecked()) {
					state.put(tempposition, true);
					if (tempposition==0) {
						initState(true);
						notifyDataSetChanged();
					}
				}else {
					state.put(tempposition, false);
					if (tempposition==0) {
						initState(false);
						notifyDataSetChanged();
					} else if (state.get(0)) {
						// 取消一个品牌时"全选"也取消
						state.put(0, false);
						notifyDataSetChanged();
					}
				}
			}
		});
		// Tapping the row itself flips the box. setChecked fires the listener above, which applies
		// the same select-all rules, and then the map is written again with the same value.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ViewHolder holder = (ViewHolder) v.getTag();  
                CheckBox checkBox = holder.chb_car;
                if (checkBox.isChecked()) {
                	 checkBox.setChecked(false);
                	 state.put(tempposition, false);
					
				}else {
					checkBox.setChecked(true);
					state.put(tempposition, true);
				}
               
			}
		});
		return  convertView;
	}
	
	static  class ViewHolder{
		CheckBox chb_car;
		TextView tv_car;
	}
}

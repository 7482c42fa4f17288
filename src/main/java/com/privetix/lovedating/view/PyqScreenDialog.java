/*
 * Shows a filter dialog pinned at a given height from the top of the screen. It offers radio tabs
 * for post type, sex and time span, plus two place fields that fetch AMap input tips as the user
 * types. Through the static fistin flag, onCreate either copies the tabs' checked states into the
 * static chosedmap on the first opening or restores them from it on later openings, so both
 * statics are shared by every instance in the process. Focus picks which place field gets
 * suggestions, and getSelectedFieldstring turns the checked sex and time tabs into values written
 * to static fields of FragmentBottomTabPager.
 */
package com.privetix.lovedating.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privetix.lovedating.R;
import com.privetix.lovedating.activity.FragmentBottomTabPager;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.Tip;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PyqScreenDialog extends Dialog implements TextWatcher,View.OnFocusChangeListener,CompoundButton.OnCheckedChangeListener{
   private  Context mcontext;
	private String name;//选择器的名字
	private int measuredHeight;
	private RelativeLayout sublayout_start_place;
	private RelativeLayout sublayout_destination;
	private  AutoCompleteTextView edt_content_from;
	private  AutoCompleteTextView edt_content_to;
	private ArrayAdapter aAdapter;
	/**
	 * The place field that last gained focus. onFocusChange sets it and the input-tip callback
	 * attaches its suggestion adapter to it, so it is null until one of the two fields has been
	 * focused.
	 */
	private AutoCompleteTextView currEditTextView; 
	
	private  RadioButton tab_all_tpye;
	private  RadioButton tab_pfc;
	private  RadioButton tab_cfp;
	private  RadioButton tab_whisper;
	
	private  RadioButton tab_all;
	private  RadioButton tab_boy;
	private  RadioButton tab_girl;
	
	
	private  RadioButton tab_five_minites;
	private  RadioButton tab_quarter;
	private  RadioButton tab_one_hour;
	private  RadioButton tab_one_day;
	private  RadioButton tab_three_day;
	
    /**
     * Static, so only the first dialog created in the process takes the initdata path; every later
     * one takes initView.
     */
    public static boolean fistin=true;//记录是否是第一次进来
    /**
     * Keyed by tab field name. Being static, it outlives each dialog, so initView can restore a
     * later instance from the states an earlier one recorded; initView reads the same eleven keys
     * that initdata writes.
     */
    private static HashMap<String,Boolean> chosedmap=new HashMap<>();//储存选择状态的地方
	EditText etName;

	/**
	 * measuredHeight becomes the window's Y offset and name becomes the title text, both applied
	 * in onCreate.
	 */
	public PyqScreenDialog(Context context, String name,int measuredHeight) {
		super(context, R.style.MyDialog_test);
		this.name = name;
        this.mcontext=context;
        this.measuredHeight=measuredHeight;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_chose_pyq);
		sublayout_start_place = (RelativeLayout) findViewById(R.id.sublayout_start_place);
		sublayout_destination = (RelativeLayout) findViewById(R.id.sublayout_destination);
		//AutoCompleteTextView
		edt_content_from = (AutoCompleteTextView) findViewById(R.id.edt_content_from);
		edt_content_to = (AutoCompleteTextView) findViewById(R.id.edt_content_to);
		
		// Both place fields share this dialog as focus and text listener. Focus decides which one
		// is currEditTextView, and each edit of either field triggers a tip request.
		edt_content_from.setOnFocusChangeListener(this);
		edt_content_to.setOnFocusChangeListener(this);
		
		edt_content_from.addTextChangedListener(this);
		edt_content_to.addTextChangedListener(this);
		
		
		//区分类型的Tab
		tab_all_tpye = (RadioButton) findViewById(R.id.tab_all_tpye);
		tab_pfc = (RadioButton) findViewById(R.id.tab_pfc);
		tab_cfp = (RadioButton) findViewById(R.id.tab_cfp);
		tab_whisper = (RadioButton) findViewById(R.id.tab_whisper);
		
		// Only the four type tabs get this listener, which shows or hides the place rows in
		// onCheckedChanged.
		tab_all_tpye.setOnCheckedChangeListener(this);
		tab_pfc.setOnCheckedChangeListener(this);
		tab_cfp.setOnCheckedChangeListener(this);
		tab_whisper.setOnCheckedChangeListener(this);
		
		//区分性别的Tab
		tab_all = (RadioButton) findViewById(R.id.tab_all);
		tab_boy = (RadioButton) findViewById(R.id.tab_boy);
		tab_girl = (RadioButton) findViewById(R.id.tab_girl);
		//区分时长的Tab
		tab_five_minites=(RadioButton) findViewById(R.id.tab_five_minites);
		tab_quarter=(RadioButton) findViewById(R.id.tab_quarter);
		tab_one_hour=(RadioButton) findViewById(R.id.tab_one_hour);
		tab_one_day=(RadioButton) findViewById(R.id.tab_one_day);
		
	    TextView title=(TextView) findViewById(R.id.dialog_title); 
	    title.setText(name);
		// With TOP gravity and x 0, the window's top edge sits measuredHeight pixels down. Its
		// width is the screen width from FragmentBottomTabPager less 10, so 1080 becomes 1070.
		Window window = getWindow();
		window.setWindowAnimations(R.style.screendialogWindowAnim);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x =0;
		wl.y = measuredHeight;// 新位置Y坐标
		wl.width =FragmentBottomTabPager.screenWidth-10;
		wl.gravity = Gravity.TOP;
		window.setAttributes(wl);
       
		// Runs after every tab is bound above, since both paths read or set their checked state.
		if (fistin) {//第一次进入Dialog,就初始化数据
			initdata();
			fistin=false;
		}else{//否则初始化选择器的状态
			initView();
		}
	}
	/**
	 * Views exist only after onCreate has set the layout, so call this once the dialog is created.
	 * Each id must be in dialog_chose_pyq, or findViewById returns null; a null or empty ids array
	 * does nothing.
	 */
	public void setItemOnClick(View.OnClickListener clickListener,
			 int... ids) {//传进来的.setOnClickListener
		if (ids != null && ids.length > 0) {
			for (int i : ids) {
				findViewById(i).setOnClickListener(clickListener);
			}
		}
	}

	/**
	 * Writes its results to FragmentBottomTabPager instead of returning them. SEX is "1" for boy,
	 * "2" for all and "0" otherwise, which covers girl and no tab checked. TIME is in seconds:
	 * 300, 900 or 3600, or 86400 when none of the first three is checked, which includes the
	 * one-day tab.
	 */
	public void getSelectedFieldstring(){
		 if (tab_boy.isChecked()) {
             FragmentBottomTabPager.SEX="1";
		}else if (tab_all.isChecked()) {
             FragmentBottomTabPager.SEX="2";
		}else {
             FragmentBottomTabPager.SEX="0";
		}
		 if (tab_five_minites.isChecked()) {
			 FragmentBottomTabPager.TIME= 5*60;
		}else if (tab_quarter.isChecked()) {
			 FragmentBottomTabPager.TIME=15*60;			
		}else if (tab_one_hour.isChecked()) {
			 FragmentBottomTabPager.TIME=60*60;
		}else {
			 FragmentBottomTabPager.TIME=24*60*60;
		}
	 }
	
	@Override
	public void afterTextChanged(Editable arg0) {
		
	}
	@Override
	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
			int arg3) {
		
	}
	@Override
	public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
		// A new Inputtips is built for every change, so each keystroke issues its own request; the
		// listener below runs when that request answers.
		String newText=s.toString();
		//输入提示
		Inputtips inputTips = new Inputtips(mcontext,
				new Inputtips.InputtipsListener() {

					@Override
					public void onGetInputtips(List<Tip> tipList, int rCode) {

						List<String> listString = new ArrayList<String>();
						// A null or empty result leaves the focused field's current suggestions as
						// they were.
						if (tipList != null&&tipList.size()>0) {
                            for (int i = 0; i < tipList.size(); i++) {
                            	listString.add(tipList.get(i).getName());
							}
                            // A fresh adapter of tip names replaces whatever suggestions the
                            // focused field had.
                            aAdapter = new ArrayAdapter<String>(
                            		mcontext,
									R.layout.route_inputs, listString);
                        	currEditTextView.setAdapter(aAdapter);
	                        aAdapter.notifyDataSetChanged();
						}
					}
				});
		try {
			inputTips.requestInputtips(newText, "");// 第一个参数表示提示关键字，第二个参数默认代表全国，也可以为城市区号

		} catch (AMapException e1) {
			e1.printStackTrace();
		}
		
	}
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		switch (v.getId()) {
		case R.id.edt_content_from:
		case R.id.edt_content_to:
			// Losing focus does not clear currEditTextView, so it keeps pointing at the last field
			// focused.
			if (hasFocus){
		         currEditTextView=(AutoCompleteTextView) v;
			}
			break;
		default:
			break;
		}
	}
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Type tabs act only on the button that became checked; the one losing its check also
		// arrives here with isChecked false and is ignored. All and whisper hide the start and
		// destination rows, while the other two type tabs show them. Sex and time tab ids instead
		// store isChecked under their names in chosedmap.
		switch (buttonView.getId()) {
		case R.id.tab_all_tpye:
			if (buttonView.isChecked()) {
				sublayout_start_place.setVisibility(View.GONE);
				sublayout_destination.setVisibility(View.GONE);
			}
			break;
		case R.id.tab_pfc:
			if (buttonView.isChecked()) {
				sublayout_start_place.setVisibility(View.VISIBLE);
				sublayout_destination.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.tab_cfp:
			if (buttonView.isChecked()) {
				sublayout_start_place.setVisibility(View.VISIBLE);
				sublayout_destination.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.tab_whisper:
			if (buttonView.isChecked()) {
				sublayout_start_place.setVisibility(View.GONE);
				sublayout_destination.setVisibility(View.GONE);
			}
			break;
         case R.id.tab_all:
             chosedmap.put("tab_all", isChecked);
			break;
         case R.id.tab_boy:
        	 chosedmap.put("tab_boy", isChecked);
			break;
         case R.id.tab_girl:
        	 chosedmap.put("tab_girl", isChecked);
			break;
         case R.id.tab_five_minites:
        	 chosedmap.put("tab_five_minites", isChecked);
			break;
         case R.id.tab_quarter:
        	 chosedmap.put("tab_quarter", isChecked);
			break;
         case R.id.tab_one_hour:
        	 chosedmap.put("tab_one_hour", isChecked);
			break;
         case R.id.tab_one_day:
        	 chosedmap.put("tab_one_day", isChecked);
			break;
         case R.id.tab_three_day:
        	 chosedmap.put("tab_three_day", isChecked);
			break;
		default:
			break;
		}
	}
	/**
	 * Records the current checked state of eleven tabs, which on the first opening are the
	 * layout's defaults.
	 */
	public void initdata(){
		//将选中态存放到hashmap
		chosedmap.put("tab_all_tpye", tab_all_tpye.isChecked());
		 chosedmap.put("tab_pfc", tab_pfc.isChecked());
		 chosedmap.put("tab_cfp", tab_cfp.isChecked());
		 chosedmap.put("tab_whisper", tab_whisper.isChecked());
		 chosedmap.put("tab_all", tab_all.isChecked());
		 chosedmap.put("tab_boy", tab_boy.isChecked());
		 chosedmap.put("tab_girl", tab_girl.isChecked());
		 chosedmap.put("tab_one_day", tab_one_day.isChecked());
		 chosedmap.put("tab_one_hour", tab_one_hour.isChecked());
		 chosedmap.put("tab_quarter", tab_quarter.isChecked());
		 chosedmap.put("tab_five_minites", tab_five_minites.isChecked());
	}
	/**
	 * Restores the eleven saved states. Where a type tab's state changes, setChecked fires
	 * onCheckedChanged, which brings the place rows' visibility back in line.
	 */
	public void initView(){
		tab_all_tpye.setChecked(chosedmap.get("tab_all_tpye"));
		tab_pfc.setChecked(chosedmap.get("tab_pfc"));
		tab_cfp.setChecked(chosedmap.get("tab_cfp"));
		tab_whisper.setChecked(chosedmap.get("tab_whisper"));
		tab_all.setChecked(chosedmap.get("tab_all"));
		tab_boy.setChecked(chosedmap.get("tab_boy"));
		tab_girl.setChecked(chosedmap.get("tab_girl"));
		tab_one_day.setChecked(chosedmap.get("tab_one_day"));
		tab_one_hour.setChecked(chosedmap.get("tab_one_hour"));
		tab_quarter.setChecked(chosedmap.get("tab_quarter"));
		tab_five_minites.setChecked(chosedmap.get("tab_five_minites"));
	}

}

/*
 * Lets the user choose a date description from the strings passed in the "datas" extra or type
 * their own, and returns it in the "declare" extra with RESULT_OK. The list and the edit box
 * compete for input: touching the box makes it focusable, and its gaining focus clears the list's
 * choice; touching the list makes the box unfocusable and hides the keyboard. On save a checked
 * row wins, and with no row checked the typed text is returned. The list is sized to the full
 * height of all its rows so it does not scroll on its own.
 */
package com.privetix.lovedating.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.privetix.lovedating.R;
import com.privetix.lovedating.net.HttpUtil;
import com.privetix.lovedating.util.CommonHelper;
import com.privetix.lovedating.view.CommonTitleBar;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

/**
 * 编辑约会说明
 * 
 */
public class EditDateDelareActivity extends Activity implements View.OnClickListener {
	private ListView listview;
	private TextView btn_save;
	private Context mContext;
	/**
	 * Kept so the list's touch listener can pass the activity to hideSoftKeyboard.
	 */
	private Activity mactivity;
	private EditText message_input;
	ArrayAdapter<String> adapter;
	SharedPreferences spPreferences;
	SharedPreferences.Editor editor;
	String[] datas;
	CommonTitleBar title;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_datedeclare);
		mContext = this;
		spPreferences = MyApplication.getApplication().sPreferences;
		editor = spPreferences.edit();
		
		initView();
		mactivity = this;
		MyApplication.activityList.add(this);
	}

	private void initView() {
		message_input = (EditText) findViewById(R.id.message_input);
		
		message_input.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {

				
			}
		});
		//edittext 的点击事件监听
		//先触发此事件再触发focuse事件
		message_input.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				//设置获取焦点
				message_input.requestFocus();
				message_input.setFocusable(true);
				message_input.setFocusableInTouchMode(true);
				// Returning false lets the EditText still handle the touch itself, placing the
				// cursor and opening the keyboard.
				return false;
			}
		});
		//监听焦点改变
		message_input.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View arg0, boolean arg1) {
				//获取焦点
				if(message_input.isFocused()){
					// Clearing the choice drops the checked count to 0, which makes save return
					// the typed text instead of a row.
					listview.clearChoices();
					adapter.notifyDataSetChanged();
				}
			}
		});
		
		listview = (ListView) findViewById(R.id.lv_declare);
		datas = getIntent().getStringArrayExtra("datas");
		adapter = new ArrayAdapter<>(mContext, R.layout.career_item, R.id.textview_career,datas);
		listview.setAdapter(adapter);
		listview.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		// Row 0 starts checked, so saving without touching anything returns the first entry.
		listview.setItemChecked(0, true);
		listview.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				//设置edittext 不获取焦点
				message_input.setFocusable(false);
				CommonHelper.hideSoftKeyboard(mactivity);
				
				// Returning false lets the list still handle the tap and check the touched row.
				return false;
			}
		});
		//设置自适应高度
		setLvHeight(listview);
		message_input.clearFocus();
		//初始化标题栏代码
		initTitleBar();
	}

	//设置listview 高度
	private void setLvHeight(ListView pull){
		   // Example: 4 rows each measured at 48 px with a 1 px divider give 4*48 + 3*1 = 195 px.
		   // measure(0, 0) passes unspecified specs, so each row reports the height it wants; the
		   // adapter must already be set, since its rows are measured here.
		   int totalHeight=0;
		   int len=adapter.getCount();
		   for (int i = 0; i < len; i++) {
		        View listItem = adapter.getView(i, null, pull);
		        listItem.measure(0, 0);
		        totalHeight += listItem.getMeasuredHeight();
		    }
		   ViewGroup.LayoutParams params = pull.getLayoutParams();
		   // There is one divider fewer than rows; getCount reads the same adapter, so it equals
		   // len.
		   params.height = totalHeight + (pull.getDividerHeight() * (pull.getCount() - 1));
		   pull.setLayoutParams(params);
	
	}
	
	//初始化标题
	private void initTitleBar(){
		title = (CommonTitleBar) findViewById(R.id.title);
		title.setTitle("约会说明");
		title.setLeftClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		title.setReightTv("保存");
		
		title.setReightClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// A checked row is returned as is; once the box has taken focus no row is checked
				// and the typed text, possibly empty, is returned.
				if(listview.getCheckedItemCount()>0){
					//说明选中了某个item
					setResult(RESULT_OK,new Intent().putExtra("declare", datas[listview.getCheckedItemPosition()]));
				}
				else {
					//自己写内容
					setResult(RESULT_OK,new Intent().putExtra("declare", message_input.getText().toString()));
				}
				finish();
			}
		});
	}
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.btn_set_certify_pwd:
			Intent publish = new Intent(this, SetCertifyPwdActivity.class);
			startActivity(publish);
			break;

		default:
			break;
		}
	}

	/**
	 * Same request as the career screen's, but only a body exactly equal to "true" counts as
	 * success; then the profession is stored in preferences and the screen closes.
	 */
	private void UpdateUserSingleProperty(final String profession) {
		String mytel = MyApplication.getApplication().sPreferences.getString("usertel", "");
		RequestParams params = new RequestParams();
		params.put("tel",mytel);
		params.put("profession", profession);
		HttpUtil.post("/UpdateUserSingleProperty", params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				
				CommonHelper.closeProgress();
				if(arg2!=null){
					if("true".equals(new String(arg2))){
						SharedPreferences.Editor edit = MyApplication.getApplication().sPreferences.edit();
						edit.putString("profession",profession);
						edit.commit();
						finish();
					}else{
						Toast.makeText(mContext, "提交失败！", Toast.LENGTH_SHORT).show();
					}
				}	
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				CommonHelper.closeProgress();
				Toast.makeText(mContext, "提交失败！请检查网络连接", Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Pending HttpUtil requests are cancelled whenever this screen stops.
		HttpUtil.cancelRequest();
	}

}

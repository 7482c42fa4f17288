/*
 * Lets the user pick one career from MyApplication.CAREERS in a single-choice list and hands it
 * back to the calling screen. Row 0 starts checked; the save button puts the checked entry into
 * the "career" extra, sets result code 30 and finishes, while the back button finishes with no
 * result set.
 */
package com.privetix.lovedating.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.privetix.lovedating.R;
import com.privetix.lovedating.net.HttpUtil;
import com.privetix.lovedating.util.CommonHelper;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

/**
 * 修改职业
 */
public class EditCareerActivity extends Activity implements View.OnClickListener {
	private ListView listview;
	private TextView btn_save;
	private Context mContext;
	private EditText message_input;
	ArrayAdapter<String> adapter;
	SharedPreferences spPreferences;
	SharedPreferences.Editor editor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_career);
		mContext = this;
		spPreferences = MyApplication.getApplication().sPreferences;
		editor = spPreferences.edit();
		
		initView();
		MyApplication.activityList.add(this);
	}

	private void initView() {
		TextView btn_back = (TextView) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				finish();
			}
		});
		btn_save = (TextView) findViewById(R.id.btn_save);
		btn_save.setText("确定");
		btn_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				// Row 0 is checked in initView and single-choice mode keeps a row checked, so this
				// index points into CAREERS.
				intent.putExtra("career", MyApplication.CAREERS[listview.getCheckedItemPosition()]);
				// The caller reads this result under code 30, not RESULT_OK.
				setResult(30, intent);
				finish();
			}
		});
		
		listview = (ListView) findViewById(R.id.lv_industry);
		// Each career string is shown in the textview_career view of a career_item row.
		adapter = new ArrayAdapter<>(mContext, R.layout.career_item, R.id.textview_career, MyApplication.CAREERS);
		listview.setAdapter(adapter);
		listview.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listview.setItemChecked(0, true);

	}

	@Override
	public void onClick(View arg0) {
		// Handles only btn_set_certify_pwd, opening SetCertifyPwdActivity; other ids are ignored.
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
	 * Posts the user's tel from preferences and the new profession. When CommonHelper.isResultTrue
	 * accepts the body, the profession is saved to preferences and the screen closes; otherwise a
	 * failure toast is shown. A null body only closes the progress dialog.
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
					if(CommonHelper.isResultTrue(new String(arg2))){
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

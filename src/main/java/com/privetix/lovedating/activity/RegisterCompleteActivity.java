/*
 * Final registration screen whose single button opens FragmentBottomTabPager and finishes this
 * screen, so going back does not return to it.
 */
package com.privetix.lovedating.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.privetix.lovedating.R;

public class RegisterCompleteActivity extends Activity implements View.OnClickListener{
	
	/**
	 * The only control; its click is routed through onClick, which matches its id.
	 */
	private Button btnFinish ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_complete);
		MyApplication.activityList.add(this);
		initView();
	}

	private void initView() {
		btnFinish = (Button) findViewById(R.id.btn_new_user_complete_success);
		btnFinish.setOnClickListener(this);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.btn_new_user_complete_success:
			Intent intent2=new Intent(this,FragmentBottomTabPager.class);
			startActivity(intent2);
			finish();
			break;
		}
	}
	
	

}

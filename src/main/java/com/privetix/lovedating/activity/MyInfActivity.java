/*
 * Lets the user view and edit their nickname, sex and age, then posts them to the server. initView
 * fills the three fields from the launching Intent and MyAccountManager. It also builds two choice
 * dialogs that report each pick through mHandler, which writes the chosen string into the matching
 * TextView. Nickname edits go through a separate screen, and its result arrives in
 * onActivityResult. postInfo reads the current TextView texts and sends them; on a reply that
 * passes the check it stores age and sex in MyAccountManager and closes the screen.
 */
package com.privetix.lovedating.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.privetix.lovedating.R;
import com.privetix.lovedating.manager.MyAccountManager;
import com.privetix.lovedating.net.HttpUtil;
import com.privetix.lovedating.util.CommonHelper;
import com.privetix.lovedating.util.KLog;
import com.privetix.lovedating.view.CommonChoseDialog;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;

public class MyInfActivity extends Activity implements View.OnClickListener{
	public static final int REQUEST_CODE_MODIFY_NAME=11;
	/**
	 * Message codes used as msg.what; each dialog is given one, so mHandler knows which field to
	 * update.
	 */
	public static final int MESSAGE_UPDATE_SEX=12;
	public static final int MESSAGE_UPDATE_AGE=13;
	private String myTel;
	private TextView  nickname;
	private TextView sex;
	private TextView age;
	private Button ok;
	/**
	 * Position in this array is the sex code: index 0 is sent as sex 0 and index 1 as sex 1, so
	 * the dialog index and the server value line up.
	 */
	private String sexarray[]={"女","男"};
	private Context mcontext;
	Handler mHandler;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_inf);
        mcontext=this;
        TextView userinf_back=(TextView) findViewById(R.id.userinf_back);
        userinf_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
        });
        // Created in onCreate, so it runs on the main thread and can set TextView text directly;
        // msg.obj carries the chosen string.
        mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case MESSAGE_UPDATE_SEX:
					String result=(String) msg.obj;
					sex.setText(result);
					break;
				case MESSAGE_UPDATE_AGE:
					age.setText((String) msg.obj);
					break;
				default:
					break;
				}
			}
        };		
        // initView must run after mHandler is assigned, because the dialogs it builds take
        // mHandler as a constructor argument and it would still be null before this point.
        initView();
	}
	CommonChoseDialog sexdialog;
	CommonChoseDialog agedialog;
	private void initView(){
		nickname = (TextView) findViewById(R.id.myinf_nickname);
		sex = (TextView) findViewById(R.id.myinf_sex);
		age = (TextView) findViewById(R.id.myinf_age);
		ok = (Button) findViewById(R.id.myinf_ok);
		nickname.setOnClickListener(this);
		sex.setOnClickListener(this);
		age.setOnClickListener(this);
		ok.setOnClickListener(this);
		Intent intent = getIntent();
		nickname.setText(intent.getStringExtra("nickname"));
		sex.setText("0".equals(intent.getStringExtra("sex"))?"女":"男");
		age.setText(MyAccountManager.getAge());
		myTel = intent.getStringExtra("tel");	
		// Any sex extra other than "0", including a missing one, starts the dialog on index 1.
		if("0".equals(intent.getStringExtra("sex"))){
			sexdialog=new CommonChoseDialog(mcontext, sexarray, 0, mHandler,MESSAGE_UPDATE_SEX);
		}else{
			sexdialog=new CommonChoseDialog(mcontext, sexarray, 1, mHandler,MESSAGE_UPDATE_SEX);
		}
		// The age choices are the strings "0" to "99", so array index equals age. The "age" extra is
		// a String (default 20) and is passed as the initial index; it must stay within 0..99.
		String ages[]=new String[100];
		for(int i=0;i<100;i++){
			ages[i]=i+"";
		}
		String ageExtra = intent.getStringExtra("age");
		agedialog=new CommonChoseDialog(mcontext, ages, ageExtra == null || ageExtra.length() == 0 ? 20 : Integer.parseInt(ageExtra), mHandler,MESSAGE_UPDATE_AGE);
	}
	@SuppressLint("ShowToast")
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.myinf_nickname:
			Intent intent2 = new Intent(this,ActivityModifyMyname.class);
			startActivityForResult(intent2, REQUEST_CODE_MODIFY_NAME);
			break;
		case R.id.myinf_sex:
			sexdialog.show();
			break;
		case R.id.myinf_age:
			agedialog.show();
			break;
		case R.id.myinf_ok:
			postInfo();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(data==null){
			return;
		}
		nickname.setText(data.getStringExtra("result"));
	}
	private void postInfo() {
		// Both values are final so the callback below can capture them. They are read from the
		// displayed text, so a shown "女" gives xb 0 and anything else gives 1.
		final String agetype=age.getText().toString();
		final int xb = sex.getText().toString().equals("女") ? 0 : 1;

		RequestParams params=new RequestParams(HttpUtil.getAbsoluteUrl("/60/6011"));
        params.addBodyParameter("userid",MyAccountManager.getUserId());
        // The nickname is sent from MyAccountManager (its own screen saves it); sex and age come
        // from the UI.
        params.addBodyParameter("nickname",MyAccountManager.getNickName());
        params.addBodyParameter("sex",""+xb);
        params.addBodyParameter("age",agetype);
		CommonHelper.showProgress(mcontext, "");
        HttpUtil.XutilsPost(params, new CommonCallback<String>() {
			@Override
			public void onSuccess(String s) {
				try {
					KLog.json(s);
					JSONObject jsonObject=new JSONObject(s);
		            // Local account data is updated only after the server accepts the edit, so a
		            // rejected reply leaves MyAccountManager unchanged and the screen open.
		            if(CommonHelper.CheckResoult(jsonObject)){
		            	CommonHelper.UtilToast(MyInfActivity.this, "编辑成功");
		            	MyAccountManager.setAge(agetype);
		            	MyAccountManager.setSex(xb);
		            	// Any exception from notifying the home tab is swallowed, so a failure
		            	// there cannot skip finish().
		            	try {
			            	Message msg=new Message();
			            	msg.what=4103;//通知首页更新年龄
			            	FragmentBottomTabPager.mhandler.sendMessage(msg);
		            	} catch (Exception e) {
						}
		            	finish();
		            }
				} catch (JSONException e) {
					e.printStackTrace();
				}
            	// Reached after both the success path and the JSON-error path, so the progress
            	// dialog is closed either way.
            	CommonHelper.closeProgress();

			}
			@Override
			public void onError(Throwable throwable, boolean b) {
            	// A transport failure keeps the screen open with the user's edits still shown, so
            	// they can retry.
            	CommonHelper.closeProgress();
				CommonHelper.UtilToast(MyInfActivity.this, "编辑失败，请稍后再试");
			}
			@Override
			public void onCancelled(CancelledException e) {
			}
			@Override
			public void onFinished() {
			}
        });
	}
}

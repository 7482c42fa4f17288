/*
 * Lets the user edit career, hometown, usual residence and marital status, and saves them to the
 * server. initView fills the four TextViews from the launching Intent's extras. Career, hometown
 * and residence each open a separate screen, and their results come back through onActivityResult.
 * Marital status uses a choice dialog that reports through mHandler. postComment reads the
 * displayed texts, converts the marital status back to its index in the marriage string array, and
 * posts everything; a reply that passes the check closes the screen.
 */
package com.privetix.lovedating.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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

public class MyOtherInfActivity extends Activity implements View.OnClickListener{
	public static final int REQUEST_CODE_MODIFY_NAME = 11;
	/**
	 * Static, so each onCreate replaces it. It is assigned before initDialog so the dialog
	 * receives a non-null handler.
	 */
	public static Handler mHandler;
	public static final int MESSAGE_UPDATE_RESIDENT=12;
	public static final int MESSAGE_UPDATE_HOMETOWN=13;
	public static final int MESSAGE_UPDATE_MARRIAGE=14;
	private String myTel;
	private TextView tv_career;
	private TextView  tv_resident;
	private TextView tv_home;
	private TextView tv_marrage;
	private Button ok;
	private Context mcontext;
	private String[] marriage;
	SharedPreferences sp;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_other_inf);
        mcontext=this;
        sp=MyApplication.getApplication().sPreferences;
        // Loaded before initDialog and postComment, which both depend on it: the dialog shows
        // these strings, and postComment maps the chosen text back to its position.
        marriage=getResources().getStringArray(R.array.marriage);
        TextView btn_back=(TextView) findViewById(R.id.btn_back);
        btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
        });
        // Each case copies msg.obj, the picked string, into the field that the message code names.
        mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case MESSAGE_UPDATE_HOMETOWN:
					String result=(String) msg.obj;
					tv_home.setText(result);
					break;
				case MESSAGE_UPDATE_MARRIAGE:
					tv_marrage.setText((String) msg.obj);
					break;
				case MESSAGE_UPDATE_RESIDENT:
					tv_resident.setText((String) msg.obj);
					break;
				default:
					break;
				}
			}
        };		
        initView();
        initDialog();
	}
	private void initView(){
		tv_career = (TextView) findViewById(R.id.myinf_career);
		tv_resident = (TextView) findViewById(R.id.myinf_residence);
		tv_home=(TextView) findViewById(R.id.myinf_home);
		tv_marrage=(TextView) findViewById(R.id.myinf_marrage);
		// getExtras() is dereferenced directly, so this screen expects to be started with an
		// extras Bundle; a key that is absent just leaves that field empty.
		tv_career.setText(getIntent().getExtras().getString("professional"));
		tv_home.setText(getIntent().getExtras().getString("hometown"));
		tv_marrage.setText(getIntent().getExtras().getString("marrystatus"));
		tv_resident.setText(getIntent().getExtras().getString("commonground"));
		
		ok = (Button) findViewById(R.id.myinf_ok);
		tv_career.setOnClickListener(this);
		tv_home.setOnClickListener(this);
		tv_resident.setOnClickListener(this);
		tv_marrage.setOnClickListener(this);
		ok.setOnClickListener(this);
	}
	CommonChoseDialog marriagedialog;
	String career;
	String temp[];
	private void initDialog() {
		// The dialog always opens on index 0, whatever status is currently shown.
		marriagedialog=new CommonChoseDialog(mcontext, marriage, 0, mHandler,MESSAGE_UPDATE_MARRIAGE);

	}
	private void initData() {
		career=sp.getString("profession", "-1;1");
		if(career!=null&&career.contains(";")){
			temp=career.split(";");
			if(Integer.valueOf(temp[0])>=0){
				tv_career.setText(MyApplication.CAREERS[Integer.valueOf(temp[0])]+"\n"+career.substring(temp[0].length()+1));
			}
			else{
				tv_career.setText("请选择");
				temp=new String[]{"-1"};
			}
		}
		else{
			tv_career.setText("请选择");
			temp=new String[]{"-1"};
		}
		tv_home.setText(sp.getString("hometown", "请选择"));
		tv_resident.setText(sp.getString("often_come", "请选择"));
		if(sp.getInt("marriage", -1)>=0){
			tv_marrage.setText(mcontext.getResources().getStringArray(R.array.marriage)[sp.getInt("marriage", -1)]);
		}else{
			tv_marrage.setText("请选择");
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	public void onClick(View arg0) {
		// All three sub-screens use request code 20; onActivityResult tells them apart by result
		// code instead.
		switch (arg0.getId()) {
		case R.id.myinf_career:
			Intent intent1=new Intent(mcontext,EditCareerActivity.class);
			startActivityForResult(intent1, 20);
			break;

		case R.id.myinf_ok:
			postComment();
			break;
		case R.id.myinf_marrage:
			marriagedialog.show();
			break;
		case R.id.myinf_home:
			intent1=new Intent(mcontext,ProvinceAndCitySelecterActivity.class);
			startActivityForResult(intent1, 20);
			break;
		case R.id.myinf_residence:
			intent1=new Intent(mcontext,EditResidentActivity.class);
			startActivityForResult(intent1, 20);
			break;

		default:
			break;
		}
	}
	private void postComment() {
		RequestParams params=new RequestParams(HttpUtil.getAbsoluteUrl("/60/6018"));
        params.addBodyParameter("userid",MyAccountManager.getUserId());
        // Looks up the shown status in marriage; a later equal entry wins, and text that matches
        // no entry, such as an empty field, is sent as 0. For example, if the text equals
        // marriage[2], marrystatus is sent as "2".
        int index=0;
        for(int i=0;i<marriage.length;i++){
        	if(tv_marrage.getText().toString().equals(marriage[i])){
        		index=i;
        	}
        }
        params.addBodyParameter("marrystatus",""+index);
        // Career, hometown and residence are sent as the literal displayed text, not as codes.
        params.addBodyParameter("professional", tv_career.getText().toString());
        params.addBodyParameter("hometown", tv_home.getText().toString());
        params.addBodyParameter("commonground",  tv_resident.getText().toString());
        
		CommonHelper.showProgress(mcontext, "");
        HttpUtil.XutilsPost(params, new CommonCallback<String>() {
			@Override
			public void onSuccess(String s) {
				try {
					KLog.json(s);
					JSONObject jsonObject=new JSONObject(s);
		            if(CommonHelper.CheckResoult(jsonObject)){
		            	CommonHelper.UtilToast(MyOtherInfActivity.this, "保存成功");
		            	finish();
		            }
				} catch (JSONException e) {
					e.printStackTrace();
				}
            	// Runs after both the success path and the JSON-error path, closing the progress
            	// dialog opened above.
            	CommonHelper.closeProgress();

			}
			@Override
			public void onError(Throwable throwable, boolean b) {
            	// On failure the screen stays open with the edited values, so the user can save
            	// again.
            	CommonHelper.closeProgress();
				CommonHelper.UtilToast(MyOtherInfActivity.this, "保存失败，请稍后再试");
			}
			@Override
			public void onCancelled(CancelledException e) {
			}
			@Override
			public void onFinished() {
			}
        });

	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result codes 30, 40 and 50 select which field is updated and which extra key is read;
		// the shared request code 20 is not checked, and any other result code changes nothing.
		if(resultCode==30){
			tv_career.setText(data.getStringExtra("career"));
		}
		if(resultCode==40){
			tv_home.setText(data.getStringExtra("hometown"));
		}
		if(resultCode==50){
			tv_resident.setText(data.getStringExtra("oftencome"));
		}
	}
}

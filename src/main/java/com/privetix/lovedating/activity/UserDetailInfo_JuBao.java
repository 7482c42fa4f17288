/*
 * Lets the user report another user by typing a reason. The OK button posts the current user's id,
 * the reported id from the "id" extra and the reason to "/20/2009". The screen closes only when
 * the server's response passes CommonHelper.CheckResoult.
 */
package com.privetix.lovedating.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.privetix.lovedating.R;
import com.privetix.lovedating.manager.MyAccountManager;
import com.privetix.lovedating.net.HttpUtil;
import com.privetix.lovedating.util.CommonHelper;
import com.privetix.lovedating.util.KLog;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

/**
 * 用户信息，举报
 * 
 */

public class UserDetailInfo_JuBao extends Activity implements View.OnClickListener
{
	private Context mcontext;
	Button btn1, btn2;
	EditText content;

	boolean ishaoping = true;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userinfo_detail_jubao);
		mcontext = this;
		initView();
	}

	// 初始化控件
	private void initView()
	{
		btn1 = (Button) findViewById(R.id.btn1);
		btn2 = (Button) findViewById(R.id.btn2);
		content = (EditText) findViewById(R.id.content);
		TextView userinf_back = (TextView) findViewById(R.id.userinf_back);
		userinf_back.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		Button ok = (Button) findViewById(R.id.ok);
		ok.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				postComment();
			}
		});
	}

	@Override
	public void onClick(View view)
	{
		int id = view.getId();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
	}

	private void postComment()
	{
		RequestParams params = new RequestParams(HttpUtil.getAbsoluteUrl("/20/2009"));
		params.addBodyParameter("userid", MyAccountManager.getUserId());
		// Requires an "id" extra; with no extras at all, getExtras() is null and this throws.
		params.addBodyParameter("reportedid", getIntent().getExtras().getString("id"));
		// The reason is sent exactly as typed, even when empty.
		params.addBodyParameter("reason", content.getText().toString());

		// The progress indicator is closed again in onSuccess and in onError.
		CommonHelper.showProgress(mcontext, "");
		HttpUtil.XutilsPost(params, new Callback.CommonCallback<String>()
		{
			@Override
			public void onSuccess(String s)
			{
				CommonHelper.closeProgress();
				try
				{
					KLog.json(s);
					JSONObject jsonobj = new JSONObject(s);
					// On a rejected result, the screen stays open with no message shown.
					if (CommonHelper.CheckResoult(jsonobj))
					{
						CommonHelper.UtilToast(UserDetailInfo_JuBao.this, "举报成功！");
						finish();
					}
				} catch (JSONException e)
				{
					// A malformed response is printed, and the screen stays open.
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Throwable throwable, boolean isOnCallback)
			{
				CommonHelper.closeProgress();
				// The screen stays open, so the user can tap OK again.
				CommonHelper.UtilToast(UserDetailInfo_JuBao.this, "网络连接失败");
			}

			@Override
			public void onCancelled(Callback.CancelledException e)
			{
			}

			@Override
			public void onFinished()
			{
			}

		});
	}
}

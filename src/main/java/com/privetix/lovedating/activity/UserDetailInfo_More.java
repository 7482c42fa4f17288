/*
 * Shows a "more" menu for another user, whose id arrives in the "id" extra. It has a remark label
 * and three rows that open the remark editor, the comments page and the settings page, and each
 * row forwards the same id. The remark label can be set from three places: the "remark" extra, the
 * server lookup in getBeizhu and the editor's result. The comments row is hidden when
 * "oppositerelation" is "1". UpdateUserSingleProperty posts profile fields, saves them to shared
 * preferences and returns them as this screen's result.
 */
package com.privetix.lovedating.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.privetix.lovedating.R;
import com.privetix.lovedating.manager.MyAccountManager;
import com.privetix.lovedating.net.HttpUtil;
import com.privetix.lovedating.util.CommonHelper;
import com.privetix.lovedating.util.Constants;
import com.privetix.lovedating.util.KLog;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

/**
 * 用户信息，更多
 * 
 */

public class UserDetailInfo_More extends Activity implements View.OnClickListener
{
	private Context mcontext;
	TextView beizhutv;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userinfo_detail_more);
		mcontext = this;
		initView();
	}

	// 初始化控件
	private void initView()
	{
		// Always shows the "备注：" prefix followed by the current remark name.
		beizhutv = (TextView) findViewById(R.id.temp1);
		TextView userinf_back = (TextView) findViewById(R.id.userinf_back);
		userinf_back.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		RelativeLayout beizhu = (RelativeLayout) findViewById(R.id.beizhu);
		beizhu.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent();
				intent.putExtra("id", getIntent().getExtras().getString("id"));
				intent.setClass(mcontext, UserDetailInfo_More_BeiZhu.class);
				// Uses request code 30, but onActivityResult checks only the result code.
				startActivityForResult(intent, 30);
			}
		});
		RelativeLayout pinglun = (RelativeLayout) findViewById(R.id.pinglun);
		pinglun.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent();
				intent.putExtra("id", getIntent().getExtras().getString("id"));
				intent.setClass(mcontext, UserDetailInfo_More_PingLun.class);
				startActivity(intent);
			}
		});
		RelativeLayout settings = (RelativeLayout) findViewById(R.id.settings);
		settings.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent();
				intent.putExtra("id", getIntent().getExtras().getString("id"));
				intent.setClass(mcontext, UserDetailInfo_More_Settings.class);
				startActivity(intent);
			}
		});
		// A missing "remark" extra shows as "备注：null", because Java string concatenation turns
		// null into "null".
		beizhutv.setText("备注：" + getIntent().getExtras().getString("remark"));
		
		// Whichever text is set last stays on screen, so a successful server reply replaces the
		// extra's text.
		getBeizhu();
		
		// Requires the "oppositerelation" extra; if it is missing, equals is called on null and
		// throws.
		if (getIntent().getExtras().getString("oppositerelation").equals("1"))
		{
			pinglun.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View view)
	{
		int id = view.getId();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Result code 20 carries the edited remark under "beizhu"; any other code leaves the label
		// unchanged.
		if (resultCode == 20)
		{
			beizhutv.setText("备注：" + data.getExtras().getString("beizhu"));
		}
	}
	/**
	 * Posts the current user id and the viewed user's id to "/20/2010"; the reply holds the remark
	 * under results.remarkname.
	 */
	private void getBeizhu()
	{
		RequestParams params = new RequestParams(HttpUtil.getAbsoluteUrl("/20/2010"));
		params.addBodyParameter("userid", MyAccountManager.getUserId());
		params.addBodyParameter("remarkuserid", getIntent().getExtras().getString("id"));

		CommonHelper.showProgress(mcontext, "");
		HttpUtil.XutilsPost(params, new org.xutils.common.Callback.CommonCallback<String>()
		{
			@Override
			public void onSuccess(String s)
			{
				KLog.json(s);
				CommonHelper.closeProgress();
				try
				{
					
					JSONObject jsonobj = new JSONObject(s);
					if (CommonHelper.CheckResoult(jsonobj))
					{
						// Parses the response again; a missing "results" or "remarkname" throws
						// JSONException, which the catch below handles.
						beizhutv.setText("备注：" + new JSONObject(s).getJSONObject("results").getString("remarkname"));
					}
					

				} catch (JSONException e)
				{
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Throwable throwable, boolean isOnCallback)
			{
				// On a network error the label keeps the text from the intent extra.
				CommonHelper.closeProgress();
			}

			@Override
			public void onCancelled(org.xutils.common.Callback.CancelledException e)
			{
			}

			@Override
			public void onFinished()
			{
			}

		});
	}
	private void UpdateUserSingleProperty(final int age, final String name, final int sex)
	{
		// Uses the saved "usertel" preference as this user's identity, or "" if it is absent.
		final String mytel = MyApplication.getApplication().sPreferences.getString("usertel", "");
		com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
		params.put("tel", mytel);
		params.put("name", name);
		params.put("sex", sex);
		params.put("age_layer", age);
		CommonHelper.showProgress(mcontext, "");
		HttpUtil.post("/UpdateUserSingleProperty", params, new AsyncHttpResponseHandler()
		{
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
			{
				CommonHelper.closeProgress();
				// A null body closes the progress indicator without showing any message.
				if (responseBody != null)
				{
					// Only a body of exactly "true" counts as success; any other text shows the
					// failure toast.
					if ("true".equals(new String(responseBody)))
					{
						SharedPreferences.Editor editor = MyApplication.getApplication().sPreferences.edit();
						editor.putInt("age_layer", age);
						editor.putString(Constants.USER_NICKNAME, name);
						editor.putInt("xb", sex);
						// commit writes to storage synchronously, before the result is returned.
						editor.commit();

						Intent intent = new Intent();
						intent.putExtra("age_layer", age);
						intent.putExtra("xb", sex);
						intent.putExtra("nickname", name);
						// Returns the same three values to the caller as RESULT_OK, under
						// "age_layer", "xb" and "nickname".
						setResult(RESULT_OK, intent);
						finish();
						Toast.makeText(mcontext, "设置成功！", Toast.LENGTH_SHORT).show();
					}
					else
					{
						Toast.makeText(mcontext, "提交失败！", Toast.LENGTH_SHORT).show();
					}
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
			{
				CommonHelper.closeProgress();
				Toast.makeText(mcontext, "提交失败！请检查网络连接", Toast.LENGTH_SHORT).show();
			}
		});
	}
}

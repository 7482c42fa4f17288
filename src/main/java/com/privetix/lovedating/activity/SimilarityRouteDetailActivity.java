/*
 * Shows a read-only detail page for one route, passed as JSON text in the "route" extra and parsed
 * with fastjson. It fills in the issuer's nickname and avatar, the departure time, the seat count,
 * the remark and one row per path point. The issuer's phone number from the JSON is kept in the
 * tel field. Taps on the avatar or nickname, the call button and the chat button all use it.
 * onCreate must run initView before setListener and getParams_2, because both use the views that
 * initView finds.
 */
package com.privetix.lovedating.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privetix.lovedating.R;
import com.privetix.lovedating.net.HttpUtil;
import com.privetix.lovedating.view.PyDialog;
import com.privetix.lovedating.view.RoundImageView;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SimilarityRouteDetailActivity extends Activity implements View.OnClickListener
{
	private TextView title;
	private ImageButton back;
	private TextView empty;

	private TextView departTime;
	private TextView pay_aa;

	private EditText remark;
	private LinearLayout pathOuter;

	private RoundImageView userIcon;
	private TextView issuer_nickname;
	private ImageButton call_issuer;
	private ImageButton chat_issuer;
	/**
	 * Issuer phone number, set in getParams_2; it stays null until then, and every click action
	 * depends on it.
	 */
	private String tel;

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		MyApplication.activityList.add(this);
		setContentView(R.layout.activity_similarity_route);
		initView();
		setListener();
		getParams_2();
	}

	private void initView()
	{
		title = (TextView) findViewById(R.id.titlebar_title);
		back = (ImageButton) findViewById(R.id.titlebar_back);
		departTime = (TextView) findViewById(R.id.depart_time);
		empty = (TextView) findViewById(R.id.edit_empty);
		pay_aa = (TextView) findViewById(R.id.pay_aa);
		pathOuter = (LinearLayout) findViewById(R.id.path_outer);
		remark = (EditText) findViewById(R.id.remark);

		issuer_nickname = (TextView) findViewById(R.id.issuer_nickname);
		userIcon = (RoundImageView) findViewById(R.id.issuer_icon);
		call_issuer = (ImageButton) findViewById(R.id.call_issuer);
		chat_issuer = (ImageButton) findViewById(R.id.chat_issuer);
	}

	private void setListener()
	{
		back.setOnClickListener(this);
		call_issuer.setOnClickListener(this);
		chat_issuer.setOnClickListener(this);
		issuer_nickname.setOnClickListener(this);
		userIcon.setOnClickListener(this);
	}

	// 从“相似行程”过来的数据
	private void getParams_2()
	{
		// Reads every key of the route JSON. The locals remark, pay_aa, tel and empty hide the
		// fields of the same names, so the views are reached through this.
		String jsonStr;
		JSONObject jsonObj;
		String departtime;
		String pathpoint, remark, pay_aa;

		String tel, empty;
		Intent intent = getIntent();
		jsonStr = intent.getStringExtra("route");
		// The cast only works when the text is a JSON object; any other JSON value fails here.
		jsonObj = (JSONObject) JSON.parse(jsonStr);

		issuer_nickname.setText(jsonObj.getString("nickname"));
		jsonObj.getString("routename");
		departtime = jsonObj.getString("departtime");
		// Assigns both the local tel used below and the field used by the click handlers.
		this.tel = tel = jsonObj.getString("issuertel");
		pathpoint = jsonObj.getString("pathpoint");
		remark = jsonObj.getString("remark");
		pay_aa = jsonObj.getString("pay_aa");
		jsonObj.getString("mode");
		empty = jsonObj.getString("empty");
		// Avatar URL is the server base plus "/PyImage/img/", then the phone number, then
		// HttpUtil.USER_ICON.
		String pathIcon = HttpUtil.getAbsoluteUrl("/PyImage/img/") + tel + "/" + HttpUtil.USER_ICON;
		ImageLoader.getInstance().displayImage(pathIcon, userIcon);
		// 出发时间显示格式
		SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
		// departtime must be epoch milliseconds as a decimal string; a null or non-numeric value
		// throws here. It is shown as month-day hour:minute in the device's default time zone.
		long time = Long.parseLong(departtime);
		String departTime = sdf.format(new Date(time));
		this.departTime.setText(departTime);

		// A missing "empty" key is shown as "1人"; otherwise the value gets "人" appended, so "3"
		// becomes "3人".
		this.empty.setText(empty == null ? "1人" : (empty + "人"));
		this.remark.setText(remark);
		// pay_aa is stored as the view's tag, not as its visible text.
		this.pay_aa.setTag(pay_aa);

		// Rows are built only when the text contains a comma, so a single point gets no row. For
		// example, "A,B,C" gives A the start icon, B the taxi icon and C the end icon, while "A,B"
		// gives only start and end.
		if (pathpoint.contains(","))
		{
			String[] pathPointArr = pathpoint.split(",");
			int len = pathPointArr.length;
			for (int i = 0; i < len; i++)
			{
				View view = getLayoutInflater().inflate(R.layout.include_path_point, null);
				ImageView ic = (ImageView) view.findViewById(R.id.path_icon);
				TextView tv = (TextView) view.findViewById(R.id.path_edit);
				ImageButton ib = (ImageButton) view.findViewById(R.id.path_addpathpoint);
				// The add-point button is hidden because this screen does not edit the route.
				ib.setVisibility(View.GONE);
				String point = pathPointArr[i];
				tv.setText(point);
				if (i == 0) // first
				{
					ic.setImageResource(R.drawable.pathpoint_from);
				}
				else if (i == len - 1) // last
				{
					ic.setImageResource(R.drawable.pathpoint_to);
				}
				else
				{
					ic.setImageResource(R.drawable.default_path_pathinfo_taxi_normal);
				}
				pathOuter.addView(view);
			}
		}
	}

	@Override
	public void onClick(View view)
	{
		Intent userDetailIntent;
		// The avatar and the nickname open the same user-detail screen, keyed by the issuer's
		// phone number.
		switch (view.getId())
		{
			case R.id.titlebar_back:
				finish();
				break;
			case R.id.issuer_icon:
				userDetailIntent = new Intent(this, UserDetailInfoActivity.class);
				userDetailIntent.putExtra("tel", tel);
				startActivity(userDetailIntent);
				break;
			case R.id.issuer_nickname:
				userDetailIntent = new Intent(this, UserDetailInfoActivity.class);
				userDetailIntent.putExtra("tel", tel);
				startActivity(userDetailIntent);
				break;
			case R.id.call_issuer:// 电话联系
				final PyDialog dialog = new PyDialog(this, R.layout.dialog_blue_route_call, "拨打电话");
				dialog.show();
				TextView tv = (TextView) dialog.getWindow().findViewById(R.id.call_tv);
				// Masks the middle of the number by keeping the first 3 and last 4 characters, so
				// "12345678901" becomes "123****8901". A number shorter than 4 characters throws.
				tv.setText("确定要拨打电话到" + tel.substring(0, 3) + "****" + tel.substring(tel.length() - 4) + "吗?");
				dialog.setItemOnClick(new View.OnClickListener()
				{
					@Override
					public void onClick(View view)
					{
						// Any click other than call_cancle places the call.
						if (view.getId() == R.id.call_cancle)
						{
							dialog.dismiss();
						}
						else
						{
							dialog.dismiss();
							// ACTION_CALL dials immediately without the dialer's confirmation,
							// which is why the dialog asks first; it needs the CALL_PHONE
							// permission.
							Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tel));
							startActivity(intent);
						}
					}
				}, R.id.call_cancle, R.id.call_ok);
				break;
			case R.id.chat_issuer:
				// The chat is keyed by the phone number as userId, and the nickname shown on
				// screen is passed with it.
				startActivity(new Intent(this, ChatActivity.class).putExtra("userId", tel).putExtra("nickname", issuer_nickname.getText().toString()));
				break;

			default:
				break;
		}
	}
}

/*
 * Shows one route, passed in through the launching Intent, as a read-only detail screen, and
 * deletes it through a server call after the user confirms in a dialog. onCreate finds the views,
 * wires the back and delete buttons, then fills the views from the route and keeps its id in
 * routeid for the delete dialog. The screen closes after a delete only when the server's reply
 * body is exactly "true".
 */
package com.privetix.lovedating.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privetix.lovedating.R;
import com.privetix.lovedating.bean.PyRoute;
import com.privetix.lovedating.net.HttpUtil;
import com.privetix.lovedating.util.ToastUtil;
import com.privetix.lovedating.view.PyDialog;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.text.SimpleDateFormat;

import org.apache.http.Header;

public class MyRouteDetailActivity extends Activity implements View.OnClickListener {
	private TextView title;
	private ImageButton back, del;
	private TextView pay_aa;
	private TextView departTime;
	private TextView empty;
	private EditText remark;
	private LinearLayout pathOuter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_route_detail);
		// Adds this instance to the static activity list held by MyApplication.
		MyApplication.activityList.add(this);
		initView();
		setListener();
		// Must run after initView, because it writes into the views found there.
		getParams_2();
	}

	private void initView() {
		title = (TextView) findViewById(R.id.titlebar_title);
		back = (ImageButton) findViewById(R.id.titlebar_back);
		del = (ImageButton) findViewById(R.id.titlebar_right_del);
		departTime = (TextView) findViewById(R.id.depart_time);
		empty = (TextView) findViewById(R.id.edit_empty);
		pay_aa = (TextView) findViewById(R.id.pay_aa);
		pathOuter = (LinearLayout) findViewById(R.id.path_outer);
		remark = (EditText) findViewById(R.id.remark);
		title.setText("路线详情");
	}

	private void setListener() {
		back.setOnClickListener(this);
		del.setOnClickListener(this);
	}
	/**
	 * Set from the route when the screen opens and read later by the delete confirmation.
	 */
	private int routeid;
	// 从 Intent 的 params 中读取路线并填充界面
	private void getParams_2() {
		// The Intent must carry a "params" bundle holding a PyRoute under "route". If either is
		// missing, a null comes back and the calls that follow throw NullPointerException.
		Bundle bundle = getIntent().getBundleExtra("params");
		PyRoute route = (PyRoute) bundle.getSerializable("route");
		routeid = route.getId();
		// Shows month, day and 24-hour time without the year, in the default locale.
		departTime.setText(new SimpleDateFormat("MM-dd HH:mm").format(route.getDeparttime()));
		empty.setText(empty == null ? "3人" : route.getEmpty() + "人");
		remark.setText(route.getRemark());
		pay_aa.setTag(pay_aa);
		// 需添加不同的接送点
		String pathpoint = route.getPathpoint();
		// Only a comma-separated value draws rows, so a single point with no comma adds nothing. A
		// null path point throws here.
		if (pathpoint.contains(",")) {
			// split drops trailing empty strings, so "A,B," yields two points.
			String[] pathPointArr = pathpoint.split(",");
			for (int i = 0; i < pathPointArr.length; i++) {
				View view = getLayoutInflater().inflate(
						R.layout.include_path_point, null);
				ImageView ic = (ImageView) view.findViewById(R.id.path_icon);
				TextView tv = (TextView) view.findViewById(R.id.path_edit);
				ImageButton ib = (ImageButton) view
						.findViewById(R.id.path_addpathpoint);
				// The add-point button is hidden because this screen only displays the route.
				ib.setVisibility(View.GONE);
				String point = pathPointArr[i];
				tv.setText(point);
				// The first point gets the start icon, the last gets the end icon, and the rest
				// get the middle icon. For example, "A,B,C" gives A start, B middle and C end.
				if(i == 0){
					ic.setImageResource(R.drawable.pathpoint_from);
				}else if(i == pathPointArr.length -1){
					ic.setImageResource(R.drawable.pathpoint_to);
				}else{
					ic.setImageResource(R.drawable.default_path_pathinfo_taxi_normal);
				}
				pathOuter.addView(view);
			}
		}
	}
	/**
	 * Sends a GET request with the id in the query string. The reply is handled asynchronously on
	 * the callbacks below.
	 */
	private void deleteRouteById(int id) {
		HttpUtil.get("/RouteManager?id=" + id, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String str = new String(responseBody);
				// Any other body, such as "false", shows no message and leaves the screen open.
				if("true".equals(str)){
					ToastUtil.showShortToast(MyRouteDetailActivity.this, "删除成功");
					finish();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				ToastUtil.showShortToast(MyRouteDetailActivity.this, "删除失败");
				
			}
		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_back:
			finish();
			break;
		case R.id.titlebar_right_del :
			// Nothing is sent until the dialog's delete button is pressed.
			final PyDialog dialog = new PyDialog(MyRouteDetailActivity.this, R.layout.dialog_blue_route_delete, "路线删除");
			dialog.show();
			
			dialog.setItemOnClick(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					switch (v.getId()) {
					case R.id.cancle :
						dialog.dismiss();
						break;
					case R.id.delete:
						deleteRouteById(routeid);
						// The dialog closes at once, and the outcome of the request appears later
						// as a toast.
						dialog.dismiss();
						break;
					default:
						break;
					}
				}
			}, R.id.cancle, R.id.delete);
			break;
		default:
			break;
		}
	}
}

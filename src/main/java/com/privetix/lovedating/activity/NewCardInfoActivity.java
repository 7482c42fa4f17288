/*
 * Shows the current user's car record and routes to the editing, certification and permission
 * screens. onResume fetches the record by user id from "/60/6003" through xUtils while a progress
 * dialog is shown. The "results" object is stored in info, and the brand, color and number labels
 * are filled from it, along with a certification label chosen by carsigna. The click handlers read
 * info to pass ids to the next screen. Until the first successful load info is null, and the edit
 * path then sends empty extras.
 */
package com.privetix.lovedating.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privetix.lovedating.R;
import com.privetix.lovedating.bean.HaocheBean;
import com.privetix.lovedating.manager.MyAccountManager;
import com.privetix.lovedating.net.HttpUtil;
import com.privetix.lovedating.util.CommonHelper;
import com.privetix.lovedating.util.KLog;
import com.privetix.lovedating.util.PingYinUtil;
import com.privetix.lovedating.view.CommonTitleBar;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

public class NewCardInfoActivity extends Activity implements OnClickListener {

	CommonTitleBar title;
	/**
	 * The last loaded "results" object; null until a load succeeds and replaced on each one.
	 */
	JSONObject info;
	private Context mcontext;
	private TextView tv_brand, tv_color, tv_num, tv_modify, tv_certify,
			tv_quanxian, tv_mycertify;
	private Button btn_add;
	RelativeLayout layout_hint, layout_main;
	SharedPreferences spPreferences;
	SharedPreferences.Editor editor;

	private List<String> branddata = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mcontext = this;
		spPreferences = MyApplication.getApplication().sPreferences;
		editor = spPreferences.edit();
		setContentView(R.layout.carinfo_fragment);
		initView();
	}

	private void initView() {
		TextView back = (TextView) findViewById(R.id.userinf_back);
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		layout_hint = (RelativeLayout) findViewById(R.id.layout_hint);
		layout_main = (RelativeLayout) findViewById(R.id.layout_main);

		btn_add = (Button) findViewById(R.id.btn_add);
		btn_add.setOnClickListener(this);

		tv_mycertify = (TextView) findViewById(R.id.tv_mycertify);
		tv_certify = (TextView) findViewById(R.id.tv_certify);
		tv_quanxian = (TextView) findViewById(R.id.tv_quanxian);
		tv_modify = (TextView) findViewById(R.id.tv_modify);
		tv_modify.setOnClickListener(this);
		tv_certify.setOnClickListener(this);
		tv_quanxian.setOnClickListener(this);
		tv_num = (TextView) findViewById(R.id.tv_num);
		tv_color = (TextView) findViewById(R.id.tv_color);
		tv_brand = (TextView) findViewById(R.id.tv_brand);

		// Arrays.asList returns a fixed-size view backed by carArray, so this sort reorders
		// HaocheBean.carArray itself.
		branddata = Arrays.asList(HaocheBean.carArray);
		Collections.sort(branddata, new Comparator<String>() {
			@Override
			public int compare(String lhs, String rhs) {
				// Both names are compared as upper-cased pinyin. "长安" and "长城" use the fixed
				// spellings CHANGAN and CHANGCHENG instead of the converter's output.
				int result = 0;
				// Any exception leaves result at 0, so that pair counts as equal. Collections.sort
				// is stable and keeps their existing order.
				try {
					if (lhs.equals("长安"))
						lhs = "CHANGAN";
					if (lhs.equals("长城"))
						lhs = "CHANGCHENG";
					if (rhs.equals("长安"))
						rhs = "CHANGAN";
					if (rhs.equals("长城"))
						rhs = "CHANGCHENG";
					result = PingYinUtil.getPingYin(lhs).toUpperCase()
							.compareTo(PingYinUtil.getPingYin(rhs).toUpperCase());
				} catch (Exception ex) {

				}
				return result;
			}
		});

	}

	/**
	 * Loads the user's car and refreshes the labels and the certification links. It is called on
	 * every resume.
	 */
	public void GetCarByMasterId() {
		RequestParams params = new RequestParams(
				HttpUtil.getAbsoluteUrl("/60/6003"));
		params.addBodyParameter("userid", MyAccountManager.getUserId());

		// The progress dialog is closed in onSuccess and onError; onCancelled and onFinished do
		// nothing.
		CommonHelper.showProgress(mcontext, "");

		HttpUtil.XutilsPost(params, new Callback.CommonCallback<String>() {

			@Override
			public void onSuccess(String result) {
				KLog.json(result);
				CommonHelper.closeProgress();
				try {

					// When CheckResoult rejects the response, info and the labels keep their
					// previous values.
					if (CommonHelper.CheckResoult(new JSONObject(result))) {
						info = new JSONObject(result).getJSONObject("results");
						tv_brand.setText(info.getString("carmodel"));
						tv_color.setText(info.getString("brandcolor"));
						tv_num.setText(info.getString("carnumber"));
						// carsigna sets the certify label: "0" also hides the detail label, "1"
						// shows and enables the detail link and the permission entry.
						if (info.getString("carsigna").equals("0")) {
							tv_certify.setText("未认证");
							tv_mycertify.setVisibility(View.GONE);
						}
						if (info.getString("carsigna").equals("1")) {
							tv_certify.setText("已认证");
							tv_mycertify.setVisibility(View.VISIBLE);
							tv_mycertify
									.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											Intent intentcar = new Intent(NewCardInfoActivity.this, CarInfoDetailActivity.class);
											
											try {
												// "drivers" falls back to "". A missing
												// "caralbuminf" throws, and the detail screen is
												// then not opened.
												intentcar.putExtra("drivers", info.optString("drivers",""));
												intentcar.putExtra("drivinglicense", info.optString("drivinglicense"));
												intentcar.putExtra("caralbuminf", info.getJSONArray("caralbuminf").toString());
												startActivity(intentcar);
											} catch (JSONException e) {
												e.printStackTrace();
											}
										}
									});
							tv_quanxian.setVisibility(View.VISIBLE);
						}
						// Codes "2" and "3" only change the label text and leave the visibility of
						// tv_mycertify and tv_quanxian as they were. Any other code leaves the
						// label unchanged.
						if (info.getString("carsigna").equals("2")) {
							tv_certify.setText("审核中");
						}
						if (info.getString("carsigna").equals("3")) {
							tv_certify.setText("认证未通过");
						}

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Throwable throwable, boolean isOnCallback) {
				CommonHelper.closeProgress();
				CommonHelper.UtilToast(mcontext, "获取车辆信息失败！");

			}

			@Override
			public void onCancelled(Callback.CancelledException e) {

			}

			@Override
			public void onFinished() {

			}
		});

	}

	/**
	 * Reloading on every resume refreshes the labels after returning from any screen launched
	 * here.
	 */
	@Override
	public void onResume() {
		super.onResume();
		GetCarByMasterId();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Adding and modifying share one path into CardInfoActivity with request code 30.
		case R.id.btn_add:
		case R.id.tv_modify:
			Intent intent = new Intent(mcontext, CardInfoActivity.class);
			// Without loaded data the editor opens with empty ids and number.
			if (info == null) {
				intent.putExtra("car_brand_id", "");
				intent.putExtra("car_color_id", "");
				intent.putExtra("carnumber", "");
				startActivityForResult(intent, 30);
				return;
			}
			try {
				intent.putExtra("car_brand_id", info.getString("carmodelid"));
				intent.putExtra("car_color_id", info.getString("carcolorid"));
				intent.putExtra("carnumber", info.getString("carnumber"));
				startActivityForResult(intent, 30);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		// The action depends on the label text set during loading. A certified car opens
		// CertifyActivity with the user id, and a pending review shows a toast. Any other state
		// opens CertifyActivity with the car id, which needs info to be loaded.
		case R.id.tv_certify:
			if (tv_certify.getText().toString().contains("已认证")) {
				Intent certifyIntent = new Intent(mcontext,
						CertifyActivity.class);
				certifyIntent.putExtra("userid",
						MyAccountManager.getUserId());
				startActivity(certifyIntent);
			} else if (tv_certify.getText().toString().contains("审核中")) {
				CommonHelper.UtilToast(this, "正在审核中,请耐心等待！");
			} else {
				Intent certifyIntent = new Intent(mcontext,
						CertifyActivity.class);
				try {
					if (info == null) {
						return;
					}
					certifyIntent.putExtra("carid", info.getString("carid"));
					startActivity(certifyIntent);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;
		case R.id.tv_quanxian:
			Intent quanxianIntent = new Intent(mcontext,
					CertifyActivity_QuanXian.class);
			try {
				// A missing carid, answer or question throws JSONException, and the user is told
				// to certify the car first.
				quanxianIntent.putExtra("carid", info.getString("carid"));
				quanxianIntent.putExtra("answer", info.getString("answer"));
				quanxianIntent.putExtra("question", info.getString("question"));
				startActivity(quanxianIntent);
			} catch (JSONException e) {
				CommonHelper.UtilToast(this, "请先认证车辆信息");
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}

}

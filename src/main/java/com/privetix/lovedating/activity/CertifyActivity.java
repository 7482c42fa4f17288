/*
 * Collects a driver's licence photo, a vehicle licence photo and up to three car photos, and posts
 * them with the car id to /60/6007. onCreate calls getMyCar, which posts to /60/6003 and, on
 * success, stores carid and displays the two licence images already on the server. Tapping an
 * image slot opens the picker with a request code that names the slot. onActivityResult then
 * records the returned local paths in drivers, drivinglicense or carphotos. Submitting needs carid
 * and both licence paths before submit runs, and a successful reply closes the screen.
 */
package com.privetix.lovedating.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.privetix.lovedating.R;
import com.privetix.lovedating.manager.MyAccountManager;
import com.privetix.lovedating.net.HttpUtil;
import com.privetix.lovedating.util.CommonHelper;
import com.privetix.lovedating.util.KLog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralvotro.multiphotopicker.model.ImageItem;
import com.ralvotro.multiphotopicker.util.IntentConstants;
import com.ralvotro.multiphotopicker.view.ImageBucketChooseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

/**
 * 车辆认证：上传驾驶证、行驶证和最多 3 张车辆照片，提交后等待审核。
 * 打开时取我的车辆信息（carid 和已上传的证件照）。
 */
public class CertifyActivity extends Activity implements View.OnClickListener {

	// 请求码即选图的用途
	private static final int REQUEST_CODE_DRIVERS = 1;
	private static final int REQUEST_CODE_DRIVINGLICENSE = 2;
	private static final int REQUEST_CODE_CAR_PHOTOS = 3;
	private ImageView iv_drivers, iv_drivinglicense;
	private TextView tv_car_photos;
	/**
	 * drivers and drivinglicense hold local paths picked during this visit, not the server URLs
	 * that getMyCar displays. They stay null until picked, so licences already on the server must
	 * be picked again before submitting.
	 */
	private String carid, drivers, drivinglicense;
	/**
	 * The list is replaced as a whole on every car-photo pick.
	 */
	private List<String> carphotos = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.activityList.add(this);
		setContentView(R.layout.activity_certify);
		iv_drivers = (ImageView) findViewById(R.id.iv_drivers);
		iv_drivinglicense = (ImageView) findViewById(R.id.iv_drivinglicense);
		tv_car_photos = (TextView) findViewById(R.id.tv_car_photos);
		iv_drivers.setOnClickListener(this);
		iv_drivinglicense.setOnClickListener(this);
		tv_car_photos.setOnClickListener(this);
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.btn_submit).setOnClickListener(this);
		getMyCar();
	}

	private void getMyCar() {
		RequestParams params = new RequestParams(HttpUtil.getAbsoluteUrl("/60/6003"));
		params.addBodyParameter("userid", MyAccountManager.getUserId());
		HttpUtil.XutilsPost(params, new Callback.CommonCallback<String>() {

			@Override
			public void onSuccess(String result) {
				KLog.json(result);
				try {
					if (CommonHelper.CheckResoult(new JSONObject(result))) {
						JSONObject info = new JSONObject(result).getJSONObject("results");
						// optString yields "" when results has no carid, and the submit check
						// treats that the same as having no car.
						carid = info.optString("carid");
						ImageLoader.getInstance().displayImage(info.optString("drivers"), iv_drivers);
						ImageLoader.getInstance().displayImage(info.optString("drivinglicense"), iv_drivinglicense);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				CommonHelper.UtilToast(CertifyActivity.this, "获取车辆信息失败！");
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {
			}

			@Override
			public void onFinished() {
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.iv_drivers:
			choose(REQUEST_CODE_DRIVERS, 1);
			break;
		case R.id.iv_drivinglicense:
			choose(REQUEST_CODE_DRIVINGLICENSE, 1);
			break;
		case R.id.tv_car_photos:
			choose(REQUEST_CODE_CAR_PHOTOS, 3);
			break;
		case R.id.btn_submit:
			// carid is still null if getMyCar has not answered or failed, and it is "" if the car
			// record had no id.
			if (carid == null || carid.length() == 0) {
				CommonHelper.UtilToast(this, "请先添加车辆信息");
			} else if (drivers == null || drivinglicense == null) {
				CommonHelper.UtilToast(this, "请选择驾驶证和行驶证照片");
			} else {
				submit();
			}
			break;
		}
	}

	private void choose(int requestCode, int size) {
		Intent intent = new Intent(this, ImageBucketChooseActivity.class);
		// size caps how many images the picker returns: 1 for each licence and 3 for car photos.
		intent.putExtra(IntentConstants.EXTRA_CAN_ADD_IMAGE_SIZE, size);
		startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 选图页完成时返回 1
		if (resultCode != 1 || data == null) {
			return;
		}
		List<ImageItem> images = (List<ImageItem>) data.getSerializableExtra(IntentConstants.EXTRA_IMAGE_LIST);
		if (images == null || images.size() == 0) {
			return;
		}
		// For the two licence slots only this first image counts.
		String path = images.get(0).sourcePath;
		switch (requestCode) {
		case REQUEST_CODE_DRIVERS:
			drivers = path;
			ImageLoader.getInstance().displayImage("file://" + path, iv_drivers);
			break;
		case REQUEST_CODE_DRIVINGLICENSE:
			drivinglicense = path;
			ImageLoader.getInstance().displayImage("file://" + path, iv_drivinglicense);
			break;
		case REQUEST_CODE_CAR_PHOTOS:
			// A new pick replaces the earlier selection instead of adding to it. For example,
			// picking 2 photos and then 1 leaves 1.
			carphotos.clear();
			for (ImageItem item : images) {
				carphotos.add(item.sourcePath);
			}
			tv_car_photos.setText("车辆照片：已选 " + carphotos.size() + " 张");
			break;
		}
	}

	private void submit() {
		RequestParams params = new RequestParams(HttpUtil.getAbsoluteUrl("/60/6007"));
		params.addBodyParameter("userid", MyAccountManager.getUserId());
		params.addBodyParameter("carid", carid);
		// 驾驶证 jsz、行驶证 xsz 和车辆照片 carphoto_one..three，与 ShowCertifyActivity 读取的图片名一致
		params.addBodyParameter("jsz", new File(CommonHelper.YasuoImage(drivers)));
		// Each image goes through YasuoImage first and is sent as a file part.
		params.addBodyParameter("xsz", new File(CommonHelper.YasuoImage(drivinglicense)));
		String[] names = {"carphoto_one", "carphoto_two", "carphoto_three"};
		// Photos are matched to names by position and the loop stops at three. For example, two
		// photos are sent as carphoto_one and carphoto_two, and carphoto_three is left out.
		for (int i = 0; i < carphotos.size() && i < names.length; i++) {
			params.addBodyParameter(names[i], new File(CommonHelper.YasuoImage(carphotos.get(i))));
		}
		// The dialog is closed in onSuccess and onError.
		CommonHelper.showProgress(this, "正在提交...");
		HttpUtil.XutilsPost(params, new Callback.CommonCallback<String>() {

			@Override
			public void onSuccess(String result) {
				KLog.json(result);
				CommonHelper.closeProgress();
				try {
					if (CommonHelper.CheckResoult(new JSONObject(result))) {
						CommonHelper.UtilToast(CertifyActivity.this, "已提交，请耐心等待审核！");
						// Only a successful reply closes the screen. After a refusal the picked
						// images are kept, so the user can try again.
						finish();
					} else {
						CommonHelper.CheckMessage(CertifyActivity.this, result);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				CommonHelper.closeProgress();
				CommonHelper.UtilToast(CertifyActivity.this, "提交认证失败！");
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {
			}

			@Override
			public void onFinished() {
			}
		});
	}
}

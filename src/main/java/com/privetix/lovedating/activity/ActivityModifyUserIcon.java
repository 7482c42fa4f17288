/*
 * Shows the current head icon from MyAccountManager, lets the user pick one image, uploads it, and
 * hands the new icon URL back. A pick returns through onActivityResult, which passes the first
 * image through CommonHelper.YasuoImage into uploadIcon. uploadIcon posts userid and the file to
 * /60/6012 while a progress dialog is open. On success, results.icon is stored in MyAccountManager
 * and in the application's preferences under "icon". It is then returned as the "icon" extra with
 * RESULT_OK, and the screen closes.
 */
package com.privetix.lovedating.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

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
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

/**
 * 修改头像：从相册选一张图上传，成功后把新头像地址（"icon"）返回给个人资料页
 */
public class ActivityModifyUserIcon extends Activity implements View.OnClickListener {

	private static final int REQUEST_CODE_CHOOSE = 1;
	private ImageView iv_icon;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.activityList.add(this);
		setContentView(R.layout.activity_modify_user_icon);
		iv_icon = (ImageView) findViewById(R.id.iv_icon);
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.btn_choose).setOnClickListener(this);
		ImageLoader.getInstance().displayImage(MyAccountManager.getHeadIcon(), iv_icon);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_choose:
			Intent intent = new Intent(this, ImageBucketChooseActivity.class);
			// An EXTRA_CAN_ADD_IMAGE_SIZE of 1 limits the picker to a single image.
			intent.putExtra(IntentConstants.EXTRA_CAN_ADD_IMAGE_SIZE, 1);
			startActivityForResult(intent, REQUEST_CODE_CHOOSE);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 选图页完成时返回 1
		if (requestCode == REQUEST_CODE_CHOOSE && resultCode == 1 && data != null) {
			// The picked images come back as a serialized list under EXTRA_IMAGE_LIST. A missing
			// or empty list means nothing is uploaded.
			List<ImageItem> images = (List<ImageItem>) data.getSerializableExtra(IntentConstants.EXTRA_IMAGE_LIST);
			if (images != null && images.size() > 0) {
				// Only images.get(0) is used. YasuoImage turns its source path into the path of
				// the file that is actually sent.
				uploadIcon(new File(CommonHelper.YasuoImage(images.get(0).sourcePath)));
			}
		}
	}

	private void uploadIcon(File file) {
		RequestParams params = new RequestParams(HttpUtil.getAbsoluteUrl("/60/6012"));
		params.addBodyParameter("userid", MyAccountManager.getUserId());
		params.addBodyParameter("icon", file);
		// The dialog is closed in onSuccess and onError.
		CommonHelper.showProgress(this, "正在上传...");
		HttpUtil.XutilsPost(params, new Callback.CommonCallback<String>() {

			@Override
			public void onSuccess(String result) {
				KLog.json(result);
				CommonHelper.closeProgress();
				try {
					// CheckResoult decides success from the parsed reply, and the reply is parsed
					// a second time to read results.icon.
					if (CommonHelper.CheckResoult(new JSONObject(result))) {
						String icon = new JSONObject(result).getJSONObject("results").optString("icon");
						MyAccountManager.setHeadIcon(icon);
						// commit writes the preference synchronously, so the stored icon is in
						// place before the screen finishes.
						MyApplication.getApplication().sPreferences.edit().putString("icon", icon).commit();
						CommonHelper.UtilToast(ActivityModifyUserIcon.this, "头像修改成功");
						// The caller receives the new icon URL in the result intent and does not
						// have to fetch the profile again.
						setResult(RESULT_OK, new Intent().putExtra("icon", icon));
						finish();
					} else {
						// A refusal from the server is handed to CheckMessage with this activity,
						// and the screen stays open.
						CommonHelper.CheckMessage(ActivityModifyUserIcon.this, result);
					}
				} catch (JSONException e) {
					// On a malformed reply the trace is printed, the dialog is already closed, and
					// the screen stays open with no message.
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				CommonHelper.closeProgress();
				CommonHelper.UtilToast(ActivityModifyUserIcon.this, "上传头像失败！");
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

/*
 * Keeps the chosen pictures in mDataList, which the grid adapter shares. onCreate restores the
 * list from JSON saved in preferences. onActivityResult appends the picker's list and saves the
 * whole list again. onDestroy removes the saved copy only when the activity is finishing, so a
 * recreated screen keeps its pictures. The add button opens ImageBucketChooseActivity with the
 * room left. publish sends a multipart POST with the user, text, location and one file part per
 * picture; on a good reply it asks three dynamic lists to refresh and finishes.
 */
package com.ralvotro.multiphotopicker.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.alibaba.fastjson.JSON;
import com.privetix.lovedating.R;
import com.privetix.lovedating.activity.DynamicFriendsFragment;
import com.privetix.lovedating.activity.DynamicLocalFragment;
import com.privetix.lovedating.activity.DynamicNationalFragment;
import com.privetix.lovedating.activity.MyApplication;
import com.privetix.lovedating.adapter.PyqImagGridAdapter;
import com.privetix.lovedating.manager.MyAccountManager;
import com.privetix.lovedating.manager.MyLocationConstnatManager;
import com.privetix.lovedating.net.HttpUtil;
import com.privetix.lovedating.util.CommonHelper;
import com.privetix.lovedating.util.KLog;
import com.privetix.lovedating.util.ToastUtil;
import com.ralvotro.multiphotopicker.model.ImageItem;
import com.ralvotro.multiphotopicker.util.CustomConstants;
import com.ralvotro.multiphotopicker.util.IntentConstants;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

/**
 * 发布动态：文字加最多 CustomConstants.MAX_IMAGE_SIZE 张图片，带上当前位置和城市编码发到 /30/3005。
 * 选中的图片暂存在 "myApp" 的 "pref_temp_images" 里（界面重建或从选图页再次打开时还在），离开本界面时清掉。
 */
public class PublishActivity extends Activity implements View.OnClickListener {

    private EditText et_content;
    private ArrayList<ImageItem> mDataList = new ArrayList<ImageItem>();
    private PyqImagGridAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.activityList.add(this);
        setContentView(R.layout.activity_publish_moment);
        String temp = getSharedPreferences(CustomConstants.APPLICATION_NAME, MODE_PRIVATE)
                .getString(CustomConstants.PREF_TEMP_IMAGES, null);
        // Null when nothing is stored. Otherwise it is a JSON array of ImageItem.
        if (temp != null) {
            mDataList.addAll(JSON.parseArray(temp, ImageItem.class));
        }
        et_content = (EditText) findViewById(R.id.et_content);
        mAdapter = new PyqImagGridAdapter(this, mDataList);
        ((GridView) findViewById(R.id.gridview)).setAdapter(mAdapter);
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_publish).setOnClickListener(this);
        findViewById(R.id.iv_add_image).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.iv_add_image:
                // The room left is sent on: with a maximum of 9 and 7 chosen, for example, 2 is
                // passed. A full list only shows the toast.
                if (mDataList.size() >= CustomConstants.MAX_IMAGE_SIZE) {
                    ToastUtil.showShortToast(this, "最多选择" + CustomConstants.MAX_IMAGE_SIZE + "张图片");
                    return;
                }
                Intent intent = new Intent(this, ImageBucketChooseActivity.class);
                intent.putExtra(IntentConstants.EXTRA_CAN_ADD_IMAGE_SIZE, CustomConstants.MAX_IMAGE_SIZE - mDataList.size());
                startActivityForResult(intent, 0);
                break;
            case R.id.btn_publish:
                publish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 选图页（经相册页转交）选完返回 1 和 "image_list"
        if (resultCode == 1 && data != null) {
            // Appended rather than replaced, so earlier picks stay.
            List<ImageItem> list = (List<ImageItem>) data.getSerializableExtra(IntentConstants.EXTRA_IMAGE_LIST);
            if (list != null) {
                mDataList.addAll(list);
                getSharedPreferences(CustomConstants.APPLICATION_NAME, MODE_PRIVATE).edit()
                        .putString(CustomConstants.PREF_TEMP_IMAGES, JSON.toJSONString(mDataList)).commit();
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    private void publish() {
        String content = et_content.getText().toString();
        // Needs non-blank text or at least one picture; the text itself is sent untrimmed.
        if (TextUtils.isEmpty(content.trim()) && mDataList.isEmpty()) {
            ToastUtil.showShortToast(this, "说点什么吧");
            return;
        }
        RequestParams params = new RequestParams(HttpUtil.getAbsoluteUrl("/30/3005"));
        params.setMultipart(true);
        params.addBodyParameter("userid", MyAccountManager.getUserId());
        params.addBodyParameter("content", content);
        params.addBodyParameter("lat", MyLocationConstnatManager.getLatitude());
        params.addBodyParameter("lng", MyLocationConstnatManager.getLongitude());
        params.addBodyParameter("citycode", MyLocationConstnatManager.getCityCode());
        params.addBodyParameter("cityname", MyLocationConstnatManager.getCityName());
        for (int i = 0; i < mDataList.size(); i++) {
            // Parts are named img0, img1, … in list order, and each uses the source file rather
            // than the thumbnail.
            params.addBodyParameter("img" + i, new File(mDataList.get(i).sourcePath));
        }
        CommonHelper.showProgress(this, "正在发布...");
        HttpUtil.XutilsPost(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                KLog.json("发布动态", result);
                CommonHelper.closeProgress();
                try {
                    // When the check fails, the raw reply goes to CheckMessage and the screen
                    // stays open with its pictures.
                    if (CommonHelper.CheckResoult(new JSONObject(result))) {
                        ToastUtil.showShortToast(PublishActivity.this, "发布成功");
                        // 三个动态列表回到第一页重新加载
                        if (DynamicFriendsFragment.mhandler != null) {
                            DynamicFriendsFragment.mhandler.sendEmptyMessage(DynamicFriendsFragment.REFRESH);
                        }
                        if (DynamicLocalFragment.mhandler != null) {
                            DynamicLocalFragment.mhandler.sendEmptyMessage(DynamicLocalFragment.REFRESH);
                        }
                        if (DynamicNationalFragment.mhandler != null) {
                            DynamicNationalFragment.mhandler.sendEmptyMessage(DynamicNationalFragment.REFRESH);
                        }
                        finish();
                    } else {
                        CommonHelper.CheckMessage(PublishActivity.this, result);
                    }
                } catch (JSONException e) {
                    // A reply that is not JSON only prints the trace; the progress is already
                    // closed and the screen stays.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                CommonHelper.closeProgress();
                ToastUtil.showShortToast(PublishActivity.this, "发布失败");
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
    protected void onDestroy() {
        super.onDestroy();
        // isFinishing is false when the activity is destroyed to be recreated, so the saved list
        // survives a rotation. It is cleared on back or after a successful publish.
        if (isFinishing()) {
            getSharedPreferences(CustomConstants.APPLICATION_NAME, MODE_PRIVATE).edit()
                    .remove(CustomConstants.PREF_TEMP_IMAGES).commit();
        }
    }
}

/*
 * Grid screen where the user ticks images from a list passed in an intent extra, up to a cap that
 * is also passed in. onCreate reads the extras, initView binds the grid adapter to that same list,
 * and initListener wires up the clicks. Each tap toggles the item's isSelected flag and a map
 * keyed by imageId, and together these drive the adapter and the count on the finish button. On
 * finish, the selection is either uploaded as files in one POST or returned to the caller as a
 * result with code 1.
 */
package com.ralvotro.multiphotopicker.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.privetix.lovedating.R;
import com.privetix.lovedating.activity.MyApplication;
import com.privetix.lovedating.manager.MyAccountManager;
import com.privetix.lovedating.net.HttpUtil;
import com.privetix.lovedating.util.CommonHelper;
import com.privetix.lovedating.util.KLog;
import com.privetix.lovedating.util.ToastUtil;
import com.ralvotro.multiphotopicker.adapter.ImageGridAdapter;
import com.ralvotro.multiphotopicker.model.ImageItem;
import com.ralvotro.multiphotopicker.util.IntentConstants;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

/**
 * 本地视图显示
 */
public class ImageChooseActivity extends Activity {

    private String mBucketName;
    /**
     * Replaced in onCreate by the reversed list from the intent. The same list object goes to the
     * adapter, so flipping isSelected on its items shows in the grid after notifyDataSetChanged.
     */
    private List<ImageItem> mDataList = new ArrayList<ImageItem>();
    /**
     * Selected items keyed by imageId, and its size is what counts against availableSize. Putting
     * a second item with an equal imageId replaces the first entry rather than adding one.
     */
    private HashMap<String, ImageItem> selectedImgs = new HashMap<String, ImageItem>();
    private ImageGridAdapter mAdapter;
    private TextView mBucketNameTv;
    private GridView mGridView;
    private Button mFinishBtn;
    private TextView cancelTv;
    /**
     * Cap on the number of selections, read from EXTRA_CAN_ADD_IMAGE_SIZE, and 9 when that extra
     * is absent.
     */
    private int availableSize;
    /**
     * String from the "info" extra, passed back unchanged in the result intent.
     */
    private String info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_image_choose);
        info = getIntent().getStringExtra("info");
        // Unchecked cast, so the caller must put a List of ImageItem under this key; a missing
        // extra gives null, which the next step replaces with an empty list.
        mDataList = (List<ImageItem>) getIntent().getSerializableExtra(IntentConstants.EXTRA_IMAGE_LIST);
        if (mDataList == null) {
            mDataList = new ArrayList<ImageItem>();
        }
        // Reverses in place, so the grid shows the passed order backwards, e.g. [a, b, c] is shown
        // as c, b, a.
        if (mDataList != null && mDataList.size() > 1) {
            Collections.reverse(mDataList);
        }
        mBucketName = getIntent().getStringExtra(IntentConstants.EXTRA_BUCKET_NAME);
        // Falls back to a fixed title when the extra is missing or empty.
        if (TextUtils.isEmpty(mBucketName)) {
            mBucketName = "请选择";
        }
        availableSize = getIntent().getIntExtra(IntentConstants.EXTRA_CAN_ADD_IMAGE_SIZE, 9);
        // initView must run first, because initListener attaches to the button, grid and action
        // view that initView looks up.
        initView();
        initListener();
    }

    private void initView() {
        mBucketNameTv = (TextView) findViewById(R.id.title);
        mBucketNameTv.setText(mBucketName);
        mGridView = (GridView) findViewById(R.id.gridview);
        // A transparent selector hides the grid's default press highlight, so only the adapter's
        // checked state marks a cell.
        mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        mAdapter = new ImageGridAdapter(this, mDataList);
        mGridView.setAdapter(mAdapter);
        mFinishBtn = (Button) findViewById(R.id.finish_btn);
        cancelTv = (TextView) findViewById(R.id.action);
        // Shows the selected count against the cap, e.g. (0/9) at start with the default cap; the
        // item click handler rewrites the same text after each change.
        mFinishBtn.setText("完成" + "(" + selectedImgs.size() + "/"
                + availableSize + ")");
        mAdapter.notifyDataSetChanged();
        TextView btn_back = (TextView) findViewById(R.id.btn_back);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishes without setting a result, so the caller gets the platform's default
                // cancelled result.
                finish();
            }
        });
    }

    private void initListener() {
        mFinishBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The boolean extra returnToFragment4 picks the finish mode: true uploads the
                // selection from here, while missing or false returns it to the caller.
                if (getIntent().hasExtra("returnToFragment4") && getIntent().getBooleanExtra("returnToFragment4",false)) {
                    // HashMap values come out in no set order, so the files are not sent in the
                    // order they were ticked.
                    List<ImageItem> dataList = new ArrayList<>(selectedImgs.values());
                    File[] files = new File[dataList.size()];
                    int i = 0;
                    for (ImageItem imageItem : dataList) {
                        File file = new File(imageItem.sourcePath);
                        files[i++] = file;
                    }
                    String tel = MyApplication.getApplication().sPreferences.getString("usertel", null);
                    // With nothing selected the array is empty, and uploadAlbum returns at once,
                    // leaving this screen open.
                    uploadAlbum(tel, files);
                } else {
                    Intent intent = new Intent();
                    // The values are copied into an ArrayList so they can go in as a Serializable
                    // extra. The items are the same objects as in mDataList, with isSelected set
                    // to true.
                    intent.putExtra(IntentConstants.EXTRA_IMAGE_LIST, new ArrayList<ImageItem>(selectedImgs.values()));
                    intent.putExtra("info", info);
                    // Uses result code 1 rather than RESULT_OK (-1), so the caller has to check
                    // for 1.
                    setResult(1, intent);
                    finish();
                }
            }
        });

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // position is used directly as an index into mDataList, the list handed to the
                // adapter.
                ImageItem item = mDataList.get(position);
                if (item.isSelected) {
                    item.isSelected = false;
                    selectedImgs.remove(item.imageId);
                } else {
                    // Only adding is capped. With availableSize 3 and three picked, a fourth tap
                    // shows a toast and changes nothing, while unticking still works; a cap of 0
                    // or less blocks every pick.
                    if (selectedImgs.size() >= availableSize) {
                        Toast.makeText(ImageChooseActivity.this, "最多选择" + availableSize + "张图片", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    item.isSelected = true;
                    selectedImgs.put(item.imageId, item);
                }
                mFinishBtn.setText("完成" + "(" + selectedImgs.size() + "/"
                        + availableSize + ")");
                // Redraws the grid so the toggled item's checked state shows.
                mAdapter.notifyDataSetChanged();
            }

        });
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The view held in cancelTv starts PublishActivity on top, without finishing this
                // screen or setting a result.
                Intent intent = new Intent(ImageChooseActivity.this, PublishActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * 上传到相册
     */
    private void uploadAlbum(String tel, File... files) {
        // An empty or null file list sends nothing and shows no progress.
        if (files == null || files.length == 0) return;
        // All files go in one request, each under the same albuminf field name, alongside the user
        // id.
        RequestParams params = new RequestParams(HttpUtil.getAbsoluteUrl("/60/6016"));
        params.addBodyParameter("userid", MyAccountManager.getUserId());
        for (File file : files) {
            params.addBodyParameter("albuminf", file);
        }
        // The progress indicator is closed again in onSuccess and onError.
        CommonHelper.showProgress(this, "正在上传...");
        HttpUtil.XutilsPost(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                KLog.json(result);
                CommonHelper.closeProgress();
                // A reply that is not valid JSON lands in the catch, and the screen stays open.
                try {
                    JSONObject respObj = new JSONObject(result);
                    // Only an accepted reply closes the screen, and result 1 closes the folder
                    // list too; otherwise it stays open with no message.
                    if (CommonHelper.CheckResoult(respObj)) {
                        ToastUtil.showShortToast(ImageChooseActivity.this, "上传成功");
                        setResult(1);
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                CommonHelper.closeProgress();
                // On failure the screen and its selection stay as they were, so finish can be
                // pressed again.
                ToastUtil.showShortToast(ImageChooseActivity.this, "上传失败");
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

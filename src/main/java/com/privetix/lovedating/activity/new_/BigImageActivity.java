/*
 * Shows full-screen, pageable images whose addresses come from the launching intent, either as the
 * "urls" string array or as a single "url", starting at the page given by "currIndex". onCreate
 * reads the extras, builds the loader options and calls initView, which wires the pager, the dot
 * indicators and the optional delete bar. The page listener and the end of initView keep
 * currImgPath and currImgPathIndex in step with the visible page, and the delete button reads
 * them. A progress dialog opened in onCreate is closed by whichever image load finishes first.
 */
package com.privetix.lovedating.activity.new_;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.privetix.lovedating.R;
import com.privetix.lovedating.activity.MyApplication;
import com.privetix.lovedating.manager.MyAccountManager;
import com.privetix.lovedating.net.HttpUtil;
import com.privetix.lovedating.util.CommonHelper;
import com.privetix.lovedating.util.KLog;
import com.privetix.lovedating.view.PinchImageView;
import com.privetix.lovedating.view.PinchImageViewPager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

public class BigImageActivity extends Activity {

    private PinchImageViewPager big_photo_gallerty;
    private RadioGroup indicateGroup;
    private boolean comeFromIcon = false;
    private int currIndex = 0;
    private LinearLayout opera_outer;
    private Button btnFinish;
    private Button delete_icon;// 删除头像图标

    Bitmap map;

    private boolean showBottomOpera = false;
    private String currImgPath = null;// 若显示底部操作栏，则记录当前页的图片路径
    private int currImgPathIndex = -1;// 记录当前页的图片路径索引

    Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bigimage_);

        // Built before initView because the adapter set there passes these options to every
        // displayImage call; failed loads show empty_photo.
        options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .showImageOnFail(R.drawable.empty_photo).imageScaleType(ImageScaleType.EXACTLY)
                .build(); // 创建配置过得DisplayImageOption对象

        Intent intent = getIntent();
        // Read before initView, which only looks up and reveals the delete bar when this flag is
        // true.
        if (intent != null && intent.hasExtra("showBottomOpera")) {

            showBottomOpera = intent.getBooleanExtra("showBottomOpera", false);

        }

        if (intent != null && intent.hasExtra("currIndex")
                && intent.hasExtra("currIndex")) {
            currIndex = intent.getIntExtra("currIndex", 0);

        }

        initView();
        MyApplication.activityList.add(this);
        CommonHelper.showProgress(this, "");
    }

    private void initView() {
        big_photo_gallerty = (PinchImageViewPager) findViewById(R.id.big_photo_gallerty);
        indicateGroup = (RadioGroup) findViewById(R.id.indicate);
        // Besides returning the paths, this call also sets currIndex and comeFromIcon from the
        // same intent.
        final String[] imgPathArr = getImagePathFromIntent();

        // 显示底部操作栏，删除图片
        if (showBottomOpera) {
            opera_outer = (LinearLayout) findViewById(R.id.bottom_opes_outer);
            delete_icon = (Button) findViewById(R.id.delete_icon);

            opera_outer.setVisibility(View.VISIBLE);

            delete_icon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View deleteView) {
                    // currImgPath starts at the opening page and follows onPageSelected.
                    if (currImgPath != null) {
                        // Sends the index rather than the path, because the server entry is looked
                        // up by position in the intent's "urls" data.
                        deleteImgIcon(currImgPathIndex);
                    }
                }
            });

        }

        // Sized to every image but filled only for 2 to 19 images; for 1 or 20 or more it holds
        // only nulls, so each later use repeats the same range check.
        final RadioButton[] rbArr = new RadioButton[imgPathArr.length];
        if (imgPathArr.length > 1 && imgPathArr.length < 20) {
            for (int i = 0; i < imgPathArr.length; i++) {
                RadioButton rb = new RadioButton(this);
                RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(
                        RadioGroup.LayoutParams.WRAP_CONTENT,
                        RadioGroup.LayoutParams.WRAP_CONTENT);
                // Every dot except the last gets a 10 px right margin, so the dots are spaced
                // without a trailing gap.
                if (i != imgPathArr.length - 1) {
                    lp.rightMargin = 10;
                }
                rb.setLayoutParams(lp);// 添加单选圆点
                rb.setBackgroundColor(Color.TRANSPARENT);
                rb.setButtonDrawable(R.drawable.indicate_selector_checked_bg);
                // Disabled so the user cannot tap a dot; the checked dot only changes from
                // onPageSelected.
                rb.setEnabled(false);// 不可选中
                indicateGroup.addView(rb);
                rbArr[i] = rb;
            }

            // The first dot is checked here whatever currIndex is.
            rbArr[0].setChecked(true);
        }

        // A tap on the pager closes the screen.
        big_photo_gallerty.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        big_photo_gallerty.setOnPageChangeListener(new PinchImageViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {

                if (imgPathArr.length > 1 && imgPathArr.length < 20) {
                    // Positions run from 0 to getCount() - 1, so the modulo leaves them unchanged:
                    // with 3 images, position 2 checks rbArr[2].
                    rbArr[position % imgPathArr.length].setChecked(true);
                }

                // 设置当前图片为底部操作栏的当前图片
                currImgPath = imgPathArr[position % imgPathArr.length];
                // Kept together with currImgPath so the delete button acts on the page now shown.
                currImgPathIndex = position % imgPathArr.length;

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });

        // 为大图添加PagerAdapter
        big_photo_gallerty.setAdapter(new PagerAdapter() {

            @Override
            public int getCount() {
                return imgPathArr.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                PinchImageView piv = (PinchImageView) object;
                container.removeView(piv);
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // The new view is both added to the container and returned as the page key, which
                // is why isViewFromObject compares with == and destroyItem removes the same
                // object.
                PinchImageView iv = new PinchImageView(BigImageActivity.this);
                container.addView(iv);
                iv.setOnTouchListener(null);
                // Placeholder shown until the loader delivers the bitmap into this view.
                iv.setImageResource(R.drawable.empty_photo);
                iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
                ImageLoader.getInstance().displayImage(imgPathArr[position],
                        iv, options,new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        // Every outcome, whether failure, success or cancel, closes the dialog
                        // opened in onCreate; the first page to finish closes it.
                        CommonHelper.closeProgress();
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        CommonHelper.closeProgress();
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        CommonHelper.closeProgress();
                    }
                });
                return iv;
            }
        });

        // Runs after setAdapter so the pager has pages to jump to; currIndex must be within 0 to
        // length - 1, or the array read two lines down throws.
        big_photo_gallerty.setCurrentItem(currIndex);// 设置当前图片
        currImgPathIndex = currIndex;
        // Set directly so the delete button works on the opening page before any page change.
        currImgPath = imgPathArr[currIndex];

    }

    protected void deleteImgIcon(int index) {
        // Posts the current user and the photo id of the entry at the given index to the relative
        // endpoint "/60/6017".
        RequestParams params = new RequestParams(HttpUtil.getAbsoluteUrl("/60/6017"));
        params.addBodyParameter("userid", MyAccountManager.getUserId());
        String imgArrstr = getIntent().getExtras().getString("urls");
        try {
            // If the "urls" data does not parse or lacks that entry, the error is only printed and
            // the request is still sent without albuminfid.
            params.addBodyParameter("albuminfid", new JSONArray(imgArrstr).getJSONObject(index)
                    .getString("photoid"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        CommonHelper.showProgress(this, "");
        HttpUtil.XutilsPost(params, new org.xutils.common.Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String s) {
                try {
                    KLog.json(s);
                    JSONObject jsonResult = new JSONObject(s);
                    // Only a result that CheckResoult accepts shows the success toast and closes
                    // the screen; the dialog is closed afterwards in every case.
                    if (CommonHelper.CheckResoult(jsonResult)) {
                        CommonHelper.UtilToast(BigImageActivity.this, "删除成功");
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                CommonHelper.closeProgress();
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                CommonHelper.closeProgress();
                // On a network error the dialog is closed and a retry toast is shown, leaving the
                // screen open.
                CommonHelper.UtilToast(BigImageActivity.this, "删除失败，请稍后再试");
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    @TargetApi(19)
    private String[] getImagePathFromIntent() {
        String[] imgArr = null;
        String[] imgArrstr = getIntent().getExtras().getStringArray("urls");
        if (imgArrstr != null) {
            imgArr = new String[imgArrstr.length];
            for (int i = 0; i < imgArrstr.length; i++) {
                imgArr[i] = imgArrstr[i];
            }
        }
        // Repeats the currIndex read from onCreate, defaulting to 0.
        currIndex = getIntent().getIntExtra("currIndex", 0);
        if (imgArr == null) {
            imgArr = new String[] { getIntent().getStringExtra("url") };
            comeFromIcon = true;
        }
        return imgArr;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared so the delete listener's null check skips any later click.
        currImgPath = null;
    }

    // 大图显示配置
    DisplayImageOptions options;
}

/*
 * Shows one or more photos full screen in a swipeable pager with pinch zoom, and closes on a tap.
 * The photo list comes from the "urls" extra, a JSON array whose objects carry "photourl" and, for
 * deletion, "photoid"; if that cannot be parsed, the single "url" extra is shown instead. A
 * progress dialog opened in onCreate is closed when a page's image finishes, fails or is
 * cancelled. When "showBottomOpera" is true, a delete button sends the current photo's id to the
 * server and closes the screen on success. onPageSelected keeps currImgPathIndex in step with the
 * visible page for that call.
 */
package com.privetix.lovedating.activity;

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
	private LinearLayout opera_outer;
	DisplayImageOptions options;
	Handler handler;
	Bitmap map;
	private Button btnFinish;
	private Button delete_icon;

	// 是否点击头像过来
	private boolean comeFromIcon = false;
	private int currIndex = 0;
	private boolean showBottomOpera = false;
	private String currImgPath = null;
	private int currImgPathIndex = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bigimage);

		// Images are cached in memory and on disk, and a failed load shows empty_photo.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).showImageOnFail(R.drawable.empty_photo)
				.imageScaleType(ImageScaleType.EXACTLY).build();

		Intent intent = getIntent();
		if (null != intent && intent.hasExtra("showBottomOpera")) {
			showBottomOpera = intent.getBooleanExtra("showBottomOpera", false);
		}

		initView();
		MyApplication.activityList.add(this);
		// Closed by the loading listeners attached to each page's image in instantiateItem.
		CommonHelper.showProgress(this, "");
	}

	private void initView() {
		big_photo_gallerty = (PinchImageViewPager) findViewById(R.id.big_photo_gallerty);
		indicateGroup = (RadioGroup) findViewById(R.id.indicate);
		// Must run before the indicator loop and setCurrentItem, because it also sets currIndex
		// from the intent.
		final String[] imgPathArr = getImagePathFromIntent();

		delete_icon = (Button) findViewById(R.id.delete_icon);

		if (showBottomOpera) {// 显示以下删除按钮
			opera_outer = (LinearLayout) findViewById(R.id.bottom_opes_outer);
			opera_outer.setVisibility(View.VISIBLE);
			delete_icon.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// currImgPath starts at the opening page and follows onPageSelected.
					if (null != currImgPath) {
						deleteImgIcon(currImgPathIndex);
					}
				}
			});
		} else {
			delete_icon.setVisibility(View.GONE);
		}

		// Indicator dots are built only for 2 to 19 photos. rbArr is still allocated, so
		// onPageSelected can index it under the same range check. Each dot is disabled so taps
		// cannot change it, and checking one inside the RadioGroup unchecks the previous one.
		final RadioButton[] rbArr = new RadioButton[imgPathArr.length];
		if (imgPathArr.length > 1 && imgPathArr.length < 20) {

			for (int i = 0; i < imgPathArr.length; i++) {
				final RadioButton rb = new RadioButton(this);
				RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(
						RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
				if (i != imgPathArr.length - 1) {
					// Leaves a 10 pixel gap after every dot except the last.
					lp.rightMargin = 10;
				}
				rb.setLayoutParams(lp);
				rb.setBackgroundColor(Color.TRANSPARENT);
				rb.setButtonDrawable(R.drawable.indicate_selector_checked_bg);
				rb.setEnabled(false);
				indicateGroup.addView(rb);
				rbArr[i] = rb;
				// Marks the opening page's dot, e.g. dot 2 for currIndex 2.
				if (i == currIndex) {
					rb.setChecked(true);
				}
			}
		}

		big_photo_gallerty.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		big_photo_gallerty
				.setOnPageChangeListener(new PinchImageViewPager.OnPageChangeListener() {

					@Override
					public void onPageSelected(int position) {
						if (imgPathArr.length > 1 && imgPathArr.length < 20) {
							// position is already below getCount, so the modulo leaves it
							// unchanged; for example, position 3 of 5 stays 3.
							rbArr[position % imgPathArr.length].setChecked(true);
						}

						currImgPath = imgPathArr[position % imgPathArr.length];
						currImgPathIndex = position % imgPathArr.length;
					}

					@Override
					public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

					}

					@Override
					public void onPageScrollStateChanged(int state) {

					}
				});
		big_photo_gallerty.setAdapter(new PagerAdapter() {

			@Override
			public int getCount() {
				return imgPathArr.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// instantiateItem returns the PinchImageView itself as the page key, so identity
				// comparison is enough.
				return view == object;
			}

			@Override
			public void destroyItem(ViewGroup container, int position,
					Object object) {
				PinchImageView piv = (PinchImageView) object;
				container.removeView(piv);
			}

			@Override
			public Object instantiateItem(ViewGroup container, final int position) {
				PinchImageView iv = new PinchImageView(BigImageActivity.this);
				container.addView(iv);
				iv.setOnTouchListener(null);
				iv.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
				// A placeholder is shown until the loader delivers the bitmap. Each end state of
				// the load closes the shared progress dialog.
				iv.setImageResource(R.drawable.empty_photo);
				iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
				ImageLoader.getInstance().displayImage(imgPathArr[position],
						iv, options, new ImageLoadingListener() {

							@Override
							public void onLoadingStarted(String imageUri,
									View view) {
							}

							@Override
							public void onLoadingFailed(String imageUri,
									View view, FailReason failReason) {
								CommonHelper.closeProgress();
							}

							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								CommonHelper.closeProgress();
							}

							@Override
							public void onLoadingCancelled(String imageUri,
									View view) {
								CommonHelper.closeProgress();
							}
						});
				return iv;
			}
		});

		// The current path and index are set directly, so the delete button has a target for the
		// opening page before any swipe.
		big_photo_gallerty.setCurrentItem(currIndex);
		currImgPathIndex = currIndex;
		currImgPath = imgPathArr[currIndex];
	}

	/**
	 * index is a position in the "urls" array, the same one used for photourl, so the photoid sent
	 * belongs to the photo on screen. If the array cannot be parsed, the request still goes out
	 * without albuminfid.
	 */
	protected void deleteImgIcon(int index) {
		RequestParams params = new RequestParams(
				HttpUtil.getAbsoluteUrl("/60/6017"));
		params.addBodyParameter("userid", MyAccountManager.getUserId());

		String imgArrstr = getIntent().getExtras().getString("urls");

		try {
			JSONArray array = new JSONArray(imgArrstr);
			params.addBodyParameter("albuminfid",
					array.getJSONObject(index).getString("photoid"));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		CommonHelper.showProgress(this, "");
		// When the result check passes, a toast is shown and the activity finishes. When it fails,
		// nothing is shown and the page stays open. The progress dialog is closed in both cases.
		HttpUtil.XutilsPost(params, new Callback.CommonCallback<String>() {

			@Override
			public void onSuccess(String result) {
				try {
					KLog.json(result);
					JSONObject json = new JSONObject(result);
					if (CommonHelper.CheckResoult(json)) {
						CommonHelper.UtilToast(BigImageActivity.this, "删除成功");
						BigImageActivity.this.finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				CommonHelper.closeProgress();
			}

			@Override
			public void onError(Throwable throwable, boolean isOnCallback) {
				CommonHelper.closeProgress();
				// Network errors keep the activity open and report the failure.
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

	/**
	 * Returns the "photourl" of each array element in order, so an array of three objects gives
	 * three paths. When "urls" is absent or cannot be parsed, the exception leaves imgArr null and
	 * a one-element array from "url" is used; comeFromIcon marks that case. currIndex defaults to
	 * 0 when its extra is missing.
	 */
	private String[] getImagePathFromIntent() {
		String[] imgArr = null;
		String imgArrstr = getIntent().getExtras().getString("urls");
		try {
			JSONArray array = new JSONArray(imgArrstr);
			imgArr = new String[array.length()];
			for (int i = 0; i < array.length(); i++) {
				imgArr[i] = array.getJSONObject(i).getString("photourl");
			}
		} catch (Exception e) {// 只有 "url" 时 urls 为 null
			e.printStackTrace();
		}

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

		currImgPath = null;
	}

 
}

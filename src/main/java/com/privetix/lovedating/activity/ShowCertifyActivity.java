/*
 * Shows another user's certification photos: three car photos plus images in the xsz and jsz
 * slots. onCreate reads the "usertel" and "urls" extras. initview splits urls on ";", files each
 * URL in photomap under a slot key taken from its file name, and then updateView loads each URL
 * into its ImageView through Universal Image Loader. Tapping an image opens BigImageActivity with
 * that URL, or shows a toast when the slot is empty. GetUserpyAuthentication fills the same map
 * from a server reply.
 */
package com.privetix.lovedating.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.privetix.lovedating.R;
import com.privetix.lovedating.net.HttpUtil;
import com.privetix.lovedating.util.CommonHelper;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.apache.http.Header;

/**
 * @ClassName: ShowCertifyActivity 
 * 查看P友认证资料
 */
public class ShowCertifyActivity extends Activity implements View.OnClickListener {
	private ImageView car_photo_one;
	private ImageView car_photo_two;
	private ImageView car_photo_three;
	private ImageView image_xsz;
	private ImageView image_jsz;
	private ContentResolver resolver;
	Context mContext;
	Uri photoUri;
	DisplayImageOptions options;
	/**
	 * Id of the last clicked view, overwritten on every click.
	 */
	private int id;
	/**
	 * Maps slot key to image URL. It is filled by initview or GetUserpyAuthentication and read by
	 * updateView and onClick.
	 */
	HashMap<String, String> photomap;
	MyApplication app;
	String tel;
	String urls;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.activityList.add(this);
		mContext = this;
		resolver = getContentResolver();
		// Built before initview runs, because initview calls updateView, which needs these
		// options.
		options = new DisplayImageOptions.Builder().cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
				.imageScaleType(ImageScaleType.EXACTLY) // 设置图片的缩放方式
				.bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
				.build();
		photomap = new HashMap<String, String>();
		setContentView(R.layout.activity_showcertify);
		app = (MyApplication) getApplication();
		tel=getIntent().getStringExtra("usertel");
		urls=getIntent().getStringExtra("urls");
		initview();
	}

	/** 
	* @Description: 初始化控件
	*/
	private void initview() {
		TextView back = (TextView) findViewById(R.id.btn_new_user_back);
		back.setOnClickListener(this);
		car_photo_one = (ImageView) findViewById(R.id.car_photo_one);
		car_photo_two = (ImageView) findViewById(R.id.car_photo_two);
		car_photo_three = (ImageView) findViewById(R.id.car_photo_three);
		image_xsz = (ImageView) findViewById(R.id.image_xsz);
		image_jsz = (ImageView) findViewById(R.id.image_jsz);
		car_photo_one.setOnClickListener(this);
		car_photo_two.setOnClickListener(this);
		car_photo_three.setOnClickListener(this);
		image_xsz.setOnClickListener(this);
		image_jsz.setOnClickListener(this);
		 // A missing extra and the literal text "null" both mean nothing has been uploaded.
		 if(urls==null||urls.equals("null")){
			 Toast.makeText(mContext, "该P友还没有上传认证资料", Toast.LENGTH_SHORT).show();
			}else{
				String[] url=urls.split(";");
				for(String suburl:url){
					// The slot comes from the file name between the last "/" and the last ".", so
					// ".../u1_xsz.jpg" gives "u1_xsz", which becomes "xsz" below. Each entry must
					// contain a "." after its last "/", or substring throws.
					String type=suburl.substring(suburl.lastIndexOf("/")+1,suburl.lastIndexOf("."));
					// The checks run in this order, so a name containing several tags takes the
					// first match. A name matching none is stored under its raw name and is never
					// opened by onClick.
					if (type.contains("carphoto_one")) {
						type="carphoto_one";
					}else if (type.contains("xsz")) {
						type="xsz";
					}else if (type.contains("jsz")) {
						type="jsz";
					}else if (type.contains("carphoto_two")) {
						type="carphoto_two";
					}else if (type.contains("carphoto_three")) {
						type="carphoto_three";
					}
					// A later URL for the same slot replaces the earlier one.
					photomap.put(type, suburl);
					}
				updateView();
			}
	}

	@Override
	public void onClick(View v) {
		 id = v.getId();
		 // One intent is built per click and is started only when the slot holds a URL.
		 Intent intent=new Intent(mContext, BigImageActivity.class);
		 switch (id) {
		 case R.id.image_jsz:
				if (photomap.get("jsz") == null) {
					CommonHelper.UtilToast(this, "图片不存在");
				} else {
					intent.putExtra("url", photomap.get("jsz"));
					startActivity(intent);
				}
				break;
		 case R.id.image_xsz:
				if (photomap.get("xsz") == null) {
					CommonHelper.UtilToast(this, "图片不存在");
				} else {
					intent.putExtra("url", photomap.get("xsz"));
					startActivity(intent);
				}
				break;
		 case R.id.car_photo_one:
			 if (photomap.get("carphoto_one") == null) {
				 CommonHelper.UtilToast(this, "图片不存在");
			 } else {
				 intent.putExtra("url", photomap.get("carphoto_one"));
				 startActivity(intent);
			 }
			 break;
		 case R.id.car_photo_two:
			 if (photomap.get("carphoto_two") == null) {
				 CommonHelper.UtilToast(this, "图片不存在");
			 } else {
				 intent.putExtra("url", photomap.get("carphoto_two"));
				 startActivity(intent);
			 }
			 break;
		 case R.id.car_photo_three:
			 if (photomap.get("carphoto_three") == null) {
				 CommonHelper.UtilToast(this, "图片不存在");
			 } else {
				 intent.putExtra("url", photomap.get("carphoto_three"));
				 startActivity(intent);
			 }
			 break;
		 case R.id.btn_new_user_back:
			 finish(); 
			break;
		}
	}

	/** 
	* @Description: 获取用户认证资料
	* @param userTel
	* @throws Exception
	*/
	public void GetUserpyAuthentication(String userTel) throws Exception {
		// Sends the phone number as "userTel" and reads the reply body as the same ";"-separated
		// URL list as the urls extra.
		RequestParams params = new RequestParams();
		params.put("userTel", userTel);
		HttpUtil.get("/GetUserpyAuthentication", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String urls=new String(arg2);
				if(urls==null||urls.equals("null")){
					Toast.makeText(mContext, "该P友还没有上传认证资料", Toast.LENGTH_LONG).show();
				}else{
					String[] url=urls.split(";");
					for(String suburl:url){
						String type=suburl.substring(suburl.lastIndexOf("/")+1,suburl.lastIndexOf("."));
						// Keys here are the raw file names. updateView matches them by substring,
						// while onClick looks up the exact slot names set in initview.
						photomap.put(type, suburl);
					}
					updateView();
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				{
					if (arg2 != null) {
						new String(arg2);
					}
					// Every failure, whether network or HTTP status, shows the same toast.
					Toast.makeText(mContext, "获取资料失败", Toast.LENGTH_LONG).show();
				}
			}
		});
	}
	/** 
	* @Description: 更新图片显示
	*/
	public void updateView() {
		// Routes each entry by substring in the same order as initview, so "carphoto_one" is
		// tested first; entries that match no slot are skipped.
		Set<Map.Entry<String, String>> keyEntrySet=photomap.entrySet();
		if(keyEntrySet.size()>0){
		     for (Map.Entry<String, String> entry : keyEntrySet) {
		    	 String key = entry.getKey(); 
			     String value = entry.getValue(); 
			     if (key.contains("carphoto_one")) {
					ImageLoader.getInstance().displayImage(value, car_photo_one, options);
				}else if (key.contains("xsz")) {
					ImageLoader.getInstance().displayImage(value, image_xsz, options);
				}else if (key.contains("jsz")) {
					ImageLoader.getInstance().displayImage(value, image_jsz, options);
				}else if (key.contains("carphoto_two")) {
					ImageLoader.getInstance().displayImage(value, car_photo_two, options);
				}else if (key.contains("carphoto_three")) {
					ImageLoader.getInstance().displayImage(value, car_photo_three, options);
				}
		     }
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Abandons outstanding HttpUtil requests once the screen is hidden.
		HttpUtil.cancelRequest();
		}

}

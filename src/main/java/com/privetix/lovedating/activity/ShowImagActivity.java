/*
 * Shows a swipeable full-screen gallery of the image URLs passed in the intent extra "imagurls",
 * opening at the index in "position". Each page is an ImageView that takes its bitmap from the
 * shared TestAdapter memory cache. On a cache miss it shows a placeholder, and a BitmapWorkerTask
 * downloads the bitmap, stores it in that same cache, and then puts it on the view. Tapping a page
 * closes the screen. A long press offers to save that page's bitmap as a JPEG, and saving reads
 * only from the cache, so an image that has not finished downloading cannot be saved.
 */
package com.privetix.lovedating.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.privetix.lovedating.R;
import com.privetix.lovedating.adapter.TestAdapter;
import com.privetix.lovedating.util.Constants;
import com.privetix.lovedating.util.FileUtils;
import com.privetix.lovedating.util.ViewPagerAndPoint;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class ShowImagActivity extends Activity
{
	/**
	 * Container that receives the pager frame built at the end of onCreate.
	 */
	private RelativeLayout li;
	/**
	 * Image URLs from the intent, in the same order as the pager pages, so a page position is also
	 * an index into this array.
	 */
	String[] urls;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		MyApplication.activityList.add(this);
		// Falls back to the first image when no "position" extra is given.
		int firstshow = getIntent().getIntExtra("position", 0);
		urls = getIntent().getStringArrayExtra("imagurls");
		setContentView(R.layout.activity_showimag);
		ArrayList<ImageView> imageViews = new ArrayList<ImageView>();
		// The caller must supply "imagurls"; without it, urls is null and reading its length
		// throws.
		int lenth = urls.length;
		for (int i = 0; i < lenth; i++)
		{
			// One view per URL, added in order, so page i always shows urls[i].
			imageViews.add(getViewPager(TestAdapter.getBitmapFromMemoryCache(urls[i]), urls[i]));
		}
		li = (RelativeLayout) findViewById(R.id.rela_main);
		// 拿到有viewpager的布局
		ViewPagerAndPoint vp = new ViewPagerAndPoint(this, imageViews);
		// 点击页面关闭
		vp.setPagerClick(new ViewPagerAndPoint.onPagerClick()
		{
			@Override
			public void pagerDoSomething(View imageView, int positon)
			{
				finish();
			}

		});
		// 长按事件
		vp.setPagerLongClick(new ViewPagerAndPoint.onPagerLongClick()
		{

			@Override
			public void pagerLongclickDoSomething(int positon)
			{
				// positon is the page index and is passed straight on as the urls index.
				showSaveDialog(positon);
			}
		});
		FrameLayout ly = vp.setViewPagerAndPoint(firstshow);
		li.addView(ly);
	}

	/**
	 * 获取viewpager界面上的图片
	 * 
	 * @return
	 */
	private ImageView getViewPager(Bitmap bitmap, String imageUrl)
	{
		// A cached bitmap is shown at once; otherwise the placeholder stays until the task
		// delivers a bitmap, and stays for good if the download fails.
		ImageView iv = new ImageView(this);
		if (bitmap != null)
		{
			iv.setImageBitmap(bitmap);
		} else
		{
			iv.setImageResource(R.drawable.empty_photo);
			BitmapWorkerTask task = new BitmapWorkerTask(iv, imageUrl);
			task.execute(imageUrl);
		}
		return iv;
	}

	/**
	 * 
	 * 保存照片到本地
	 * 
	 * @param position
	 */
	private void save(int position)
	{
		// Reads the bitmap from the cache again; showSaveDialog has already checked that it is
		// non-null.
		Bitmap photo = TestAdapter.getBitmapFromMemoryCache(urls[position]);
		try
		{
			String path = Constants.PHOTO_PATH;
			File file = new File(path);
			if (!file.exists()) // 如果目录不存在 创建目录
			{
				// mkdir creates only the last directory level, so the parent directories must
				// already exist.
				file.mkdir();
			}
			// No separator is added here, so the file lands inside the directory only if
			// PHOTO_PATH already ends with one.
			String facePath = path + FileUtils.getCharacterAndNumber() + ".jpg";
			File faceFile = new File(facePath);
			if (faceFile.exists())
			{
				// A file with the same generated name is removed first, so it gets replaced.
				faceFile.delete();
			}
			FileUtils.getInstance().createJpgFile(photo, facePath);

		} catch (Exception e)
		{
			// Errors are printed and not rethrown, so the dialog's caller does not see them.
			e.printStackTrace();
		}
	}

	/**
	 * 
	 * 保存照片弹出窗
	 * 
	 * 
	 */
	private void showSaveDialog(final int position)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Not cancelable, so the back key does not dismiss it; the user has to pick a button.
		builder.setMessage("保存图片到本地?").setCancelable(false).setPositiveButton("确定", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int id)
			{
				// An image that has not yet loaded is not in the cache, so this shows the error
				// toast instead of saving.
				Bitmap photo = TestAdapter.getBitmapFromMemoryCache(urls[position]);
				if (photo != null)
				{
					save(position);
					Toast.makeText(ShowImagActivity.this, "图片保存到" + Constants.PHOTO_PATH + "文件夹下", Toast.LENGTH_SHORT).show();
				} else
				{
					Toast.makeText(ShowImagActivity.this, "图片错误", Toast.LENGTH_SHORT).show();
				}
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int id)
			{
				dialog.cancel();
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Stores a bitmap only when its key is absent, so the first bitmap cached for a URL is kept.
	 * It is called from doInBackground on a worker thread.
	 */
	public void addBitmapToMemoryCache(String key, Bitmap bitmap)
	{
		if (TestAdapter.getBitmapFromMemoryCache(key) == null)
		{
			TestAdapter.mMemoryCache.put(key, bitmap);
		}
	}

	/**
	 * Downloads one URL off the main thread, caches the result, and sets it on the view in
	 * onPostExecute on the UI thread.
	 */
	class BitmapWorkerTask extends AsyncTask<String, Void, Bitmap>
	{
		private ImageView mimageview;
		private String imageUrl;

		public BitmapWorkerTask(ImageView imageview, String url)
		{
			this.mimageview = imageview;
			this.imageUrl = url;
		}

		/**
		 * Without a view, the bitmap is only cached, because onPostExecute skips a null
		 * mimageview.
		 */
		public BitmapWorkerTask(String url)
		{
			this.imageUrl = url;
		}

		public String getImageUrl()
		{
			return imageUrl;
		}

		public void setImageUrl(String imageUrl)
		{
			this.imageUrl = imageUrl;
		}

		public ImageView getMimageview()
		{
			return mimageview;
		}

		public void setMimageview(ImageView mimageview)
		{
			this.mimageview = mimageview;
		}

		@Override
		protected Bitmap doInBackground(String... params)
		{
			// The URL passed to execute replaces the constructor's URL; getViewPager passes the
			// same value to both.
			imageUrl = params[0];
			Bitmap bitmap = downloadBitmap(params[0]);
			if (bitmap != null)
			{
				addBitmapToMemoryCache(params[0], bitmap);
			}
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap bitmap)
		{
			super.onPostExecute(bitmap);
			// A null result, from a failed download or an undecodable stream, leaves the
			// placeholder in place.
			if (mimageview != null && bitmap != null)
			{
				mimageview.setImageBitmap(bitmap);
			}
		}

		/**
		 * 建立HTTP请求，并获取Bitmap对象。
		 * 
		 * @param imageUrl
		 *            图片的URL地址
		 * @return 解析后的Bitmap对象
		 */
		private Bitmap downloadBitmap(String imageUrl)
		{
			// Allows 5 s to connect and 10 s to read. Any exception yields null, and the finally
			// block disconnects on every path.
			Bitmap bitmap = null;
			HttpURLConnection con = null;
			try
			{
				URL url = new URL(imageUrl);
				con = (HttpURLConnection) url.openConnection();
				con.setConnectTimeout(5 * 1000);
				con.setReadTimeout(10 * 1000);
				con.setDoInput(true);
				con.setDoOutput(false);
				bitmap = BitmapFactory.decodeStream(con.getInputStream());
			}
			catch (Exception e)
			{
				e.printStackTrace();
			} finally
			{
				if (con != null)
				{
					con.disconnect();
				}
			}
			return bitmap;
		}
	}
}

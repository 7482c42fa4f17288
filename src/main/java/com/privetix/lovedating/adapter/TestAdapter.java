/*
 * Shared in-memory bitmap cache keyed by image URL.
 */
package com.privetix.lovedating.adapter;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * 图片的内存缓存（按 URL 存放），ShowImagActivity 用它显示和保存已下载的大图。
 */
public class TestAdapter {

	/** 最多用掉应用可用内存的八分之一，按图片字节数计算 */
	public static LruCache<String, Bitmap> mMemoryCache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 8)) {
		// Entries are sized in bytes so the limit is a byte budget. For example, a 64 MB heap
		// allows 8 MB of bitmaps, and an 800x600 ARGB_8888 image costs 1,920,000 bytes of it.
		// Without this override every entry would count as 1.
		@Override
		protected int sizeOf(String key, Bitmap bitmap) {
			return bitmap.getByteCount();
		}
	};

	/**
	 * Returns null when the URL was never cached or has been evicted.
	 */
	public static Bitmap getBitmapFromMemoryCache(String key) {
		return mMemoryCache.get(key);
	}
}

/*
 * Shows local image files in ImageViews through Universal Image Loader's shared ImageLoader, using
 * one set of options: memory and disk caching, and the empty_photo image while loading, for an
 * empty uri and on failure. One instance is created on first use and then shared.
 */
package com.ralvotro.multiphotopicker.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.privetix.lovedating.R;

import java.io.File;

/**
 * 本地图片的异步显示（带内存和磁盘缓存），有缩略图时先用缩略图。
 */
public class ImageDisplayer {

    private static ImageDisplayer instance;
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true)
            .showImageOnLoading(R.drawable.empty_photo)
            .showImageForEmptyUri(R.drawable.empty_photo)
            .showImageOnFail(R.drawable.empty_photo).build();

    public static ImageDisplayer getInstance(Context context) {
        if (instance == null) {
            instance = new ImageDisplayer();
        }
        return instance;
    }

    public void displayBmp(ImageView imageView, String thumbnailPath, String sourcePath) {
        // The thumbnail is taken only when its path is non-empty and the file exists. A thumbnail
        // path whose file is gone falls back to the source path.
        String path = !TextUtils.isEmpty(thumbnailPath) && new File(thumbnailPath).exists()
                ? thumbnailPath : sourcePath;
        ImageLoader.getInstance().displayImage(TextUtils.isEmpty(path) ? null : "file://" + path,
                imageView, options);
    }
}

/*
 * Names and writes JPEG files: a static generator builds a time-plus-random file name and a lazily
 * created shared instance compresses a bitmap to a given path.
 */
package com.privetix.lovedating.util;

import android.graphics.Bitmap;

import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class FileUtils {

	private static FileUtils instance;

	public static FileUtils getInstance() {
		if (instance == null) {
			instance = new FileUtils();
		}
		return instance;
	}

	/** 生成文件名：时间加随机数字 */
	public static String getCharacterAndNumber() {
		// Fourteen timestamp digits followed by a four-digit number from 1000 to 9999, so names
		// are always 18 characters; two calls in the same second can still collide.
		return new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date())
				+ (new Random().nextInt(9000) + 1000);
	}

	/** 保存为 jpg 文件 */
	public void createJpgFile(Bitmap bitmap, String path) throws IOException {
		FileOutputStream fos = new FileOutputStream(path);
		// Quality 100 keeps as much detail as JPEG allows; any IOException reaches the caller.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
		fos.flush();
		fos.close();
	}
}

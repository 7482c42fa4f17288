/*
 * Produces a blurred background drawable by shrinking the bitmap, box-blurring its pixel array and
 * wrapping the result. Each blur pass averages a row window and writes the output transposed, so
 * two passes in a row blur horizontally then vertically and end in the original orientation. Two
 * such iterations are run, which makes the result smoother than a single box blur.
 */
package com.privetix.lovedating.util;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * 模糊背景：缩小后做几遍横、纵方向的均值模糊
 */
public class FastBlur {

	/**
	 * Each side is divided by 4, so a 1080-wide bitmap is blurred at 270 pixels wide and the
	 * drawable is stretched back up when drawn.
	 */
	private static final int SCALE = 4;
	/**
	 * A radius of 6 averages up to 13 pixels per window.
	 */
	private static final int RADIUS = 6;
	private static final int ITERATIONS = 2;

	@SuppressWarnings("deprecation")
	public static Drawable BoxBlurFilter(Bitmap bmp) {
		// Clamped to 1 so a bitmap smaller than 4 pixels on a side still gives a valid size.
		int width = Math.max(1, bmp.getWidth() / SCALE);
		int height = Math.max(1, bmp.getHeight() / SCALE);
		Bitmap small = Bitmap.createScaledBitmap(bmp, width, height, true);
		int[] in = new int[width * height];
		int[] out = new int[width * height];
		small.getPixels(in, 0, width, 0, 0, width, height);
		for (int i = 0; i < ITERATIONS; i++) {
			// 每次输出是转置的，两次后回到原方向
			blur(in, out, width, height);
			blur(out, in, height, width);
		}
		Bitmap result = Bitmap.createBitmap(in, width, height, Bitmap.Config.ARGB_8888);
		return new BitmapDrawable(result);
	}

	/** 对每一行做均值模糊，结果转置写入 out */
	private static void blur(int[] in, int[] out, int width, int height) {
		for (int y = 0; y < height; y++) {
			int row = y * width;
			for (int x = 0; x < width; x++) {
				int a = 0, r = 0, g = 0, b = 0, n = 0;
				// The window is clipped at row ends, so n is smaller at the edges: at x = 0 only 7
				// pixels are averaged.
				for (int k = Math.max(0, x - RADIUS); k <= Math.min(width - 1, x + RADIUS); k++) {
					int c = in[row + k];
					// Unsigned shift keeps alpha in 0..255; a signed shift would make opaque
					// pixels negative.
					a += c >>> 24;
					r += (c >> 16) & 0xff;
					g += (c >> 8) & 0xff;
					b += c & 0xff;
					n++;
				}
				// Writing at x * height + y transposes the image, which is why the next call swaps
				// width and height.
				out[x * height + y] = ((a / n) << 24) | ((r / n) << 16) | ((g / n) << 8) | (b / n);
			}
		}
	}
}

/*
 * Builds group avatars by drawing member bitmaps into one ARGB canvas, each into the rectangle its
 * matching entry describes. The canvas is sized to the furthest right and bottom edge of all
 * entries.
 */
package com.privetix.lovedating.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;

import com.privetix.lovedating.activity.LaunchGroupChatActivity.MyBitmapEntity;

import java.util.List;

/**
 * 群头像：把多个成员头像按位置合成一张图
 */
public class BitmapUtil {

	public static Bitmap getScaleBitmap(Resources res, int id) {
		return BitmapFactory.decodeResource(res, id);
	}

	/**
	 * 按 entity 的位置（x, y, width, height）把 bitmaps 依次画到一张图上，图的大小包住所有位置
	 */
	public static Bitmap getCombineBitmaps(List<MyBitmapEntity> entities, Bitmap[] bitmaps) {
		// Both start at 1 so an empty or zero-sized entry list still yields a 1x1 bitmap, since
		// createBitmap rejects a zero dimension; the int cast later drops fractions (100.7 becomes
		// 100).
		float width = 1;
		float height = 1;
		for (MyBitmapEntity entity : entities) {
			width = Math.max(width, entity.x + entity.width);
			height = Math.max(height, entity.y + entity.height);
		}
		Bitmap result = Bitmap.createBitmap((int) width, (int) height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		// Entries and bitmaps pair by index; surplus items on either side are ignored, and a null
		// bitmap leaves its rectangle transparent.
		for (int i = 0; i < entities.size() && i < bitmaps.length; i++) {
			if (bitmaps[i] != null) {
				MyBitmapEntity entity = entities.get(i);
				canvas.drawBitmap(bitmaps[i], null,
						new RectF(entity.x, entity.y, entity.x + entity.width, entity.y + entity.height), null);
			}
		}
		return result;
	}
}

/*
 * Static helpers shared by screens: toasts, one tracked progress dialog, checks on server JSON
 * replies, date and distance text, list ordering and merging, a like animation, text sharing,
 * keyboard hiding and image shrinking. The only shared state is the progress dialog field, which
 * showProgress replaces and closeProgress clears, so at most one progress dialog is tracked at a
 * time. Everything else is stateless and works on its arguments alone.
 */
package com.privetix.lovedating.util;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.privetix.lovedating.bean.PyUser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * 公共方法：提示、进度框、服务器返回码、距离格式、分享等
 */
public class CommonHelper {

	/**
	 * The one dialog closeProgress can dismiss; a newer showProgress call replaces it.
	 */
	private static Dialog progressDialog;

	public static void UtilToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/** 显示进度框，并保存引用供 closeProgress 关闭 */
	public static Dialog showProgress(Context context, String msg) {
		return showProgress(context, msg, true);
	}

	/** @param cancelable 返回键能否关闭 */
	public static Dialog showProgress(Context context, String msg, boolean cancelable) {
		// Dismisses any earlier tracked dialog first, so two overlapping loads never leave an
		// orphaned spinner that nothing can close.
		closeProgress();
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage(TextUtils.isEmpty(msg) ? "请稍后..." : msg);
		dialog.setCancelable(cancelable);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		progressDialog = dialog;
		return dialog;
	}

	public static void closeProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		// Cleared even when the dialog was already hidden, so a later call never dismisses a stale
		// reference.
		progressDialog = null;
	}

	/** 服务器返回码 code 为 "100" 表示成功 */
	public static boolean CheckResoult(JSONObject json) {
		// optString gives an empty string when "code" is absent, so a reply with no code counts as
		// failure, as does any code other than the exact string "100".
		return "100".equals(json.optString("code"));
	}

	/** 提示服务器返回的 message */
	public static void CheckMessage(Context context, String json) {
		try {
			// Malformed JSON only prints a stack trace; an empty or missing message shows no
			// toast.
			String message = new JSONObject(json).optString("message");
			if (!TextUtils.isEmpty(message)) {
				UtilToast(context, message);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/** 旧接口成功时返回 true */
	public static boolean isResultTrue(String body) {
		return "true".equals(body);
	}

	/** 从今天起 15 天的日期，格式 yyyy年MM月dd日 */
	public static String[] datetimeData() {
		// The first entry is today and each later one a day on; calendar.add rolls months and
		// years, so a run crossing month end continues into the next month.
		String[] dates = new String[15];
		SimpleDateFormat df = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);
		Calendar calendar = Calendar.getInstance();
		for (int i = 0; i < dates.length; i++) {
			dates[i] = df.format(calendar.getTime());
			calendar.add(Calendar.DAY_OF_MONTH, 1);
		}
		return dates;
	}

	/** 按距离由近到远排序（原地排序） */
	public static void getComparedList(List<PyUser> list) {
		Collections.sort(list, new Comparator<PyUser>() {
			@Override
			public int compare(PyUser lhs, PyUser rhs) {
				// Ascending distance; Double.compare keeps the order total, placing NaN distances
				// last.
				return Double.compare(lhs.getDistance(), rhs.getDistance());
			}
		});
	}

	/** 拼接两页数据 */
	public static JSONArray joinJSONArray(JSONArray first, JSONArray second) {
		JSONArray result = new JSONArray();
		for (int i = 0; i < first.length(); i++) {
			// Elements are copied by reference in order, first array then second, so the result
			// length is the sum of both lengths and neither input changes.
			result.put(first.opt(i));
		}
		for (int i = 0; i < second.length(); i++) {
			result.put(second.opt(i));
		}
		return result;
	}

	/** 距离（米）显示为 m 或 km */
	public static String getRightDistance(double metres) {
		// Below 1000 the value is truncated, not rounded: 999.9 gives "999m"; 1000 gives "1.0km"
		// and 1549 gives "1.5km".
		if (metres < 1000) {
			return (int) metres + "m";
		}
		return String.format(Locale.CHINA, "%.1fkm", metres / 1000);
	}

	/** 距离（公里）显示为 m 或 km */
	public static String getRightDistanceFromDouble(double km) {
		// Converts to metres and reuses the same rules: 0.35 km becomes "350m", 2.26 km becomes
		// "2.3km".
		return getRightDistance(km * 1000);
	}

	/** 点赞的心跳动画 */
	public static void playHeartbeatAnimation(View view) {
		// Grows the view to 140% around its centre over 200 ms, then the single reversed repeat
		// shrinks it back, 400 ms in total.
		ScaleAnimation animation = new ScaleAnimation(1.0f, 1.4f, 1.0f, 1.4f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(200);
		animation.setRepeatCount(1);
		animation.setRepeatMode(Animation.REVERSE);
		view.startAnimation(animation);
	}

	/** 分享文字：交给系统的分享选择框 */
	public static void showShare(Context context, String title, String appName, String text) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, appName);
		intent.putExtra(Intent.EXTRA_TEXT, text);
		Intent chooser = Intent.createChooser(intent, title);
		// Starting an activity from a non-Activity context without FLAG_ACTIVITY_NEW_TASK throws,
		// so the flag is added only in that case.
		if (!(context instanceof Activity)) {
			chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(chooser);
	}

	public static void hideSoftKeyboard(Activity activity) {
		View view = activity.getCurrentFocus();
		// With no focused view there is no window token to use, so nothing is hidden.
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/** 压缩图片（长边不超过 800 像素，JPEG 质量 80），返回压缩后的文件路径 */
	public static String YasuoImage(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// This first pass reads only the image dimensions into options without allocating pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// Doubles the sample until the long side fits; for 3000x2000, 3000 and 1500 exceed 800, so
		// the sample ends at 4 and decodes near 750x500. An unreadable file leaves negative bounds
		// and a sample of 1.
		while (Math.max(options.outWidth, options.outHeight) / sample > 800) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			// When decoding fails the original path is handed back unchanged.
			return path;
		}
		File src = new File(path);
		// Writes beside the source with a "yasuo_" prefix, replacing any earlier file of that
		// name, and always as JPEG whatever the source format.
		File out = new File(src.getParent(), "yasuo_" + src.getName());
		try {
			FileOutputStream fos = new FileOutputStream(out);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
			// On a write error the caller again gets the original path rather than a half-written
			// file's path.
			return path;
		}
		return out.getAbsolutePath();
	}
}

/*
 * Builds server URLs from one string resource and sends requests through either the xUtils client
 * or a single shared loopj AsyncHttpClient. Logout and version checking are built on the xUtils
 * path, while deleting a post uses the loopj path. checkVersion shows a progress dialog and closes
 * it in onFinished. It then compares the server's version number with the installed versionCode
 * and opens the download link in a browser when the server's number is higher.
 */
package com.privetix.lovedating.net;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.privetix.lovedating.R;
import com.privetix.lovedating.activity.MyApplication;
import com.privetix.lovedating.bean.responsebean.UpdateBean;
import com.privetix.lovedating.manager.MyAccountManager;
import com.privetix.lovedating.util.CommonHelper;
import com.privetix.lovedating.util.KLog;

import org.xutils.common.Callback;
import org.xutils.x;

/**
 * 网络请求工具：新接口(/10/1006 ... /60/6022)走 xUtils，旧接口(/GetPyq ...)走 loopj。
 * 服务器地址取自字符串资源 server_url。
 */
public class HttpUtil {

	/** 头像文件名，服务器上的路径为 .../img/<tel>/ + USER_ICON */
	public static final String USER_ICON = "icon.jpg";

	// loopj 的回调回到创建 handler 的线程（主线程创建时即主线程）
	private static AsyncHttpClient client = new AsyncHttpClient();

	/**
	 * Plain concatenation, so path must begin with "/".
	 */
	public static String getAbsoluteUrl(String path) {
		return MyApplication.getApplication().getString(R.string.server_url) + path;
	}

	/**
	 * Unlike the loopj helpers, params must already hold the full URL from getAbsoluteUrl.
	 */
	public static void XutilsPost(org.xutils.http.RequestParams params, Callback.CommonCallback<String> callback) {
		x.http().post(params, callback);
	}

	public static void post(String path, RequestParams params, AsyncHttpResponseHandler handler) {
		client.post(getAbsoluteUrl(path), params, handler);
	}

	public static void post(String path, AsyncHttpResponseHandler handler) {
		client.post(getAbsoluteUrl(path), handler);
	}

	public static void get(String path, RequestParams params, AsyncHttpResponseHandler handler) {
		client.get(getAbsoluteUrl(path), params, handler);
	}

	public static void get(String path, AsyncHttpResponseHandler handler) {
		client.get(getAbsoluteUrl(path), handler);
	}

	/** 取消 loopj 的全部请求 */
	public static void cancelRequest() {
		// Cancels every loopj request from any caller and interrupts those already running; xUtils
		// requests are not affected.
		client.cancelAllRequests(true);
	}

	/** 删除一条朋友圈（旧接口），成功时服务器返回 true */
	public static void deletePyq(int pyqId, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("pyqid", pyqId);
		post("/DeletePyq", params, handler);
	}

	/** 服务器端退出登录 */
	public static void PyLogOut(String tel) {
		// The phone number goes in the query string even though the request is a POST.
		org.xutils.http.RequestParams params = new org.xutils.http.RequestParams(getAbsoluteUrl("/10/1006"));
		params.addQueryStringParameter("mobiletel", tel);
		// The result is only logged; the caller gets no callback and cannot tell whether the
		// logout reached the server.
		XutilsPost(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				KLog.json("退出登录", result);
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				KLog.e(ex);
			}

			@Override
			public void onCancelled(CancelledException cex) {
			}

			@Override
			public void onFinished() {
			}
		});
	}

	/**
	 * 检查新版本：服务器返回 UpdateBean，appversion 大于本机 versionCode 时提示下载。
	 * 
	 * @param type
	 *            随请求发给服务器的类型
	 */
	public static void checkVersion(final Activity activity, int type) {
		org.xutils.http.RequestParams params = new org.xutils.http.RequestParams(getAbsoluteUrl("/CheckVersion"));
		// Unlike logout, this value goes in the POST body.
		params.addBodyParameter("type", String.valueOf(type));
		// Shown before sending and closed in onFinished, which runs after success, error or
		// cancel, so the dialog does not stay up.
		CommonHelper.showProgress(activity, "正在检查更新...");
		XutilsPost(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				KLog.json("检查更新", result);
				UpdateBean bean = JSON.parseObject(result, UpdateBean.class);
				// Any code other than the string "100", or a missing results object, sends the raw
				// response to CheckMessage and stops.
				if (!"100".equals(bean.getCode()) || bean.getResults() == null) {
					CommonHelper.CheckMessage(activity, result);
					return;
				}
				final UpdateBean.ResultsEntity info = bean.getResults();
				// Stays 0 if the package lookup fails, so any server version above 0 then counts
				// as newer.
				int versionCode = 0;
				try {
					versionCode = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
				// With an installed versionCode of 12, a server appversion of 12 or less shows the
				// up-to-date toast, and 13 opens the dialog.
				if (info.getAppversion() <= versionCode) {
					CommonHelper.UtilToast(activity, "已是最新版本");
					return;
				}
				new AlertDialog.Builder(activity).setTitle("发现新版本 " + info.getVirtualappversion())
						.setMessage(info.getContent())
						.setPositiveButton("下载", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								// The URL is stored before the browser opens, so it is kept even
								// if the activity goes away.
								MyAccountManager.setDownLoadUrl(info.getUrl());
								activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(info.getUrl())));
							}
						}).setNegativeButton("以后再说", null).create().show();
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				CommonHelper.UtilToast(activity, "检查更新失败，请检查网络连接");
			}

			@Override
			public void onCancelled(CancelledException cex) {
			}

			@Override
			public void onFinished() {
				CommonHelper.closeProgress();
			}
		});
	}
}

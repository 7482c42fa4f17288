/*
 * Singleton uncaught-exception handler that builds a crash report and posts it together with any
 * cached earlier report, saving it locally when it cannot be sent. report sets sent in each of its
 * branches. reportSync starts a worker given this handler and busy-waits on that flag, which is
 * how uncaughtException holds back the next handler until reporting is done. Once sent is true, a
 * later crash kills the process straight away.
 */
package com.testin.agent.core;

import android.content.Context;
import android.os.Process;
import android.text.TextUtils;

import com.testin.agent.TestinUncaughtExceptionHandler;
import com.testin.agent.bean.ReportData;
import com.testin.agent.data.ReportCache;
import com.testin.agent.data.ReportInfo;
import com.testin.agent.util.DeviceUtil;
import com.testin.agent.util.NetworkHelper;
import com.testin.agent.util.ReportHelper;
import com.testin.agent.util.SystemUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class CrashHandler implements Thread.UncaughtExceptionHandler{
	/**
	 * Created lazily without synchronization; the Context from the first call is kept and later
	 * contexts are ignored.
	 */
	private static CrashHandler instance;
	
	/**
	 * Set once a report attempt ends. reportSync spins until it is true, and uncaughtException
	 * uses it to kill the process instead of reporting again.
	 */
	boolean sent = false;
	/**
	 * When true, reportAsync does nothing; reportSync does not check it.
	 */
	boolean disabled = false;
	/**
	 * The handler that was installed when this object was built, captured so crashes can be passed
	 * on to it.
	 */
	private Thread.UncaughtExceptionHandler defaultHandler;
	Context context;
	
	/**
	 * When set, it takes the crash instead of defaultHandler, after a two-second pause.
	 */
	public static TestinUncaughtExceptionHandler testinHandler;
	
	private CrashHandler(Context context){
		this.context = context;
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
	}
	
	public static CrashHandler getInstance(Context context){
		if(instance==null)
			instance = new CrashHandler(context);
		return instance;	
	}
	
	/**
	 * Sends only when the network is up and either Wi-Fi is connected or Wi-Fi-only reporting is
	 * off; otherwise it saves the report and sets sent. The payload is a JSON array with the new
	 * report first and the cached one second.
	 */
	private void report(ReportInfo reportInfo) {
		ReportData reportData = new ReportData();
		ReportCache cache = new ReportCache(context);
		ReportData cacheData = cache.load();
		if (NetworkHelper.isNetworkAvailable(context) && (SystemUtil.isWifiConnected()|| !AgentConfig.config.isReportOnlyWifi())) {
			// Only types 10 and 11 fill in reportData; any other type leaves it as constructed.
			switch (Integer.valueOf(reportInfo.getType())) {
			case 10:
				reportData.setType("submit");
				reportData.setData(ReportHelper.buildSubmitData(reportInfo));
				break;
			case 11:
				reportData.setType("exception");
				reportData.setData(ReportHelper.buildExceptionData(reportInfo));
				break;
			}
			JSONArray jsonArray = new JSONArray();
			jsonArray.put(reportData.toJson());
			if (cacheData != null) {
				jsonArray.put(cacheData.toJson());
			}

			try {
				SystemUtil.setLastReportTime(null);
				// This value is passed as the post's fourth argument, the same slot where
				// reportException passes 30000.
				int sendFlag = DeviceUtil.getTimeout(context);
				String response = HttpHelper.post(NetworkHelper.getUrl("/cpi/crash"), jsonArray.toString(), "submore", sendFlag);
				if (TextUtils.isEmpty(response)) {
					// no answer from the server: keep the report locally
					ReportHelper.saveReport(context, reportInfo);
					return;
				}
				JSONObject jObject = new JSONObject(response);
				// getInt throws if "en" is missing, which falls to the catch below and saves the
				// report.
				int errorCode = jObject.getInt("en");
				switch (errorCode) {
				// An "en" of 0 counts as accepted: the new report is not saved, and the cache is
				// told its report went through.
				case 0:
					if (cacheData != null) {
						cache.onSendSuccess(-1);
					}
					break;

				// Any other code saves the new report and tells the cache its send failed.
				default:
					ReportHelper.saveReport(context, reportInfo);
					if (cacheData != null) {
						cache.onSendFailure(-1);
					}
					break;
				}
			} catch (Exception e) {
				ReportHelper.saveReport(context, reportInfo);
				reportException(e);
			}finally{
				// Runs after the catch too, so a waiting reportSync is released even when the post
				// throws.
				sent = true;
			}
		} else {
			ReportHelper.saveReport(context, reportInfo);
			sent = true;
		}
	}
	
	/**
	 * Posts a stack trace under "et" and swallows every error, so it never throws. It uses the
	 * static AgentConfig.context, which lets it run without an instance.
	 */
	public static void reportException(Exception e) {
		
		try {
			if (SystemUtil.isWifiConnected()
					|| !AgentConfig.config.isReportOnlyWifi()) {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("et", SystemUtil.getStackTraceString(e));
				String infoString = jsonObject.toString();
				if (NetworkHelper.isNetworkAvailable(AgentConfig.context)) {
					HttpHelper.post(NetworkHelper.getUrl("/cpi/crash"),
							infoString, "sdkcatch", 30000);
				}
			}
		} catch (Exception e2) {
		
		}
	}
	
	/**
	 * Blocks the caller by polling sent every millisecond, and returns only once sent is true. A
	 * null context reports that fact and returns without waiting.
	 */
	public void reportSync(int type, String name, String parms){
		if(context == null){
			reportException(new Exception("mContext is null"));
			return;
		}
		SystemUtil.setLastReportTime(null);
		SyncReportTask syncReportTask = new SyncReportTask(this, type, name, parms);
		syncReportTask.start();
		// block until the report thread has finished
		while(!sent){
			try {
				Thread.sleep(1L);
			} catch (Exception e) {
				reportException(e);
			}
		}
		
	}
	
	/**
	 * Starts the worker and returns at once, without waiting on sent.
	 */
	public void reportAsync(int type, String name, String parms){
		if(context == null || disabled)
			return;
		SystemUtil.setLastReportTime(null);
		AsyncReportTask syncReportTask = new AsyncReportTask(this, type, name, parms);
		syncReportTask.start();
	}
	
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// A crash after a report has already finished ends the process here instead of reporting
		// again.
		if(sent){
			Process.killProcess(Process.myPid());
		}else{
			reportSync(0, SystemUtil.getStackTraceString(ex), "");
		}
		// Only one of the two handlers runs; the 2000 ms pause comes before testinHandler only,
		// and defaultHandler gets no pause.
		if (testinHandler != null) {
			try {
				Thread.sleep(2000L);
			} catch (Exception e) {
				reportException(e);
			}	
			testinHandler.testinUncaughtException();
		}else if (defaultHandler != null)
			defaultHandler.uncaughtException(thread, ex);
	}

}

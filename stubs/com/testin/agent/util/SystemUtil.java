// Stand-in for the Testin crash SDK's system helper: Wi-Fi state, stack trace text and the last report time.
package com.testin.agent.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.testin.agent.core.AgentConfig;

public class SystemUtil {
    private static long lastReportTime;

    public static boolean isWifiConnected() {
        if (AgentConfig.context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) AgentConfig.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static String getStackTraceString(Throwable t) {
        return Log.getStackTraceString(t);
    }

    /** null means now. */
    public static void setLastReportTime(Long time) {
        lastReportTime = time == null ? System.currentTimeMillis() : time;
    }
}

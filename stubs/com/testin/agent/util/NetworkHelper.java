// Stand-in for the Testin crash SDK's network helper: whether a network is up, and the report URL (none without a
// configured server).
package com.testin.agent.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.testin.agent.core.AgentConfig;

public class NetworkHelper {
    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static String getUrl(String path) {
        return AgentConfig.config.server == null ? null : AgentConfig.config.server + path;
    }
}

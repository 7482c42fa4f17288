// Stand-in for the Testin crash SDK's device helper: the send timeout, shorter on Wi-Fi.
package com.testin.agent.util;

import android.content.Context;

public class DeviceUtil {
    public static int getTimeout(Context context) {
        return SystemUtil.isWifiConnected() ? 10000 : 30000;
    }
}

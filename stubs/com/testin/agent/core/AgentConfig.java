// Stand-in for the Testin crash SDK's settings: the app context, the report server (none: the Testin service can't
// be had, so reports stay on the device) and whether reports go out only over Wi-Fi.
package com.testin.agent.core;

import android.content.Context;

public class AgentConfig {
    public static AgentConfig config = new AgentConfig();
    public static Context context;

    public String server;
    public boolean reportOnlyWifi = true;

    public boolean isReportOnlyWifi() {
        return reportOnlyWifi;
    }
}

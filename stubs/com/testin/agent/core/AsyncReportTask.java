// Stand-in for the Testin crash SDK's background report task: stores the report on the device (no Testin server can
// be had).
package com.testin.agent.core;

import com.testin.agent.data.ReportInfo;
import com.testin.agent.util.ReportHelper;

public class AsyncReportTask extends Thread {
    private final CrashHandler handler;
    private final ReportInfo info;

    public AsyncReportTask(CrashHandler handler, int type, String name, String params) {
        this.handler = handler;
        info = new ReportInfo(type, name, params);
    }

    @Override
    public void run() {
        ReportHelper.saveReport(handler.context, info);
    }
}

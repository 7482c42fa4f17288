// Stand-in for the Testin crash SDK's blocking report task: stores the report on the device (no Testin server can be
// had) and then releases the CrashHandler waiting for it.
package com.testin.agent.core;

import com.testin.agent.data.ReportInfo;
import com.testin.agent.util.ReportHelper;

public class SyncReportTask extends Thread {
    private final CrashHandler handler;
    private final ReportInfo info;

    public SyncReportTask(CrashHandler handler, int type, String name, String params) {
        this.handler = handler;
        info = new ReportInfo(type, name, params);
    }

    @Override
    public void run() {
        try {
            ReportHelper.saveReport(handler.context, info);
        } finally {
            handler.sent = true;
        }
    }
}

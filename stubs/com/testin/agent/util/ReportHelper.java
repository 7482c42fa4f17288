// Stand-in for the Testin crash SDK's report helper: builds report data and stores reports in the ReportCache.
package com.testin.agent.util;

import android.content.Context;

import com.testin.agent.bean.ReportData;
import com.testin.agent.data.ReportCache;
import com.testin.agent.data.ReportInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportHelper {
    public static JSONObject buildSubmitData(ReportInfo info) {
        return build(info);
    }

    public static JSONObject buildExceptionData(ReportInfo info) {
        return build(info);
    }

    public static void saveReport(Context context, ReportInfo info) {
        ReportData data = new ReportData();
        data.setType(info.getType());
        data.setData(build(info));
        new ReportCache(context).add(data);
    }

    private static JSONObject build(ReportInfo info) {
        try {
            return new JSONObject().put("name", info.getName()).put("params", info.getParams())
                    .put("time", System.currentTimeMillis());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}

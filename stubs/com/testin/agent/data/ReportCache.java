// Stand-in for the Testin crash SDK's report cache: the reports not yet sent, kept in a preferences file as one JSON
// batch.
package com.testin.agent.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.testin.agent.bean.ReportData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportCache {
    private final SharedPreferences prefs;

    public ReportCache(Context context) {
        prefs = context.getSharedPreferences("testin_reports", Context.MODE_PRIVATE);
    }

    public void add(ReportData report) {
        try {
            JSONArray batch = new JSONArray(prefs.getString("batch", "[]"));
            batch.put(report.toJson());
            prefs.edit().putString("batch", batch.toString()).commit();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The cached reports as one "batch" report, or null when there are none. */
    public ReportData load() {
        try {
            JSONArray batch = new JSONArray(prefs.getString("batch", "[]"));
            if (batch.length() == 0) {
                return null;
            }
            ReportData data = new ReportData();
            data.setType("batch");
            data.setData(new JSONObject().put("reports", batch));
            return data;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public void onSendSuccess(int id) {
        prefs.edit().remove("batch").commit();
    }

    /** The batch stays cached for the next report. */
    public void onSendFailure(int id) {
    }
}

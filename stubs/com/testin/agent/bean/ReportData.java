// Stand-in for the Testin crash SDK's report payload: a type ("submit" / "exception") and its data.
package com.testin.agent.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportData {
    private String type;
    private JSONObject data;

    public void setType(String type) {
        this.type = type;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("type", type);
            json.put("data", data);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json;
    }
}

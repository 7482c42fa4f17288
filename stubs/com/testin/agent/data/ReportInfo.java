// Stand-in for the Testin crash SDK's report record: its type (10 submit, 11 exception, others as given), name
// (e.g. a stack trace) and parameters.
package com.testin.agent.data;

public class ReportInfo {
    private final String type;
    private final String name;
    private final String params;

    public ReportInfo(int type, String name, String params) {
        this.type = String.valueOf(type);
        this.name = name;
        this.params = params;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getParams() {
        return params;
    }
}

// Stand-in for the Testin crash SDK's HTTP helper: posts a report body and returns the answer (null without a URL).
package com.testin.agent.core;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpHelper {
    public static String post(String url, String body, String action, int timeout) throws Exception {
        if (url == null) {
            return null;
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url + "?action=" + action).openConnection();
        connection.setConnectTimeout(timeout);
        connection.setReadTimeout(timeout);
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        OutputStream out = connection.getOutputStream();
        out.write(body.getBytes("UTF-8"));
        out.close();
        InputStream in = connection.getInputStream();
        ByteArrayOutputStream answer = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            answer.write(buffer, 0, n);
        }
        in.close();
        connection.disconnect();
        return answer.toString("UTF-8");
    }
}

/*
 * A mutable description of one POST request: its body text, path and timeout.
 */
package com.elnolor.lib_iot_client;

/**
 * A request to the app server, sent by IOTClient.SendNetRequest.
 */
public class NetRequest {
    /**
     * param and path default to empty, so an unset request posts an empty body to the bare server
     * address.
     */
    String param = "";
    String path = "";
    /**
     * Milliseconds; it stays zero unless set, which HttpURLConnection treats as no limit.
     */
    int timeout;
    // --- 是否带上登录token ---
    public boolean needAuth = true;

    public void setParam(String param) {
        this.param = param;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }
}

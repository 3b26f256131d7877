/*
 * Keeps the application context and reads the login state and the app-server address from the
 * stored settings through ParamKey. GetClientStatus checks whether a token is stored.
 * SendNetRequest posts a request's text to the stored server address on a new thread and reports
 * either the body or a failure to a listener. The URL and the token are read on the caller's
 * thread when the call is made, so a later login change does not affect a request already sent.
 */
package com.elnolor.lib_iot_client;

import android.content.Context;
import android.text.TextUtils;

import com.elnolor.lib_iot_client.api.ParamKey;
import com.elnolor.lib_iot_client.interfaces_private.IOTCommonListener;
import com.elnolor.lib_iot_client.util.ErrCode;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * The library's client, one per application; its state comes from the stored settings (ParamKey).
 */
public class IOTClient {
    /**
     * Replaced whenever a different application context is passed in, so the most recent caller's
     * application wins.
     */
    private static IOTClient instance;
    private Context context;

    private IOTClient(Context context) {
        this.context = context;
    }

    public static synchronized IOTClient getInstance(Context context) {
        // Only the application context is kept, so the singleton never holds on to an activity.
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new IOTClient(app);
        }
        return instance;
    }

    /**
     * Logged in while a login token is stored.
     */
    public IOTClientStatus GetClientStatus() {
        return TextUtils.isEmpty(ParamKey.getParam(context, ParamKey.USERTOKENKEY)) ? IOTClientStatus.UNLOGIN : IOTClientStatus.LOGIN;
    }

    /**
     * Posts the request's param to the stored app server (bestUserUrl) plus its path, on a thread
     * of its own; the listener hears the body, or the HTTP code or error, on that thread.
     */
    public void SendNetRequest(final NetRequest netRequest, final IOTCommonListener<String> listener) {
        // The stored base and the path are joined with no slash added; for example, base B and
        // path /user/info give B/user/info.
        final String url = ParamKey.getParam(context, ParamKey.bestUserUrl) + netRequest.path;
        final String token = ParamKey.getParam(context, ParamKey.USERTOKENKEY);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String body;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    // Both values are in milliseconds and apply to connecting and reading
                    // separately. If setTimeout was never called the value is zero, which
                    // HttpURLConnection treats as no limit.
                    conn.setConnectTimeout(netRequest.timeout);
                    conn.setReadTimeout(netRequest.timeout);
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    // needAuth is true unless a caller clears it, so by default the stored token
                    // travels with every request.
                    if (netRequest.needAuth) {
                        conn.setRequestProperty("Authorization", "Bearer " + token);
                    }
                    try (OutputStream out = conn.getOutputStream()) {
                        out.write(netRequest.param.getBytes(StandardCharsets.UTF_8));
                    }
                    // Any status other than 200, even another 2xx code, is reported as a failure,
                    // with the HTTP code as errno.
                    int code = conn.getResponseCode();
                    if (code != HttpURLConnection.HTTP_OK) {
                        listener.onFail(code, conn.getResponseMessage());
                        return;
                    }
                    try (InputStream in = conn.getInputStream()) {
                        body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                    }
                } catch (Exception e) {
                    // Connection, write and read errors all become comErr carrying the exception's
                    // text; the return stops onSuccess from firing as well.
                    listener.onFail(ErrCode.comErr, e.toString());
                    return;
                }
                // Called outside the try, so an exception thrown by the listener is not reported
                // back to it as a request failure.
                listener.onSuccess(body);
            }
        }).start();
    }
}

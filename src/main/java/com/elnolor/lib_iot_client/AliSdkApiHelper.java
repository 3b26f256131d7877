/*
 * Sends account and binding requests to the Aliyun cloud through the IoT SDK's shared API client.
 * Each method builds an IoTRequest from a path and a map of string parameters and passes it to
 * IoTAPIClient.getInstance().send. Answers arrive later on an SDK callback.
 */
package com.elnolor.lib_iot_client;

import com.aliyun.iot.aep.sdk.apiclient.IoTAPIClient;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTCallback;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;
import com.elnolor.lib_iot_client.util.SLog;

import java.util.HashMap;
import java.util.Map;

/**
 * Calls to the Aliyun cloud through its IoT SDK.
 */
public class AliSdkApiHelper {
    /**
     * Built once when the class loads, so getInstance never returns null and needs no locking.
     */
    private static final AliSdkApiHelper instance = new AliSdkApiHelper();

    public static AliSdkApiHelper getInstance() {
        return instance;
    }

    /**
     * Binds the device to the signed-in user with the token the device gave; 200 means bound.
     */
    public void bindDeviceToUser(String pk, String dn, String token, IoTCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("productKey", pk);
        params.put("deviceName", dn);
        params.put("token", token);
        // The caller's callback is handed straight to the SDK, so the caller must read the
        // answer's code itself.
        IoTAPIClient.getInstance().send(new IoTRequest("/awss/token/user/bind", params), callback);
    }

    public void reLogin() {
        // Sends an empty parameter map, and the outcome is only logged, so callers never learn
        // whether the relogin worked.
        IoTAPIClient.getInstance().send(new IoTRequest("/account/relogin", new HashMap<String, String>()), new IoTCallback() {
            @Override
            public void onFailure(IoTRequest ioTRequest, Exception e) {
                SLog.i("AliLogin", "reLogin failed: " + e);
            }

            @Override
            public void onResponse(IoTRequest ioTRequest, IoTResponse ioTResponse) {
                SLog.i("AliLogin", "reLogin: " + ioTResponse.getCode() + " " + ioTResponse.getMessage());
            }
        });
    }
}

// Stand-in for the Aliyun IoT SDK's API client (not served here): it sends each request to the
// cloud stand-in, standin.AliyunCloud, in this process.
package com.aliyun.iot.aep.sdk.apiclient;

import com.aliyun.iot.aep.sdk.apiclient.callback.IoTCallback;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;

import standin.AliyunCloud;

public class IoTAPIClient {
    private static final IoTAPIClient instance = new IoTAPIClient();

    public static IoTAPIClient getInstance() {
        return instance;
    }

    /**
     * This stub answers on the caller's thread and never calls onFailure, unlike the SDK client,
     * which answers asynchronously after a network call.
     */
    public void send(IoTRequest request, IoTCallback callback) {
        callback.onResponse(request, AliyunCloud.answer(request));
    }
}

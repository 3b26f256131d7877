// Stand-in for the Aliyun IoT SDK's API callback (not served here).
package com.aliyun.iot.aep.sdk.apiclient.callback;

import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;

public interface IoTCallback {
    void onFailure(IoTRequest ioTRequest, Exception e);

    void onResponse(IoTRequest ioTRequest, IoTResponse ioTResponse);
}

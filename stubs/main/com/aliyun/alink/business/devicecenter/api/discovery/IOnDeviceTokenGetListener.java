// Stand-in for the Aliyun IoT SDK's device token listener (not served here).
package com.aliyun.alink.business.devicecenter.api.discovery;

public interface IOnDeviceTokenGetListener {
    void onSuccess(String token);

    void onFail(String errorInfo);
}

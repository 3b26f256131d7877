// Stand-in for the Aliyun IoT SDK's panel event callback (not served here).
package com.aliyun.alink.linksdk.tmp.device.panel.listener;

public interface IPanelEventCallback {
    void onNotify(String iotId, String topic, Object data);
}

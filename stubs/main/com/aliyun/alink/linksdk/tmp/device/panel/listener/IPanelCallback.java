// Stand-in for the Aliyun IoT SDK's panel callback (not served here).
package com.aliyun.alink.linksdk.tmp.device.panel.listener;

public interface IPanelCallback {
    void onComplete(boolean isSuccess, Object data);
}

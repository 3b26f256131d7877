// Stand-in for the Aliyun IoT SDK's panel device (not served here): it reaches the robot behind it,
// here standin.LivingRobot, in this process.
package com.aliyun.alink.linksdk.tmp.device.panel;

import com.aliyun.alink.linksdk.tmp.device.panel.listener.IPanelCallback;
import com.aliyun.alink.linksdk.tmp.device.panel.listener.IPanelEventCallback;

import standin.LivingRobot;

public class PanelDevice {
    private final String iotId;
    private IPanelEventCallback eventCallback;

    public PanelDevice(String iotId) {
        this.iotId = iotId;
    }

    /**
     * params is JSON: {"identifier": the service, "args": its arguments}.
     */
    public void invokeService(String params, IPanelCallback callback) {
        String answer = LivingRobot.of(iotId).invoke(params);
        callback.onComplete(answer != null, answer != null ? answer : "bad service call: " + params);
    }

    public void subAllEvents(IPanelEventCallback eventCallback, IPanelCallback callback) {
        this.eventCallback = eventCallback;
        LivingRobot.of(iotId).listen(this);
        callback.onComplete(true, null);
    }

    public void notifyEvent(String topic, Object data) {
        eventCallback.onNotify(iotId, topic, data);
    }

    public void uninit() {
        LivingRobot.of(iotId).forget(this);
        eventCallback = null;
    }
}

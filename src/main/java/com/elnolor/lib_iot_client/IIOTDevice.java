/*
 * Declares what every device backend provides: listening for named reports, requests answered
 * through a listener, XML controls with or without an answer, one-way messages, access to an
 * Aliyun panel device, and teardown. IOTMqDevice and IOTAliDevice implement it. A caller registers
 * report listeners before reports can reach it and calls Destroy last.
 */
package com.elnolor.lib_iot_client;

import com.aliyun.alink.linksdk.tmp.device.panel.PanelDevice;
import com.elnolor.lib_iot_client.robot.EcoRobotResponseListener;

import org.w3c.dom.Element;

/**
 * One vendor's way to reach a device; IOTDevice picks it by the device's vendor.
 */
public interface IIOTDevice {
    void RegisterMessageListener(String name, int qos, IOTMessageListener<String> listener);

    void UnRegisterReportListener(String name);

    /**
     * type is "j" for JSON or "b" for bytes; the answer, or an error, reaches the listener once.
     */
    void SendRequest(String name, String data, String type, long timeout, int qos, IOTMessageListener<byte[]> listener);

    void SendCtlWithCb(Element ctl, String toId, String toRes, long timeout, int qos, SendCtlListener listener);

    void SendMessage(String name, String data, IOTPayloadType type);

    void SendCtl(Element ctl);

    void getAliPanelDevice(EcoRobotResponseListener<PanelDevice> listener);

    void Destroy();
}

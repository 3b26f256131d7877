/*
 * Maps the IIOTDevice calls onto an Aliyun PanelDevice. The constructor subscribes to all of the
 * device's events and routes each one, by its identifier, to the listener registered under that
 * name. Requests and messages become service invocations whose JSON body carries the identifier
 * and the args. The listeners map is the only state shared between the SDK's event callback and
 * callers' threads, which is why it is a concurrent map. XML calls are refused or ignored, and
 * Destroy uninitialises the panel device and drops every listener.
 */
package com.elnolor.lib_iot_client;

import android.content.Context;

import com.aliyun.alink.linksdk.tmp.device.panel.PanelDevice;
import com.aliyun.alink.linksdk.tmp.device.panel.listener.IPanelCallback;
import com.aliyun.alink.linksdk.tmp.device.panel.listener.IPanelEventCallback;
import com.elnolor.lib_iot_client.robot.EcoRobotResponseListener;
import com.elnolor.lib_iot_client.util.ErrCode;
import com.elnolor.lib_iot_client.util.SLog;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Element;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A living device, reached through its Aliyun panel device (the device's iotId is its name).
 * Requests are service calls, reports are events; XML does not travel to it.
 */
public class IOTAliDevice implements IIOTDevice {
    private static final String TAG = "IOTAliDevice";
    private PanelDevice panelDevice;
    /**
     * Keyed by event identifier, with one listener per name; registering the same name again
     * replaces the earlier listener.
     */
    private Map<String, IOTMessageListener<String>> listeners = new ConcurrentHashMap<>();

    public IOTAliDevice(IOTClient iClient, IOTDeviceInfo deviceInfo, Context context) {
        panelDevice = new PanelDevice(deviceInfo.name);
        // The subscription starts in the constructor, so an event can arrive before any listener
        // is registered; such an event finds no listener and is dropped.
        panelDevice.subAllEvents(new IPanelEventCallback() {
            @Override
            public void onNotify(String iotId, String topic, Object data) {
                try {
                    // A null payload becomes the text null, which is not a JSON object, so it
                    // throws and is only logged.
                    JSONObject event = new JSONObject(String.valueOf(data));
                    // Example: the event {"identifier":"Battery","value":{"level":80}} reaches the
                    // Battery listener with the payload text {"level":80}.
                    String name = event.optString("identifier");
                    IOTMessageListener<String> listener = listeners.get(name);
                    if (listener != null) {
                        // An event with no value reaches the listener as the text null, because
                        // opt returns null.
                        listener.onReceiveMessage(new IOTMessage<>(name, IOTPayloadType.JSON, String.valueOf(event.opt("value"))));
                    }
                } catch (JSONException e) {
                    SLog.i(TAG, "bad event " + data);
                }
            }
        }, new IPanelCallback() {
            @Override
            public void onComplete(boolean isSuccess, Object data) {
                SLog.i(TAG, "subAllEvents " + isSuccess);
            }
        });
    }

    @Override
    public void RegisterMessageListener(String name, int qos, IOTMessageListener<String> listener) {
        listeners.put(name, listener);
    }

    @Override
    public void UnRegisterReportListener(String name) {
        listeners.remove(name);
    }

    /**
     * Example: name Clean with data {"act":"start"} gives
     * {"identifier":"Clean","args":{"act":"start"}}. If data is not JSON object text, this throws
     * JSONException.
     */
    private static String serviceCall(String name, String data) throws JSONException {
        return new JSONObject().put("identifier", name).put("args", new JSONObject(data)).toString();
    }

    @Override
    public void SendRequest(final String name, String data, String type, long timeout, int qos, final IOTMessageListener<byte[]> listener) {
        try {
            panelDevice.invokeService(serviceCall(name, data), new IPanelCallback() {
                @Override
                public void onComplete(boolean isSuccess, Object answer) {
                    if (isSuccess) {
                        // The answer object is turned into text and then into UTF-8 bytes to fit
                        // the byte listener the interface requires.
                        listener.onReceiveMessage(new IOTMessage<>(name, IOTPayloadType.JSON, String.valueOf(answer).getBytes(StandardCharsets.UTF_8)));
                    } else {
                        listener.onErr(ErrCode.comErr, String.valueOf(answer));
                    }
                }
            });
        } catch (JSONException e) {
            // Bad data fails before anything is sent, and the listener hears it on the caller's
            // thread.
            listener.onErr(ErrCode.jsonDataErr, e.getMessage());
        }
    }

    @Override
    public void SendCtlWithCb(Element ctl, String toId, String toRes, long timeout, int qos, SendCtlListener listener) {
        // Fails at once, on the caller's thread, without sending anything.
        listener.onErr(ErrCode.comErr, "XML does not travel to a living device");
    }

    @Override
    public void SendMessage(String name, String data, IOTPayloadType type) {
        try {
            panelDevice.invokeService(serviceCall(name, data), new IPanelCallback() {
                @Override
                public void onComplete(boolean isSuccess, Object answer) {
                    // The outcome is only logged; no caller is told.
                    SLog.i(TAG, "SendMessage " + isSuccess);
                }
            });
        } catch (JSONException e) {
            SLog.i(TAG, "SendMessage: " + e.getMessage());
        }
    }

    @Override
    public void SendCtl(Element ctl) {
    }

    @Override
    public void getAliPanelDevice(EcoRobotResponseListener<PanelDevice> listener) {
        // Answers at once, on the caller's thread, with the panel device built in the constructor.
        listener.onResult(panelDevice);
    }

    @Override
    public void Destroy() {
        // The panel device is uninitialised first; clearing the listeners afterwards means any
        // event still delivered finds no listener and is dropped.
        panelDevice.uninit();
        listeners.clear();
    }
}

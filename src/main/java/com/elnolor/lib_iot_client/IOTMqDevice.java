/*
 * Carries a device's traffic over MQTT through the shared MqttTool. Reports are heard on one
 * subscription per report name. Each request is published with a fresh id and matched to its
 * answer through the pending map. A single answer subscription, made by the first request, serves
 * every request, and a timer removes any request that goes unanswered. Whichever of answer,
 * timeout or send failure removes the id from pending first is the only one the listener hears.
 * Destroy drops all pending requests and unsubscribes every filter this object made.
 */
package com.elnolor.lib_iot_client;

import android.content.Context;

import com.aliyun.alink.linksdk.tmp.device.panel.PanelDevice;
import com.elnolor.lib_iot_client.api.ParamKey;
import com.elnolor.lib_iot_client.robot.EcoRobotResponseListener;
import com.elnolor.lib_iot_client.util.DomUtils;
import com.elnolor.lib_iot_client.util.ErrCode;
import com.elnolor.lib_iot_client.util.IMqttTool;
import com.elnolor.lib_iot_client.util.MqttTool;

import org.eclipse.paho.client.mqttv3.IMqttMessageListener;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.w3c.dom.Element;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * An ng device, reached through the message server. Topics (the last segment is the payload type
 * "j", "b" or "x"):
 * report  iot/atr/{name}/{did}/{mid}/{res}/{type}, heard through iot/atr/{name}/{did}/{mid}/+/+
 * request iot/p2p/{name}/{userId}/{UserTypeID}/{resource}/{did}/{mid}/{res}/q/{requestId}/{type}
 * answer  iot/p2p/{name}/{did}/{mid}/{res}/{userId}/{UserTypeID}/{resource}/p/{requestId}/{type}
 */
public class IOTMqDevice implements IIOTDevice {
    /**
     * A single daemon timer thread is shared by every instance, so pending timeouts never keep the
     * process alive. Tasks run one after another, so a slow listener delays the timeouts of other
     * devices.
     */
    private static final Timer timeouts = new Timer("IOTMqDevice-timeouts", true);
    /**
     * Seeded from the clock so ids differ from those of an earlier run, and shared by all
     * instances so no two requests in this process get the same id.
     */
    private static final AtomicLong requestIds = new AtomicLong(System.currentTimeMillis());

    private IMqttTool mqttTool;
    /**
     * userId/UserTypeID/resource, the app's side of every p2p topic.
     */
    private String user;
    /**
     * name/mid, which identifies the device in report filters.
     */
    private String nameAndMid;
    /**
     * name/mid/resource, which identifies the device in p2p topics.
     */
    private String device;
    private String answerFilter;
    /**
     * Guarded by this object's lock and set only once the answer subscription has been made.
     */
    private boolean answersSubscribed;
    /**
     * Report name to the filter subscribed for it; a plain HashMap, so it is touched only under
     * this object's lock.
     */
    private Map<String, String> reportFilters = new HashMap<>();
    /**
     * Request id to listener. It is concurrent because the timer thread, MQTT callbacks and
     * callers all remove entries from it.
     */
    private Map<String, IOTMessageListener<byte[]>> pending = new ConcurrentHashMap<>();

    public IOTMqDevice(IOTClient iClient, IOTDeviceInfo deviceInfo, Context context) {
        mqttTool = MqttTool.getInstance(context);
        // Read once, at construction, so a later login as another user needs a new device object.
        user = ParamKey.getParam(context, ParamKey.USERIDKEY) + "/" + IotService.UserTypeID + "/"
                + ParamKey.getParam(context, ParamKey.RESOURCEKEY);
        nameAndMid = deviceInfo.name + "/" + deviceInfo.mid;
        device = nameAndMid + "/" + deviceInfo.resource;
        // Example: user U/appuser/R and device N/M/S give iot/p2p/+/N/M/S/U/appuser/R/p/+/+, which
        // matches any command name, request id and payload type.
        answerFilter = "iot/p2p/+/" + device + "/" + user + "/p/+/+";
    }

    private static IOTPayloadType typeOf(String topic) {
        // Example: a topic ending in /x gives XML and one ending in /b gives BYTE; any other last
        // segment, including an unknown letter, counts as JSON.
        String type = topic.substring(topic.lastIndexOf('/') + 1);
        return "x".equals(type) ? IOTPayloadType.XML : "b".equals(type) ? IOTPayloadType.BYTE : IOTPayloadType.JSON;
    }

    @Override
    public void RegisterMessageListener(final String name, int qos, final IOTMessageListener<String> listener) {
        // Example: name Status for device N with mid M gives iot/atr/Status/N/M/+/+, which matches
        // any res and any payload type.
        String filter = "iot/atr/" + name + "/" + nameAndMid + "/+/+";
        try {
            mqttTool.subscribe(filter, qos, null, new IMqttMessageListener() {
                @Override
                public void messageArrived(String topic, MqttMessage message) {
                    // The payload is always decoded as UTF-8 text, whatever type the topic names,
                    // so a b payload also reaches the listener as text.
                    listener.onReceiveMessage(new IOTMessage<>(name, typeOf(topic), new String(message.getPayload(), StandardCharsets.UTF_8)));
                }
            });
            // The filter is recorded only after subscribe succeeds, so it is never unsubscribed
            // unless it was made; the lock guards the HashMap that UnRegisterReportListener and
            // Destroy also use.
            synchronized (this) {
                reportFilters.put(name, filter);
            }
        } catch (MqttException e) {
            listener.onErr(ErrCode.comErr, e.toString());
        }
    }

    @Override
    public synchronized void UnRegisterReportListener(String name) {
        // Removing first means an unknown name, or one already removed, does nothing; if
        // unsubscribe fails the error is printed and the name stays forgotten.
        String filter = reportFilters.remove(name);
        try {
            if (filter != null) {
                mqttTool.unsubscribe(filter);
            }
        } catch (MqttException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void SendRequest(String name, String data, String type, long timeout, int qos, final IOTMessageListener<byte[]> listener) {
        final String requestId = String.valueOf(requestIds.incrementAndGet());
        // The listener is stored before the timer is set and the request is published, so even a
        // very fast answer finds it.
        pending.put(requestId, listener);
        // timeout is in milliseconds. The task is not cancelled when an answer arrives; it then
        // finds nothing in pending and stays silent.
        timeouts.schedule(new TimerTask() {
            @Override
            public void run() {
                if (pending.remove(requestId) != null) {
                    listener.onErr(ErrCode.timeout, "no answer within the timeout");
                }
            }
        }, timeout);
        try {
            // The answer subscription must exist before the request is published, or an answer
            // could come back before anything listens for it.
            subscribeAnswers(qos);
            publish(name, requestId, data, type, qos);
        } catch (MqttException e) {
            // The guard keeps the listener from hearing twice if the timeout has already fired.
            if (pending.remove(requestId) != null) {
                listener.onErr(ErrCode.comErr, e.toString());
            }
        }
    }

    /**
     * Answers come back on one subscription, made with the first request; each goes to the
     * request it names.
     */
    private synchronized void subscribeAnswers(int qos) throws MqttException {
        if (!answersSubscribed) {
            mqttTool.subscribe(answerFilter, qos, null, new IMqttMessageListener() {
                @Override
                public void messageArrived(String topic, MqttMessage message) {
                    String[] segments = topic.split("/");
                    // Example: iot/p2p/Clean/N/M/S/U/appuser/R/p/17/j has 12 segments, so
                    // segments[10] is the request id 17 and segments[2] is the name Clean. An
                    // answer for an unknown or timed-out id is dropped.
                    IOTMessageListener<byte[]> listener = pending.remove(segments[segments.length - 2]);
                    if (listener != null) {
                        listener.onReceiveMessage(new IOTMessage<>(segments[2], typeOf(topic), message.getPayload()));
                    }
                }
            });
            // Set only after subscribe succeeds, so if subscribing fails the next request tries
            // again.
            answersSubscribed = true;
        }
    }

    private void publish(String name, String requestId, String data, String type, int qos) throws MqttException {
        // Example: name Clean, request id 17 and type j give
        // iot/p2p/Clean/U/appuser/R/N/M/S/q/17/j. type goes into the topic exactly as given.
        String topic = "iot/p2p/" + name + "/" + user + "/" + device + "/q/" + requestId + "/" + type;
        mqttTool.publish(topic, data.getBytes(StandardCharsets.UTF_8), qos, false, null);
    }

    @Override
    public void SendCtlWithCb(Element ctl, String toId, String toRes, long timeout, int qos, final SendCtlListener listener) {
        // The control's td attribute names the command; toId and toRes are not used. The answer
        // bytes are read as UTF-8 XML and parsed back into an Element before the control listener
        // hears them.
        SendRequest(ctl.getAttribute("td"), DomUtils.getInstance().element2Str(ctl), "x", timeout, qos, new IOTMessageListener<byte[]>() {
            @Override
            public void onReceiveMessage(IOTMessage<byte[]> msg) {
                listener.onReceiveCtl(DomUtils.getInstance().xml2Element(new String(msg.payload, StandardCharsets.UTF_8)));
            }

            @Override
            public void onErr(int errno, String error) {
                listener.onErr(errno, error);
            }
        });
    }

    @Override
    public void SendMessage(String name, String data, IOTPayloadType type) {
        try {
            // Every message takes a fresh id even though no answer is awaited. QoS is always 0,
            // and a type that is neither BYTE nor XML, including null, is sent as j.
            publish(name, String.valueOf(requestIds.incrementAndGet()), data, type == IOTPayloadType.BYTE ? "b" : type == IOTPayloadType.XML ? "x" : "j", 0);
        } catch (MqttException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void SendCtl(Element ctl) {
        // As with SendCtlWithCb, the td attribute names the command.
        SendMessage(ctl.getAttribute("td"), DomUtils.getInstance().element2Str(ctl), IOTPayloadType.XML);
    }

    @Override
    public void getAliPanelDevice(EcoRobotResponseListener<PanelDevice> listener) {
        // Answers at once with an error, because this backend has no panel device.
        listener.onErr(ErrCode.comErr, "not a living device");
    }

    @Override
    public synchronized void Destroy() {
        // Pending listeners are dropped without being told; a timer task that fires later finds
        // nothing and stays silent.
        pending.clear();
        List<String> filters = new ArrayList<>(reportFilters.values());
        // The answer filter is added only if it was made, and the flag is reset so that a later
        // request would subscribe again.
        if (answersSubscribed) {
            filters.add(answerFilter);
            answersSubscribed = false;
        }
        try {
            // One call unsubscribes the report and answer filters together; if it fails the error
            // is printed and the maps are cleared anyway.
            mqttTool.unsubscribe(filters.toArray(new String[0]), null);
        } catch (MqttException e) {
            e.printStackTrace();
        }
        reportFilters.clear();
    }
}

/*
 * Contract for the message-server link. Setup methods return the tool itself so calls chain, as in
 * setConnectCallBack(listener).connect(null). Each subscribed topic filter has its own QoS and
 * message listener. subscribe, unsubscribe and publish declare MqttException, while connect
 * reports through its action listener.
 */
package com.elnolor.lib_iot_client.util;

import com.elnolor.lib_iot_client.IOTClientStatusListener;
import com.elnolor.lib_iot_client.interfaces_private.RmsgDebugListener;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttMessageListener;
import org.eclipse.paho.client.mqttv3.MqttException;

/**
 * The link to the message server.
 */
public interface IMqttTool {
    boolean isConnected();

    IMqttTool initClient(String host, String clientId, String userName, String passWord);

    IMqttTool setConnectCallBack(IOTClientStatusListener clientStatusListener);

    IMqttTool connect(IMqttActionListener listener);

    /**
     * The arrays are parallel: qos[i] and mesageListeners[i] belong to topicFilters[i], so all
     * three need the same length.
     */
    void subscribe(String[] topicFilters, int[] qos, IMqttActionListener callback, IMqttMessageListener[] mesageListeners) throws MqttException;

    void subscribe(String topicFilter, int qos, IMqttActionListener callback, IMqttMessageListener messageListener) throws MqttException;

    void unsubscribe(String topic) throws MqttException;

    void unsubscribe(String[] topics, IMqttActionListener callback) throws MqttException;

    void publish(String topic, byte[] payload, int qos, boolean retained, IMqttActionListener callback) throws MqttException;

    void disconnect();

    /**
     * The debug listener is told of sent messages; MqttToolTest reads its onSend lines.
     */
    void setRmsgDebugListener(RmsgDebugListener listener);

    void setMqttMessageListener(IMqttMessageListener messageListener);
}

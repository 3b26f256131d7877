/*
 * A mutable carrier for one received message: the name it came under, the payload's format, and
 * the payload, typed as text or bytes by T.
 */
package com.elnolor.lib_iot_client;

public class IOTMessage<T> {
    public String name;
    public IOTPayloadType messageType;
    public T payload;

    public IOTMessage(String name, IOTPayloadType messageType, T payload) {
        this.name = name;
        this.messageType = messageType;
        this.payload = payload;
    }
}

/*
 * Three text hooks, onReceive, onCollect and onSend, each passed one message as text.
 */
package com.elnolor.lib_iot_client.interfaces_private;

/**
 * Hears the message server's traffic, for debugging.
 */
public interface RmsgDebugListener {
    void onReceive(String msg);

    void onCollect(String msg);

    void onSend(String msg);
}

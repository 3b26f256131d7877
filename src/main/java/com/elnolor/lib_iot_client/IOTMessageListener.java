/*
 * Receives each message, or an error number with its text when delivery fails.
 */
package com.elnolor.lib_iot_client;

public interface IOTMessageListener<T> {
    void onReceiveMessage(IOTMessage<T> msg);

    void onErr(int errno, String error);
}

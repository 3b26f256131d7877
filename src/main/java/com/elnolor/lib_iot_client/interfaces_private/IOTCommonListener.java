/*
 * Receives a success value, or an error number and text; IOTClient.SendNetRequest passes HTTP
 * codes as errno.
 */
package com.elnolor.lib_iot_client.interfaces_private;

public interface IOTCommonListener<T> {
    void onSuccess(T t);

    void onFail(int errno, String error);
}

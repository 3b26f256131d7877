/*
 * Receives the outcome of a robot call, either onResult with a typed value or onErr with a number
 * and text.
 */
package com.elnolor.lib_iot_client.robot;

public interface EcoRobotResponseListener<T> {
    void onResult(T result);

    void onErr(int errno, String error);
}

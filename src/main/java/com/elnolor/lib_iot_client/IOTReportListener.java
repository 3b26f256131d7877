/*
 * Receives each report's name together with its text payload and format.
 */
package com.elnolor.lib_iot_client;

public interface IOTReportListener {
    void onReceivePayload(String name, IOTPayload<String> payload);
}

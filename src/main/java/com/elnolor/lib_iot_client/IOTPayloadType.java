/*
 * Payload formats; IOTMqDevice writes them in topics as j, b and x.
 */
package com.elnolor.lib_iot_client;

public enum IOTPayloadType {
    JSON,
    BYTE,
    XML
}

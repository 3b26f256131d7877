/*
 * Each value corresponds to one IIOTDevice backend: ng to IOTMqDevice and living to IOTAliDevice.
 */
package com.elnolor.lib_iot_client;

/**
 * Who serves a device: ng devices talk over the message server (MQTT), living devices through the
 * Aliyun IoT SDK.
 */
public enum Vendor {
    ng,
    living
}

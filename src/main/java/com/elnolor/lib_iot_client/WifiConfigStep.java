/*
 * Steps reported through SmartConfigListener.onWIFI_CONFIGING while a robot is being set up.
 */
package com.elnolor.lib_iot_client;

public enum WifiConfigStep {
    APM_PLEASE_CONNECT_TO_DEVICE_AP,
    APM_DEVICE_CONFIG_OK
}

/*
 * Three callbacks: each step while set-up runs, success with the sn and pk, or failure with an
 * error number, its text, and the did, sn and pk.
 */
package com.elnolor.lib_iot_client;

/**
 * Hears the steps of a robot's Wi-Fi set-up and how it ends.
 */
public interface SmartConfigListener {
    void onWIFI_CONFIGING(WifiConfigStep step);

    void onWIFI_CONFIG_OK(WifiConfigType type, String sn, String pk);

    void onWIFI_CONFIG_FAIL(int errno, String error, WifiConfigType type, String did, String sn, String pk);
}

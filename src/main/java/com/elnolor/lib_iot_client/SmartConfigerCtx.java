/*
 * The methods cover preparing with a robot name, server and port (answered through a listener),
 * starting with the Wi-Fi ssid and password, stopping, and registering the listener that hears
 * progress.
 */
package com.elnolor.lib_iot_client;

import com.elnolor.lib_iot_client.robot.EcoRobotResponseListener;

/**
 * Puts a robot on the home Wi-Fi and binds it to the user.
 */
public interface SmartConfigerCtx {
    void PreSmartConfig(String robotName, String smartConfigServer, String smartConfigPort, EcoRobotResponseListener<String> ecoRobotResponseListener);

    void startSmartConfig(String id, String ssid, String password, String deviceType);

    void stopSmartConfig();

    void registSmartConfigListener(SmartConfigListener smartConfigListener);
}

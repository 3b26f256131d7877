/*
 * Adds no behaviour; construction hands the client, device info and context to EcoAllRobot, which
 * creates and keeps the robot's IOTDevice.
 */
package com.elnolor.lib_iot_client.robot;

import android.content.Context;

import com.elnolor.lib_iot_client.IOTClient;
import com.elnolor.lib_iot_client.IOTDeviceInfo;

public class DR930 extends EcoAllRobot {
    public DR930(IOTClient client, IOTDeviceInfo deviceInfo, Context context) {
        super(client, deviceInfo, context);
    }
}

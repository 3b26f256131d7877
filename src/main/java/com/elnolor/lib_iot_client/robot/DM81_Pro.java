/*
 * Adds nothing to EcoAllRobot; its constructor only forwards the client, device info and context,
 * and the base class builds the robot's IOTDevice.
 */
package com.elnolor.lib_iot_client.robot;

import android.content.Context;

import com.elnolor.lib_iot_client.IOTClient;
import com.elnolor.lib_iot_client.IOTDeviceInfo;

public class DM81_Pro extends EcoAllRobot {
    public DM81_Pro(IOTClient client, IOTDeviceInfo deviceInfo, Context context) {
        super(client, deviceInfo, context);
    }
}

/*
 * Adds no behaviour; its constructor forwards the client, device info and context to EcoAllRobot,
 * which creates and holds the robot's IOTDevice.
 */
package com.elnolor.lib_iot_client.robot;

import android.content.Context;

import com.elnolor.lib_iot_client.IOTClient;
import com.elnolor.lib_iot_client.IOTDeviceInfo;

public class DN720 extends EcoAllRobot {
    public DN720(IOTClient client, IOTDeviceInfo deviceInfo, Context context) {
        super(client, deviceInfo, context);
    }
}

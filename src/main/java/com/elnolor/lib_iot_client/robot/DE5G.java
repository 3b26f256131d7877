/*
 * Adds no members; construction forwards the client, device info and context to EcoAllRobot, which
 * builds the IOTDevice.
 */
package com.elnolor.lib_iot_client.robot;

import android.content.Context;

import com.elnolor.lib_iot_client.IOTClient;
import com.elnolor.lib_iot_client.IOTDeviceInfo;

public class DE5G extends EcoAllRobot {
    public DE5G(IOTClient client, IOTDeviceInfo deviceInfo, Context context) {
        super(client, deviceInfo, context);
    }
}

/*
 * Adds nothing to EcoAllRobot; its constructor only passes the client, device info and context up
 * to build the IOTDevice.
 */
package com.elnolor.lib_iot_client.robot;

import android.content.Context;

import com.elnolor.lib_iot_client.IOTClient;
import com.elnolor.lib_iot_client.IOTDeviceInfo;

public class A680 extends EcoAllRobot {
    public A680(IOTClient client, IOTDeviceInfo deviceInfo, Context context) {
        super(client, deviceInfo, context);
    }
}

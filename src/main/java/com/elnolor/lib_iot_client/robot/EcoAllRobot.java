/*
 * The robot subclasses only forward their constructor arguments, so all of a robot's behaviour
 * lives in the single IOTDevice built here. Callers reach it through getIOTDevice, and subclasses
 * through the protected field.
 */
package com.elnolor.lib_iot_client.robot;

import android.content.Context;

import com.elnolor.lib_iot_client.IOTClient;
import com.elnolor.lib_iot_client.IOTDevice;
import com.elnolor.lib_iot_client.IOTDeviceInfo;

/**
 * The base of every robot class: it drives its device through the IOTDevice it builds.
 */
public class EcoAllRobot {
    protected IOTDevice iotDevice;

    public EcoAllRobot(IOTClient client, IOTDeviceInfo deviceInfo, Context context) {
        iotDevice = new IOTDevice(client, deviceInfo, context);
    }

    public IOTDevice getIOTDevice() {
        // Always returns the same instance built in the constructor; no new device is created per
        // call.
        return iotDevice;
    }
}

/*
 * Serializable record of one device's identity, display data, status and update details. Its
 * vendor field decides which transport IOTDevice creates for the device.
 */
package com.elnolor.lib_iot_client;

import java.io.Serializable;

public class IOTDeviceInfo implements Serializable {
    public String name;
    public String nickName;
    public String deviceName;
    public String mid;
    public String sn;
    public Vendor vendor;
    public String icon;
    public IOTDeviceType iotDeviceType;
    public int status;
    public String sharedFrom;
    public IOTUpdateInfo updateInfo;
    public boolean offmap;
    public String resource;
    public String appLogicId;
    public boolean ota;
}

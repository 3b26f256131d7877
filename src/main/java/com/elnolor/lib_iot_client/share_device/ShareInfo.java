package com.elnolor.lib_iot_client.share_device;

/**
 * 共享设备的用户信息
 */
public class ShareInfo {
}

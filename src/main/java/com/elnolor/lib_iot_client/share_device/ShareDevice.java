/*
 * Plain data holder describing a shared device, with the owner's ShareInfo, an array of ShareInfo
 * for sharees, and a sharing flag.
 */
package com.elnolor.lib_iot_client.share_device;

/**
 * 共享设备,主人设备信息
 */
public class ShareDevice {
    // --- 设备id ---
    public String did;
    public String resource;
    public String mid;
    // --- 主人信息 ---
    public ShareInfo ownUsers;
    // --- 被共享人信息列表 ---
    public ShareInfo[] shareUsers;
    // --- 设备名称 ---
    public String deviceName;
    public String icon;
    // --- 设备是否被共享 ---
    public boolean share;
}

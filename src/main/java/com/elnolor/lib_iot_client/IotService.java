/*
 * A mutable static that IOTMqDevice reads when it is built, so changing it affects only devices
 * built afterwards.
 */
package com.elnolor.lib_iot_client;

public class IotService {
    // --- 用户类型id,消息服务器的用户名为 userId@UserTypeID ---
    public static String UserTypeID = "appuser";
}

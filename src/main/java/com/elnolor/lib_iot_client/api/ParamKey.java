/*
 * Holds the string keys under which IoT client settings such as login, server address and country
 * data are stored through SharedConfiger, and reads one stored setting back as a string by key.
 */
package com.elnolor.lib_iot_client.api;

import android.content.Context;

import com.elnolor.lib_iot_client.util.SharedConfiger;

/**
 * 参数的key
 */
public class ParamKey {
    //--- 机器人用户名和密码的key ---
    public static String USERNAMEKEY = "IOTuserNameKey";
    public static String USERPASSWORDKEY = "IOTuserPasswordKey";

    //--- 机器人登录标识的key ---
    public static String USERTOKENKEY = "IOTuserTokenKey";

    //--- 机器人用户id的key ---
    public static String USERIDKEY = "IOTuserIdKey";

    //--- 机器人登录的资源标识key ---
    public static String RESOURCEKEY = "IOTresourceKey";

    //--- 最佳消息服务器的IP和端口Key ---
    public static String BESTRMSGIPKEY = "IOTbestRmsgIpKey";
    public static String BESTRMSGPORTKEY = "IOTbestRmsgPortKey";

    //--- 最佳用户地址Key ---
    public static String bestUserUrl = "IOTbestUserUrl";

    //--- 国家码 ---
    public static String countryCode = "IOTCountryCode";

    public static String channel = "channel";
    public static String vendor = "vendor";
    public static String itUserId = "itUserId";

    public static String enterHostKey = "IOTenterHost";

    // --- 最近token ---
    public static String tokenStartTime = "tokenStartTime";
    public static String tokenLast = "tokenLast";

    /**
     * 获取参数,context为空时返回空字符串
     */
    public static String getParam(Context context, String key) {
        String param = "";
        // With a null context no lookup is made and the empty string is returned; otherwise the
        // value comes from SharedConfiger, with an empty string passed as its last argument.
        if (context != null) {
            param = SharedConfiger.getString(context, key, "");
        }
        return param;
    }
}

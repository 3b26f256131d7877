/*
 * Integer error numbers handed to onErr callbacks; the tests compare received errors against these
 * fields.
 */
package com.elnolor.lib_iot_client.util;

/**
 * 错误码
 */
public class ErrCode {
    public static final int comErr = 1000;
    public static final int jsonDataErr = 1001;
    public static final int timeout = 1002;
    public static final int SmartConfigNet_Connect_Ap_FAIL = 2001;
    public static final int SmartConfigNetTimeout = 2002;
    public static final int SmartConfigNet_APM_ROUTER_CONNECT_FAIL = 2003;
}

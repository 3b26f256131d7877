/*
 * Reasons for losing login, passed to IOTClientStatusListener.unLogin; AUTH_FAIL is the only one.
 */
package com.elnolor.lib_iot_client;

public enum UnLoginType {
    AUTH_FAIL
}

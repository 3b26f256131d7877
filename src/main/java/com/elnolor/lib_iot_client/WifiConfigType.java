/*
 * The set-up method reported to SmartConfigListener on success or failure; FY_AP is the only
 * value.
 */
package com.elnolor.lib_iot_client;

public enum WifiConfigType {
    FY_AP
}

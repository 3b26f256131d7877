package com.elnolor.lib_iot_client;

import java.io.Serializable;

/**
 * A device's firmware update state; serializable because IOTDeviceInfo holds it.
 */
public class IOTUpdateInfo implements Serializable {
}

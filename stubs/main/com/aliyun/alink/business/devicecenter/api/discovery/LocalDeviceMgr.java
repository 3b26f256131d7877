// Stand-in for the Aliyun IoT SDK's local device manager (not served here): instead of hearing the
// robot on the local network it asks standin.LivingRobot for the token the robot issued.
package com.aliyun.alink.business.devicecenter.api.discovery;

import android.content.Context;

import standin.LivingRobot;

public class LocalDeviceMgr {
    private static final LocalDeviceMgr instance = new LocalDeviceMgr();

    public static LocalDeviceMgr getInstance() {
        return instance;
    }

    /**
     * This stub ignores context and timeoutMs and calls the listener at once on the caller's
     * thread, whereas the SDK waits up to timeoutMs for the device to answer.
     */
    public void getDeviceToken(Context context, String pk, String dn, int timeoutMs, IOnDeviceTokenGetListener listener) {
        String token = LivingRobot.tokenOf(pk, dn);
        if (token != null) {
            listener.onSuccess(token);
        } else {
            listener.onFail("no token from " + pk + "/" + dn);
        }
    }
}

/*
 * Checks how EcoRobotFactory.createEcoRobot picks a robot class from an IOTDeviceInfo. A set
 * iotDeviceType decides the class; when it is null, appLogicId decides. An unknown or null
 * appLogicId, or a null info, gives null rather than an exception. The Robolectric runner is
 * needed so that a real application Context can be passed in.
 */
package com.elnolor.lib_iot_client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.elnolor.lib_iot_client.robot.DE5G;
import com.elnolor.lib_iot_client.robot.DG622;
import com.elnolor.lib_iot_client.robot.DS3;
import com.elnolor.lib_iot_client.robot.EcoRobotFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RobotFactoryTest {
    /**
     * The Robolectric application stands in for the app Context in every factory call, so this
     * test works only under RobolectricTestRunner.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Vendor is always ng here, so any difference between the asserted results comes from the type
     * and appLogicId alone.
     */
    private static IOTDeviceInfo info(IOTDeviceType type, String appLogicId) {
        IOTDeviceInfo info = new IOTDeviceInfo();
        info.vendor = Vendor.ng;
        info.iotDeviceType = type;
        info.appLogicId = appLogicId;
        return info;
    }

    @Test
    public void typeThenAppLogicIdPickTheRobotClass() {
        // a set type wins over appLogicId; a grouped case gets its group's class
        assertEquals(DG622.class, EcoRobotFactory.createEcoRobot(info(IOTDeviceType.ECO_DEVICE_CEN540_LG, "DS_3"), context).getClass());
        // With no type, "D_700" still maps to DS3, a class whose name differs from the id, so
        // several ids can share one class.
        assertEquals(DS3.class, EcoRobotFactory.createEcoRobot(info(null, "D_700"), context).getClass());
        assertEquals(DE5G.class, EcoRobotFactory.createEcoRobot(info(null, "D_900"), context).getClass());
        assertNull(EcoRobotFactory.createEcoRobot(info(null, "unknown"), context));
        assertNull(EcoRobotFactory.createEcoRobot(info(null, null), context));
        // A null info returns null instead of throwing, so the factory must test info before it
        // reads any field.
        assertNull(EcoRobotFactory.createEcoRobot(null, context));
    }
}

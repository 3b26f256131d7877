/*
 * Checks an IOTDevice built directly with Vendor.living and the name iot1. Requests go out and
 * return as JSON, reports come from events raised on LivingRobot.of("iot1"), and GetAliPanelDevice
 * hands out the panel. tearDown destroys the device, so registrations do not carry over to the
 * next test.
 */
package com.elnolor.lib_iot_client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.aliyun.alink.linksdk.tmp.device.panel.PanelDevice;
import com.aliyun.alink.linksdk.tmp.device.panel.listener.IPanelCallback;
import com.elnolor.lib_iot_client.robot.EcoRobotResponseListener;
import com.elnolor.lib_iot_client.util.ErrCode;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import standin.LivingRobot;

@RunWith(RobolectricTestRunner.class)
public class IOTAliDeviceTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final Answers answers = new Answers();
    private final IOTDevice device;

    /**
     * Built in the constructor because JUnit creates a new instance per test method, so each test
     * gets its own device.
     */
    public IOTAliDeviceTest() {
        IOTDeviceInfo info = new IOTDeviceInfo();
        info.vendor = Vendor.living;
        info.name = "iot1";
        device = new IOTDevice(IOTClient.getInstance(context), info, context);
    }

    @After
    public void tearDown() {
        device.Destroy();
    }

    @Test
    public void requestIsAnsweredThroughThePanelDevice() throws Exception {
        device.SendRequest("getBattery", new IOTPayload<>(IOTPayloadType.JSON, "{\"a\":1}"), 1000, answers);
        // The answer echoes the call: identifier is the request name, iotId the device name, and
        // data the parsed payload.
        assertEquals("JSON {\"identifier\":\"getBattery\",\"iotId\":\"iot1\",\"data\":{\"a\":1}}", answers.next(1));
        device.SendRequest("getBattery", new IOTPayload<>(IOTPayloadType.JSON, "not json"), 1000, answers);
        // A payload that is not JSON ends in jsonDataErr instead of a reply.
        assertEquals("err " + ErrCode.jsonDataErr, answers.next(1));
        device.SendRequest("getCleanState", new IOTPayload<>(IOTPayloadType.XML, "<ctl/>"), 1000, answers);
        // An XML payload on this device ends in comErr.
        assertEquals("err " + ErrCode.comErr, answers.next(1));
    }

    @Test
    public void reportsStopAfterUnregister() throws Exception {
        device.RegisterReportListener(new String[]{"onBattery"}, answers);
        LivingRobot.of("iot1").raiseEvent("onBattery", new JSONObject().put("value", 80));
        // onOther is not a registered name, so the later next(0) must find the queue empty.
        LivingRobot.of("iot1").raiseEvent("onOther", new JSONObject().put("value", 1));
        assertEquals("report onBattery JSON {\"value\":80}", answers.next(1));
        // next(0) does not wait; nothing besides the onBattery line may have been queued by now.
        assertNull(answers.next(0));
        device.UnRegisterReportListener(new String[]{"onBattery"});
        LivingRobot.of("iot1").raiseEvent("onBattery", new JSONObject().put("value", 70));
        // After the unregister, the same event name produces nothing.
        assertNull(answers.next(0));
    }

    @Test
    public void panelDeviceIsTheDevices() {
        final List<Object> results = new ArrayList<>();
        // The assertion follows this call with no waiting, so it passes only if onResult and
        // onComplete both run before GetAliPanelDevice returns.
        device.GetAliPanelDevice(new EcoRobotResponseListener<PanelDevice>() {
            @Override
            public void onResult(PanelDevice panel) {
                panel.invokeService("{\"identifier\":\"ping\"}", new IPanelCallback() {
                    @Override
                    public void onComplete(boolean isSuccess, Object data) {
                        results.add(data);
                    }
                });
            }

            @Override
            public void onErr(int errno, String error) {
                results.add(errno);
            }
        });
        // Exactly one entry is expected: the completion data, which is the invoked JSON with the
        // device's iotId added; an error number here would mean onErr ran instead.
        assertEquals("[{\"identifier\":\"ping\",\"iotId\":\"iot1\"}]", results.toString());
    }
}

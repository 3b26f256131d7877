/*
 * Tests an ng-vendor device over the message server. setUp connects MqttTool with the stored
 * login, starts an MqttRobot for did1 under the robot account, and builds the device through
 * EcoRobotFactory. tearDown destroys the device, closes the robot and disconnects, in that order.
 * Requests must come back as the robot's JSON or XML answers, and reports must stop after
 * unregistering. Requests without a payload type, or with no one to answer, must end in onErr.
 */
package com.elnolor.lib_iot_client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.elnolor.lib_iot_client.robot.EcoRobotFactory;
import com.elnolor.lib_iot_client.util.ErrCode;
import com.elnolor.lib_iot_client.util.MqttTool;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.MqttRobot;

@RunWith(RobolectricTestRunner.class)
public class IOTMqDeviceTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final Answers answers = new Answers();
    private MqttRobot robot;
    private IOTDevice device;

    /**
     * Shared helper: the name becomes the device's did, and mid1 and res1 are the same values the
     * MqttRobot in setUp is built with.
     */
    public static IOTDevice device(Context context, String did) {
        IOTDeviceInfo info = new IOTDeviceInfo();
        info.vendor = Vendor.ng;
        info.iotDeviceType = IOTDeviceType.ECO_DEVICE_DN3;
        info.name = did;
        info.mid = "mid1";
        info.resource = "res1";
        // The factory chooses the robot class from the info; the tests only need its IOTDevice.
        return EcoRobotFactory.createEcoRobot(info, context).getIOTDevice();
    }

    @Before
    public void setUp() throws Exception {
        Hosts.connect(context);
        robot = new MqttRobot(Hosts.broker(), Hosts.ROBOT, Hosts.ROBOT_PASSWORD, "did1", "mid1", "res1");
        device = device(context, "did1");
    }

    @After
    public void tearDown() throws Exception {
        device.Destroy();
        robot.close();
        MqttTool.getInstance(context).disconnect();
    }

    @Test
    public void requestsGetTheRobotsAnswers() throws Exception {
        device.SendRequest("getBattery", new IOTPayload<>(IOTPayloadType.JSON, "{\"a\":1}"), 10000, answers);
        // The JSON answer wraps the request: ret ok, the request name, and the original payload as
        // an escaped string.
        assertEquals("JSON {\"ret\":\"ok\",\"name\":\"getBattery\",\"payload\":\"{\\\"a\\\":1}\"}", answers.next(10));
        device.SendRequest("getCleanState", new IOTPayload<>(IOTPayloadType.XML, "<ctl type=\"auto\"/>"), 10000, answers);
        // The XML answer is the request's element with ret and td added, td carrying the request
        // name.
        assertEquals("XML <ctl ret=\"ok\" td=\"getCleanState\" type=\"auto\"/>", answers.next(10));
    }

    @Test
    public void reportsStopAfterUnregister() throws Exception {
        device.RegisterReportListener(new String[]{"onBattery"}, answers);
        String heard = null;
        // The first reports can be missed before the registration takes effect on the server, so
        // the report is resent once a second, up to 20 times.
        for (int i = 0; i < 20 && heard == null; i++) {
            robot.report("onBattery", "{\"value\":80}");
            heard = answers.next(1);
        }
        assertEquals("report onBattery JSON {\"value\":80}", heard);
        device.UnRegisterReportListener(new String[]{"onBattery"});
        // Drains duplicates left by the retries, so the final check sees only what arrives after
        // the unregister.
        while (answers.next(1) != null) {
            // reports sent before the unregister
        }
        robot.report("onBattery", "{\"value\":70}");
        // Two seconds of silence is taken to show that the value-70 report is no longer delivered.
        assertNull(answers.next(2));
    }

    @Test
    public void requestWithoutPayloadTypeIsAnError() throws Exception {
        // A null payload type and a null payload both end in comErr instead of a reply.
        device.SendRequest("getBattery", new IOTPayload<>(null, "{}"), 1000, answers);
        assertEquals("err " + ErrCode.comErr, answers.next(5));
        device.SendRequest("getBattery", null, 1000, answers);
        assertEquals("err " + ErrCode.comErr, answers.next(5));
        // SendMessage takes no listener; these calls only have to return without throwing for the
        // same bad inputs.
        device.SendMessage("clean", null);
        device.SendMessage("clean", new IOTPayload<>(null, "{}"));
    }

    @Test
    public void requestWithoutAnswerTimesOut() throws Exception {
        // No MqttRobot serves did "absent", so the 1000 ms timeout elapses and onErr gets
        // ErrCode.timeout within the five-second wait.
        IOTDevice absent = device(context, "absent");
        absent.SendRequest("getBattery", new IOTPayload<>(IOTPayloadType.JSON, "{}"), 1000, answers);
        assertEquals("err " + ErrCode.timeout, answers.next(5));
        // Destroyed here because tearDown destroys only the shared device.
        absent.Destroy();
    }
}

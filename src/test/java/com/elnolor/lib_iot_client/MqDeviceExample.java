/*
 * Walks through an app's use of the library in order. It stores the login, which also brings up
 * MqttBroker, starts an MqttRobot for did1, and connects MqttTool, printing its two link events.
 * It then builds the robot through EcoRobotFactory, takes its IOTDevice, registers for onBattery,
 * sends one JSON and one XML request, and prints each reply and a report. Nothing is asserted, so
 * a missing reply or event prints as null.
 */
package com.elnolor.lib_iot_client;

import android.content.Context;

import com.elnolor.lib_iot_client.robot.EcoAllRobot;
import com.elnolor.lib_iot_client.robot.EcoRobotFactory;
import com.elnolor.lib_iot_client.util.MqttTool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

import standin.MqttRobot;

/**
 * The example: what an app does to drive an ng robot, with the broker and robot stand-ins and
 * Robolectric as Android's host. Not a test, and not run by the test command; run it with
 * mvn -q test -Dtest=MqDeviceExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class MqDeviceExample {
    @Test
    public void run() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The login and server settings (this starts the broker stand-in), and the robot stand-in.
        Hosts.storeLogin(context, Hosts.TOKEN);
        MqttRobot robotStandIn = new MqttRobot(Hosts.broker(), Hosts.ROBOT, Hosts.ROBOT_PASSWORD, "did1", "mid1", "res1");

        Hosts link = new Hosts();
        MqttTool.getInstance(context).setConnectCallBack(link).connect(null);
        // Both polls, each up to 20 seconds, run in order before the line prints; a healthy link
        // shows connecting, connected.
        System.out.println("link: " + link.events.poll(20, TimeUnit.SECONDS) + ", " + link.events.poll(20, TimeUnit.SECONDS));

        IOTDeviceInfo info = new IOTDeviceInfo();
        info.vendor = Vendor.ng;
        info.iotDeviceType = IOTDeviceType.ECO_DEVICE_DN3;
        info.name = "did1";
        info.mid = "mid1";
        info.resource = "res1";
        EcoAllRobot robot = EcoRobotFactory.createEcoRobot(info, context);
        IOTDevice device = robot.getIOTDevice();
        // Shows which EcoAllRobot subclass the factory chose for ECO_DEVICE_DN3.
        System.out.println("robot: " + robot.getClass().getSimpleName());

        Answers answers = new Answers();
        // One Answers object is both report and response listener, so replies and reports share
        // one queue in arrival order; a report arriving early would print in a reply's place.
        device.RegisterReportListener(new String[]{"onBattery"}, answers);
        device.SendRequest("getBattery", new IOTPayload<>(IOTPayloadType.JSON, "{\"unit\":\"percent\"}"), 10000, answers);
        System.out.println("JSON reply: " + answers.next(10));
        device.SendRequest("getCleanState", new IOTPayload<>(IOTPayloadType.XML, "<ctl/>"), 10000, answers);
        System.out.println("XML reply: " + answers.next(10));
        robotStandIn.report("onBattery", "{\"value\":80}");
        System.out.println("report: " + answers.next(10));

        // Teardown reverses setup: device first, then the robot, then the link.
        device.Destroy();
        robotStandIn.close();
        MqttTool.getInstance(context).disconnect();
    }
}

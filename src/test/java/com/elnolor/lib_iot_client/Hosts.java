/*
 * Prepares what the library needs before a device is used: a running MqttBroker, login and server
 * settings in the default SharedPreferences, and a connected MqttTool. broker() starts the broker
 * at most once per process and shares its port. storeLogin writes the keys ParamKey reads,
 * pointing the message server at localhost on that port. connect chains both and blocks until the
 * link reports connecting and then connected. As an IOTClientStatusListener, each instance logs
 * every link event as text on its own queue.
 */
package com.elnolor.lib_iot_client;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.preference.PreferenceManager;

import com.elnolor.lib_iot_client.api.ParamKey;
import com.elnolor.lib_iot_client.util.MqttTool;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import standin.MqttBroker;

/**
 * What an app does before it uses the library: the broker stand-in, the stored login and server
 * settings, and the link to the message server.
 */
public class Hosts implements IOTClientStatusListener {
    public static final String USER = "user1";
    public static final String TOKEN = "token1";
    public static final String ROBOT = "robot1";
    public static final String ROBOT_PASSWORD = "robot-secret";
    /**
     * Zero means the broker is not started yet; once set, the port is reused by every later caller
     * in the process.
     */
    private static int port;

    public final BlockingQueue<String> events = new LinkedBlockingQueue<>();

    /**
     * synchronized, so tests that start together still start one broker; the return value of start
     * is the port that every other helper connects to.
     */
    public static synchronized int broker() throws Exception {
        if (port == 0) {
            // The broker accepts USER joined to IotService.UserTypeID with '@' and TOKEN, plus the
            // robot's own account.
            port = MqttBroker.start(0, USER + "@" + IotService.UserTypeID, TOKEN, ROBOT, ROBOT_PASSWORD);
        }
        return port;
    }

    public static void storeLogin(Context context, String token) throws Exception {
        // commit writes synchronously, so the settings are in place before MqttTool reads them.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(ParamKey.USERIDKEY, USER)
                .putString(ParamKey.USERTOKENKEY, token)
                .putString(ParamKey.RESOURCEKEY, "phone1")
                .putString(ParamKey.BESTRMSGIPKEY, "localhost")
                .putString(ParamKey.BESTRMSGPORTKEY, String.valueOf(broker()))
                .commit();
    }

    /**
     * Stores the login, connects MqttTool and waits until it is connected.
     */
    public static Hosts connect(Context context) throws Exception {
        // Storing the login calls broker(), so this also starts the broker when needed.
        storeLogin(context, TOKEN);
        Hosts hosts = new Hosts();
        MqttTool.getInstance(context).setConnectCallBack(hosts).connect(null);
        // Each wait lasts up to 20 seconds; a null from poll fails the assertion, as does any
        // other event, such as unLogin, arriving first.
        assertEquals("connecting", hosts.events.poll(20, TimeUnit.SECONDS));
        assertEquals("connected", hosts.events.poll(20, TimeUnit.SECONDS));
        return hosts;
    }

    @Override
    public void mqConnecting() {
        events.add("connecting");
    }

    @Override
    public void mqConnected() {
        events.add("connected");
    }

    @Override
    public void unLogin(UnLoginType type) {
        // The type's name follows the prefix, e.g. "unLogin AUTH_FAIL" after a wrong token.
        events.add("unLogin " + type);
    }
}

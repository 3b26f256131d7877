package com.elnolor.lib_iot_client;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.elnolor.lib_iot_client.api.ParamKey;
import com.elnolor.lib_iot_client.smartconfigv5.SmartConfigerManagerV5;
import com.elnolor.lib_iot_client.util.ErrCode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.ApRobot;
import standin.AppServerBridge;

@RunWith(RobolectricTestRunner.class)
public class SmartConfigTest implements SmartConfigListener {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * JUnit makes a new test instance per test method, so every test gets a fresh manager with no
     * listener left over from earlier tests.
     */
    private final SmartConfigerManagerV5 manager = new SmartConfigerManagerV5(context);
    /**
     * Callbacks may arrive on threads other than the test thread; a copy-on-write list lets size()
     * in run and toString() in the asserts read safely while entries are being added.
     */
    private final List<String> heard = new CopyOnWriteArrayList<>();
    /**
     * When true, the listener itself calls stopSmartConfig from inside the APM_DEVICE_CONFIG_OK
     * callback.
     */
    private boolean stopAfterApAnswer;
    private ApRobot robot;

    @Before
    public void setUp() throws Exception {
        // AppServerBridge.start() starts the server only once and returns the same address after
        // that, so every test shares one bridge; commit() makes the URL readable before the
        // manager starts.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(ParamKey.bestUserUrl, AppServerBridge.start())
                .putString(ParamKey.itUserId, "it1").commit();
    }

    @After
    public void tearDown() {
        // stopSmartConfig is called here even in the test that already stopped from its callback,
        // so the manager gets it twice there.
        manager.stopSmartConfig();
        robot.close();
    }

    /**
     * Runs the main looper, its clock a second a step, until the listener has heard `count`
     * callbacks or the clock has passed `seconds`.
     */
    private void run(int count, int seconds) throws InterruptedException {
        // The listener is registered before the start call, so the first step callback,
        // APM_PLEASE_CONNECT_TO_DEVICE_AP, is not missed.
        manager.registSmartConfigListener(this);
        // ApRobot records the SSID and password it decodes from the packet, which is how the test
        // can check that "home-wifi" and "secret" reached the robot.
        manager.startSmartConfig("id1", "home-wifi", "secret", "DN3");
        for (int i = 0; i < seconds && heard.size() < count; i++) {
            // idleFor only moves Robolectric's clock for main-looper tasks; the real sleep gives
            // the robot's UDP thread and the HTTP server time to answer.
            Thread.sleep(50);
            // Delayed tasks that the manager posted, such as its timeout, run here once the
            // simulated clock passes them, without waiting in real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }

    @Test
    public void robotJoinsTheWifiAndIsBound() throws Exception {
        robot = new ApRobot("SN1", "pk1", "dn1");
        // Three callbacks are expected but four are asked for, so the loop runs all 100 simulated
        // seconds. The assertion therefore also shows that nothing follows the success callback.
        run(4, 100);
        assertEquals("success ends the set-up", "[APM_PLEASE_CONNECT_TO_DEVICE_AP, APM_DEVICE_CONFIG_OK, OK FY_AP SN1 pk1]", heard.toString());
        assertEquals("home-wifi secret", robot.ssid + " " + robot.password);
    }

    @Test
    public void answerWithoutProductKeyFailsWhenTheTimerEnds() throws Exception {
        robot = new ApRobot("SN2", null, "dn2");
        // The FAIL callback is the third entry, so the loop ends as soon as the manager's timer
        // produces it.
        run(3, 100);
        assertEquals("[APM_PLEASE_CONNECT_TO_DEVICE_AP, APM_DEVICE_CONFIG_OK, FAIL "
                + ErrCode.SmartConfigNet_APM_ROUTER_CONNECT_FAIL + " can not get device token]", heard.toString());
    }

    @Test
    public void stopAfterTheRobotsAnswerSilencesTheRest() throws Exception {
        robot = new ApRobot("SN3", "pk3", "dn3");
        stopAfterApAnswer = true;
        // Two callbacks are expected, so asking for three runs the full 100 seconds. This proves
        // that the stop suppresses the OK or FAIL callback that would otherwise come.
        run(3, 100);
        assertEquals("[APM_PLEASE_CONNECT_TO_DEVICE_AP, APM_DEVICE_CONFIG_OK]", heard.toString());
    }

    @Override
    public void onWIFI_CONFIGING(WifiConfigStep step) {
        heard.add(step.toString());
        if (stopAfterApAnswer && step == WifiConfigStep.APM_DEVICE_CONFIG_OK) {
            manager.stopSmartConfig();
        }
    }

    @Override
    public void onWIFI_CONFIG_OK(WifiConfigType type, String sn, String pk) {
        // The format "OK type sn pk" is the one the expected strings are written in; the type
        // shows as FY_AP.
        heard.add("OK " + type + " " + sn + " " + pk);
    }

    @Override
    public void onWIFI_CONFIG_FAIL(int errno, String error, WifiConfigType type, String did, String sn, String pk) {
        // type, did, sn and pk are dropped, so the FAIL assertions check only the error number and
        // the message.
        heard.add("FAIL " + errno + " " + error);
    }
}

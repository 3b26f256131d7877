/*
 * Tests MqttTool, the singleton link to the message server, against MqttBroker. It checks that the
 * tool connects only with a stored, valid login and reports each state once, and that per-topic
 * listeners receive what is published and stop after unsubscribing. It also checks that a broker
 * restart is survived by rebuilding the client and replaying the recorded subscriptions, and that
 * subscribing right after unsubscribing every topic keeps the link. tearDown clears the debug
 * listener and disconnects, so the shared instance starts each test idle.
 */
package com.elnolor.lib_iot_client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.elnolor.lib_iot_client.interfaces_private.RmsgDebugListener;
import com.elnolor.lib_iot_client.util.IMqttTool;
import com.elnolor.lib_iot_client.util.MqttTool;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttMessageListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import standin.MqttBroker;

@RunWith(RobolectricTestRunner.class)
public class MqttToolTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * One queue serves both the message listeners and the debug listener's send lines, so the
     * order of sent and received lines can be checked.
     */
    private final BlockingQueue<String> heard = new LinkedBlockingQueue<>();

    @After
    public void tearDown() {
        // Cleared first so a listener from this test never sees later sends on the shared
        // instance.
        MqttTool.getInstance(context).setRmsgDebugListener(null);
        MqttTool.getInstance(context).disconnect();
    }

    @Test
    public void connectsWithStoredLoginOnly() throws Exception {
        Hosts.broker();
        Hosts hosts = new Hosts();
        MqttTool.getInstance(context).setConnectCallBack(hosts).connect(null);
        // Two seconds without any event shows that connect started nothing.
        assertNull("no stored token: nothing connects", hosts.events.poll(2, TimeUnit.SECONDS));

        Hosts.storeLogin(context, "wrong-token");
        // The callback set above stays registered, so the same Hosts hears this second attempt.
        MqttTool.getInstance(context).connect(null);
        assertEquals("connecting", hosts.events.poll(20, TimeUnit.SECONDS));
        assertEquals("unLogin AUTH_FAIL", hosts.events.poll(20, TimeUnit.SECONDS));
        assertNull("no retry after an auth failure", hosts.events.poll(3, TimeUnit.SECONDS));
        // Ends the refused attempt before Hosts.connect stores the right token and connects again.
        MqttTool.getInstance(context).disconnect();

        // Hosts.connect registers a fresh Hosts, so the check below watches only the new
        // listener's queue.
        hosts = Hosts.connect(context);
        assertTrue(MqttTool.getInstance(context).isConnected());
        assertNull("connected is heard once", hosts.events.poll(3, TimeUnit.SECONDS));
    }

    private IMqttMessageListener hear(final String who) {
        // Each line reads tag, topic, then payload text, e.g. "one t/s/one/j 1".
        return (topic, message) -> heard.add(who + " " + topic + " " + new String(message.getPayload(), StandardCharsets.UTF_8));
    }

    /**
     * Counts down only on success; a failure leaves the latch up, so the await times out and the
     * test fails.
     */
    private static IMqttActionListener done(final CountDownLatch latch) {
        return new IMqttActionListener() {
            @Override
            public void onSuccess(IMqttToken asyncActionToken) {
                latch.countDown();
            }

            @Override
            public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
            }
        };
    }

    @Test
    public void subscribePublishUnsubscribeAndReconnect() throws Exception {
        Hosts.connect(context);
        IMqttTool mqtt = MqttTool.getInstance(context);
        mqtt.setRmsgDebugListener(new RmsgDebugListener() {
            @Override
            public void onReceive(String msg) {
            }

            @Override
            public void onCollect(String msg) {
            }

            @Override
            public void onSend(String msg) {
                heard.add("sent " + msg);
            }
        });
        // Two counts, one per subscribe call; the await succeeds once both calls are confirmed.
        CountDownLatch subscribed = new CountDownLatch(2);
        mqtt.subscribe("t/s/one/j", 0, done(subscribed), hear("one"));
        // new int[2] gives QoS 0 to both topics; the listeners pair with the filters by index.
        mqtt.subscribe(new String[]{"t/s/two/j", "t/s/three/j"}, new int[2], done(subscribed), new IMqttMessageListener[]{hear("two"), hear("three")});
        assertTrue(subscribed.await(10, TimeUnit.SECONDS));

        mqtt.publish("t/s/one/j", "1".getBytes(), 0, false, null);
        // The debug send line comes before the delivery; the bracket holds the topic's third level
        // and the payload follows two spaces.
        assertEquals("sent [one]  1", heard.poll(10, TimeUnit.SECONDS));
        assertEquals("one t/s/one/j 1", heard.poll(10, TimeUnit.SECONDS));
        mqtt.publish("t/s/three/j", "3".getBytes(), 0, false, null);
        assertEquals("sent [three]  3", heard.poll(10, TimeUnit.SECONDS));
        assertEquals("three t/s/three/j 3", heard.poll(10, TimeUnit.SECONDS));

        // Both unsubscribe forms are exercised; afterwards only send lines may appear, and the
        // two-second poll confirms that no delivery followed.
        mqtt.unsubscribe("t/s/one/j");
        mqtt.unsubscribe(new String[]{"t/s/three/j"}, null);
        mqtt.publish("t/s/one/j", "again".getBytes(), 0, false, null);
        assertEquals("sent [one]  again", heard.poll(10, TimeUnit.SECONDS));
        mqtt.publish("t/s/three/j", "again".getBytes(), 0, false, null);
        assertEquals("sent [three]  again", heard.poll(10, TimeUnit.SECONDS));
        assertNull(heard.poll(2, TimeUnit.SECONDS));

        // The broker drops the link and loses every session; the timer rebuilds the client and
        // replays the recorded subscriptions.
        MqttBroker.stop();
        // Restarting on the same port with the same accounts lets the stored settings work again
        // unchanged.
        MqttBroker.start(Hosts.broker(), Hosts.USER + "@" + IotService.UserTypeID, Hosts.TOKEN, Hosts.ROBOT, Hosts.ROBOT_PASSWORD);
        long end = System.currentTimeMillis() + 30000;
        String got = null;
        // For up to 30 seconds: publish whenever the link is up, skip the send line, and stop at
        // the first delivered line.
        while (got == null && System.currentTimeMillis() < end) {
            if (mqtt.isConnected()) {
                mqtt.publish("t/s/two/j", "2".getBytes(), 0, false, null);
            }
            got = heard.poll(1, TimeUnit.SECONDS);
            // A send line is followed by one more one-second poll for the delivery itself.
            if (got != null && got.startsWith("sent")) {
                got = heard.poll(1, TimeUnit.SECONDS);
            }
        }
        // t/s/two/j was never unsubscribed, so its listener must be heard again after the replay.
        assertEquals("two t/s/two/j 2", got);
        // The "again" message sent to the unsubscribed topic before the restart must never have
        // been delivered.
        assertFalse(heard.contains("one t/s/one/j again"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void subscribingAfterUnsubscribingAllKeepsTheLink() throws Exception {
        Hosts.connect(context);
        IMqttTool mqtt = MqttTool.getInstance(context);
        // Reflection reaches two private members: a static interval, hence setLong(null, ...), and
        // the instance's recorded topic map.
        Field finish = MqttTool.class.getDeclaredField("oprationFinishInterval");
        finish.setAccessible(true);
        Field topics = MqttTool.class.getDeclaredField("allTopics");
        topics.setAccessible(true);
        mqtt.subscribe("t/f/one/j", 0, null, hear("one"));
        Thread.sleep(2500); // the timer's first check replays the subscriptions
        // A two-second interval lets it elapse well within the five-second sleep below.
        finish.setLong(null, 2000);
        try {
            Map<String, ?> all = (Map<String, ?>) topics.get(mqtt);
            // Takes every topic the map holds and unsubscribes them in one call, so only the new
            // subscribe follows.
            mqtt.unsubscribe(all.keySet().toArray(new String[0]), null);
            mqtt.subscribe(new String[]{"t/f/two/j"}, new int[1], null, new IMqttMessageListener[]{hear("two")});
            Thread.sleep(5000);
            assertTrue("the finish clock stops on subscribe", mqtt.isConnected());
        } finally {
            // Restored in finally because the field is static and would otherwise carry over to
            // later tests in the same process.
            finish.setLong(null, 30 * 1000);
        }
    }
}

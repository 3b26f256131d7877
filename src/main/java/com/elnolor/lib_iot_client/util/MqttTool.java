/*
 * Keeps one shared MQTT connection over TLS and tracks subscriptions so they survive reconnects.
 * initClient builds the Paho async client and routes incoming messages by the last topic segment,
 * and connect starts the connection and reports progress through the status listener.
 * Subscriptions go into allTopics as wrapped listeners, and unsubscribes are only marked in
 * allUnSubTopics. A one-second timer task drives the retries, resubscribes after each new
 * connection, and disconnects once a subscription window runs too long or everything has been
 * unsubscribed. The instance and its maps, timestamps and flags are shared between callers, Paho
 * callbacks and the timer thread; most entry points lock on MqttTool.class.
 */
package com.elnolor.lib_iot_client.util;

import android.content.Context;
import android.text.TextUtils;

import com.elnolor.lib_iot_client.IOTClient;
import com.elnolor.lib_iot_client.IOTClientStatus;
import com.elnolor.lib_iot_client.IOTClientStatusListener;
import com.elnolor.lib_iot_client.IotService;
import com.elnolor.lib_iot_client.UnLoginType;
import com.elnolor.lib_iot_client.api.ParamKey;
import com.elnolor.lib_iot_client.interfaces_private.RmsgDebugListener;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttMessageListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

public class MqttTool implements IMqttTool {
    private String tag = "MqttTool";
    private static Context context;
    private MqttAsyncClient client;

    /**
     * Maps each subscribed filter to the wrapped listener handed to the client. It stays in place
     * across disconn, so reSubTopics can replay every filter on the next connection.
     */
    private Map<String, IMqttMessageListener> allTopics = new HashMap<>();
    /**
     * Used as a set, with null values, of filters marked unsubscribed. Wrapped listeners check it
     * to drop messages for those filters, and disconn clears it.
     */
    private Map<String, IMqttMessageListener> allUnSubTopics = new HashMap<>();

    /**
     * Spacing, in timer ticks, between connection checks. It doubles from 1 to 2 to 4 and is reset
     * to 1 when the connection is lost.
     */
    private int periodTime = 1;
    /**
     * Holds 0 (idle or auth failure), 1 (connecting) or 2 (connected). The listener's mqConnecting
     * or mqConnected fires only when this value changes.
     */
    private int connStatus = 0;
    /**
     * Two hours in ms (7,200,000). Once this much time has passed since oprationBeginTs, the timer
     * disconnects, except on channels containing "test".
     */
    private static long oprationInterval = 1000 * 60 * 60 * 2;
    /**
     * 30,000 ms after the last unsubscribe empties allTopics, the timer disconnects.
     */
    private static long oprationFinishInterval = 30 * 1000;

    /**
     * Both timestamps use -1 to mean that window is not running. Subscribing starts the begin
     * window, and emptying allTopics starts the end window.
     */
    private long oprationBeginTs = -1;
    private long oprationEndTs = -1;

    String host;
    String clientId;
    String userName;
    String passWord;

    MyTimerTask myTimerTask;
    Timer myTimer = new Timer();
    /**
     * Separate from isConnected(): it records whether reSubTopics has already run for the current
     * connection. Setting it false makes the next connected timer tick replay all filters.
     */
    boolean isConnected = false;

    private static volatile MqttTool instance;
    private IMqttMessageListener messageArrivedListener;
    private SimpleDateFormat formatter;
    public static RmsgDebugListener debugListener;

    IMqttActionListener connectActionListener;

    IOTClientStatusListener clientStatusListener;

    public MqttTool() {
        // A GMT zone makes an elapsed millisecond count format as a duration, for example 90,000
        // ms becomes 00:01:30.
        formatter = new SimpleDateFormat("HH:mm:ss");
        formatter.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
    }

    public static IMqttTool getInstance(Context context) {
        // The application context is kept statically because the timer task and connect read login
        // status and parameters through it. Set it here before either of them runs.
        MqttTool.context = context.getApplicationContext();
        return getInstance();
    }

    /**
     * Double-checked locking on the volatile field creates one instance even when several threads
     * call this at once.
     */
    public static IMqttTool getInstance() {
        if (instance == null) {
            synchronized (MqttTool.class) {
                if (instance == null) {
                    instance = new MqttTool();
                }
            }
        }
        return instance;
    }

    @Override
    public boolean isConnected() {
        return client != null && client
                .isConnected();
    }

    /**
     * The fields are always overwritten, but if the current client has the same clientId it is
     * kept as is. Otherwise the old client is torn down and a new one is built with in-memory
     * persistence.
     */
    @Override
    public IMqttTool initClient(String host, String clientId, String userName, String passWord) {
        synchronized (MqttTool.class) {
            this.host = host;
            this.clientId = clientId;
            this.userName = userName;
            this.passWord = passWord;
            if (client != null && client.getClientId().equals(clientId)) {
                return this;
            }
            try {
                // disconnect also cancels the timer. When the timer task itself calls this method,
                // connect's callbacks start a new timer later.
                disconnect();
                client = new MqttAsyncClient(host, clientId,
                        new MemoryPersistence());
                client.setCallback(new MqttCallback() {
                    @Override
                    public void connectionLost(Throwable cause) {
                        SLog.i(tag, "connectionLost----------" + cause.getMessage());
                        cause.printStackTrace();

                        // Makes the next connection check come after one tick again instead of
                        // four.
                        periodTime = 1;
                    }

                    @Override
                    public void deliveryComplete(IMqttDeliveryToken token) {
                        try {
                            SLog.i(tag, "deliveryComplete---------"
                                    + token.isComplete() + " " + new String(token.getMessage().getPayload()));
                        } catch (MqttException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void messageArrived(String topicName, MqttMessage message) throws Exception {
                        if (debugListener != null) {
                            debugListener.onReceive(new String(message.getPayload()));
                        }
                        // Payload type is the last topic segment. "x" goes to the single listener
                        // from setMqttMessageListener, "j" fans out to the subscribed listeners
                        // matched by getMatchTopicListeners, and any other value reaches no
                        // listener here.
                        String type = getPayloadTypeFromTopic(topicName);
                        if ("x".equals(type)) {
                            if (null != messageArrivedListener) {
                                messageArrivedListener.messageArrived(topicName, message);
                            }
                        } else if ("j".equals(type)) {
                            List<IMqttMessageListener> listeners = getMatchTopicListeners(topicName);
                            for (IMqttMessageListener l : listeners) {
                                l.messageArrived(topicName, message);
                            }
                        }

                        SLog.i(tag, "messageArrived----------topicName:" + topicName
                                + " message:" + new String(message.getPayload()));
                    }
                });
            } catch (MqttException e) {
                // If creating the client fails, client stays null, so the timer's next check goes
                // down its rebuild path.
                startMyTimer(1000);
                e.printStackTrace();
                SLog.i(tag, "initClientErr-----------" + e.getMessage());
            }
        }
        return this;
    }

    @Override
    public IMqttTool setConnectCallBack(IOTClientStatusListener clientStatusListener) {
        this.clientStatusListener = clientStatusListener;
        return this;
    }

    @Override
    public IMqttTool connect(IMqttActionListener listener) {
        synchronized (MqttTool.class) {
            // While logged out, the timer is stopped and no connection is attempted.
            if (context != null) {
                if (IOTClientStatus.UNLOGIN == IOTClient.getInstance(context).GetClientStatus()) {
                    stopMyTimer();
                    return instance;
                }
            }

            this.connectActionListener = listener;
            // clientStatusListener is used without a null check, so setConnectCallBack must be
            // called before connect.
            if (1 != connStatus) {
                connStatus = 1;
                clientStatusListener.mqConnecting();
            }
            MqttConnectOptions connctOptions = new MqttConnectOptions();
            // A persistent MQTT session lets the broker keep this clientId's subscriptions between
            // connections.
            connctOptions.setCleanSession(false);
            if (!TextUtils.isEmpty(userName)) {
                connctOptions.setUserName(userName);
            }
            if (!TextUtils.isEmpty(passWord)) {
                connctOptions.setPassword(passWord.toCharArray());
            }
            // Paho reconnects on its own as well. The timer still watches the connection and
            // resubscribes once it sees a connected client with isConnected false.
            connctOptions.setAutomaticReconnect(true);
            connctOptions.setKeepAliveInterval(60);
            // This may be null if building the TLS context threw, in which case Paho uses its
            // default socket factory.
            connctOptions.setSocketFactory(createSSLSocketFactory());
            try {
                SLog.i(tag, "-------username:" + userName + " password：***");
                if (client != null) {
                    client.connect(connctOptions, null, new IMqttActionListener() {
                                @Override
                                public void onSuccess(IMqttToken asyncActionToken) {
                                    SLog.i(tag, "onSuccess----------");
                                    // The retry and watch timer runs only after a connect attempt
                                    // has finished, whether it succeeded or failed.
                                    startMyTimer(1000);

                                    if (null != connectActionListener) {
                                        connectActionListener.onSuccess(asyncActionToken);
                                    }
                                    if (2 != connStatus) {
                                        connStatus = 2;
                                        clientStatusListener.mqConnected();
                                    }
                                }

                                @Override
                                public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                                    if (null != connectActionListener) {
                                        connectActionListener.onFailure(asyncActionToken, exception);
                                    }
                                    SLog.i(tag, "onFailure----------" + exception.getMessage()
                                            + asyncActionToken.getException().getReasonCode() + "  " +
                                            "userName:" + userName + "," +
                                            "passWord:***");
                                    // Bad credentials and not authorized are the only failures
                                    // that do not restart the timer, so retries stop until
                                    // connect is called again.
                                    if (MqttException.REASON_CODE_FAILED_AUTHENTICATION == asyncActionToken.getException().getReasonCode()
                                            || MqttException.REASON_CODE_NOT_AUTHORIZED == asyncActionToken.getException().getReasonCode()) {
                                        clientStatusListener.unLogin(UnLoginType.AUTH_FAIL);
                                        connStatus = 0;
                                    } else {
                                        startMyTimer(1000);

                                    }
                                }
                            }
                    );
                } else {
                    // 1000 is not REASON_CODE_CLIENT_CONNECTED, so a missing client falls into the
                    // catch and schedules a retry.
                    throw new MqttException(1000);
                }
            } catch (MqttException e) {
                SLog.i(tag, "connectErr---------" + e.toString());

                // "Already connected" is reported as success, with a null token passed to the
                // caller's listener.
                if (e.getReasonCode() == MqttException.REASON_CODE_CLIENT_CONNECTED) {
                    if (null != connectActionListener) {
                        connectActionListener.onSuccess(null);
                    }
                    if (2 != connStatus) {
                        connStatus = 2;
                        clientStatusListener.mqConnected();
                    }

                } else {
                    startMyTimer(1000);
                }
                e.printStackTrace();

            }
            return this;
        }
    }


    @Override
    public void subscribe(String[] topicFilters, int[] qos, IMqttActionListener callback, final IMqttMessageListener[] mesageListeners) throws MqttException {
        // Each subscribe restarts the two-hour window and cancels any pending disconnect after an
        // unsubscribe.
        oprationBeginTs = System.currentTimeMillis();
        oprationEndTs = -1;

        final IMqttMessageListener[] newMesageListeners = new IMqttMessageListener[mesageListeners.length];
        for (int i = 0; i < mesageListeners.length; i++) {
            newMesageListeners[i] = wrapMessageListener(topicFilters[i], mesageListeners[i]);
        }
        // topicFilters[i] is paired with mesageListeners[i], so both must have the same length.
        // Filters are recorded even while offline so the timer can replay them.
        for (int i = 0; i < topicFilters.length; i++) {
            allTopics.put(topicFilters[i], newMesageListeners[i]);
            allUnSubTopics.remove(topicFilters[i]);
        }
        // While offline the filters are only recorded. reSubTopics sends them once the timer sees
        // a connection.
        if (isConnected()) {
            client.subscribe(topicFilters, qos, null, callback, newMesageListeners);
        }

    }

    @Override
    public void subscribe(String topicFilter, int qos, IMqttActionListener callback, final IMqttMessageListener messageListener) throws MqttException {
        oprationBeginTs = System.currentTimeMillis();
        oprationEndTs = -1;

        final IMqttMessageListener newMesageListener = wrapMessageListener(topicFilter, messageListener);
        allTopics.put(topicFilter, newMesageListener);
        allUnSubTopics.remove(topicFilter);
        if (isConnected()) {

            client.subscribe(topicFilter, qos, null, callback, newMesageListener);
        } else {
            // Forces a full resubscribe on the next connected tick, so this filter is not lost.
            isConnected = false;
        }

    }

    /**
     * Both subscribe forms hand the client this wrapper, which logs, feeds the debug listener and
     * then passes the message on.
     */
    private IMqttMessageListener wrapMessageListener(final String topicFilter, final IMqttMessageListener messageListener) {
        return new IMqttMessageListener() {
            @Override
            public void messageArrived(String topic, MqttMessage message) throws Exception {
                // Filters marked unsubscribed still reach this wrapper from the client, and it
                // drops them here before logging or delivery.
                if (MqttTool.this.allUnSubTopics.containsKey(topicFilter)) {
                    return;
                }
                if (null != message.getPayload()) {
                    SLog.i(tag, "----------消息：" + topic + "  " + new String(message.getPayload()));
                }
                if (debugListener != null) {
                    // Needs at least three topic segments whenever a debug listener is set,
                    // otherwise indexing [2] throws.
                    debugListener.onReceive("[" + topic.split("/")[2] + "]  " + new String(message.getPayload()));

                    String mqttReceiveRstr = "{\"t\":"+System.currentTimeMillis()+
                            ",\"topic\":\""+topic+"\"}";
                    debugListener.onCollect(mqttReceiveRstr);
                }
                messageListener.messageArrived(topic, message);
            }
        };
    }

    /**
     * Only the local maps change. The client keeps its subscription, and the wrapper check above
     * stops delivery.
     */
    @Override
    public void unsubscribe(String topic) throws MqttException {
        allTopics.remove(topic);
        allUnSubTopics.put(topic, null);
    }

    @Override
    public void unsubscribe(String[] topics, IMqttActionListener callback) throws MqttException {
        for (int i = 0; i < topics.length; i++) {
            allTopics.remove(topics[i]);
            allUnSubTopics.put(topics[i], null);
        }

        // When this leaves no filters, the end window starts, and the timer disconnects about 30
        // seconds later.
        if (allTopics == null || allTopics.size() == 0) {
            oprationBeginTs = -1;
            oprationEndTs = System.currentTimeMillis();
        }
    }

    @Override
    public void publish(String topic, byte[] payload, int qos, boolean retained, IMqttActionListener callback) throws MqttException {
        if (client == null) {
            return;
        }
        // The topic must have at least three segments. [2] and the second-to-last segment only
        // label the log and debug output.
        String tp[] = topic.split("/");
        String rtpc = "[" + tp[2] + "]  " + new String(payload);
        SLog.i(tag, "--------Send:" + rtpc + "  " + tp[tp.length - 2]);
        if (debugListener != null) {
            debugListener.onSend(rtpc);
        }
        client.publish(topic, payload, qos, retained, null, callback);
    }

    @Override
    public void disconnect() {
        SLog.i(tag, "disconnect--------");
        synchronized (MqttTool.class) {
            // The timer is stopped first so a tick cannot start a reconnect while the client is
            // being closed.
            stopMyTimer();
            disconn();
        }
    }


    private void disconn() {
        if (client == null) {
            return;
        }
        try {
            // Runs the local unsubscribe over the marked filters, which removes them from
            // allTopics for good before the map is reset.
            if (allUnSubTopics != null && allUnSubTopics.size() > 0) {
                AllTopicsAndListeners topicsAndListeners = getTopicsAndMessageListanerArray(allUnSubTopics);
                unsubscribe(topicsAndListeners.topics, null);
            }

            // Disconnect the client
            if (client.isConnected()) {
                // Waits up to 1000 ms for pending work before the network connection is dropped.
                client.disconnectForcibly(1000);

            }
            // Close the client
            client.close();
        } catch (MqttException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        finally {
            // Whatever happened above, the client is released and the state is reset. A running
            // timer would then rebuild the client from the stored parameters.
            client = null;
            isConnected = false;
            oprationBeginTs = -1;
            oprationEndTs = -1;
            allUnSubTopics = new HashMap<>();
        }

    }

    class MyTimerTask extends TimerTask {
        private int checkTimes = 0;

        public MyTimerTask() {

        }

        @Override
        public void run() {

            // Windows are checked before login status and backoff, so an expired window
            // disconnects even while logged out.
            if (-1 != oprationBeginTs) {
                if (!ParamKey.getParam(context, ParamKey.channel).toLowerCase().contains("test")) {
                    // Logs the elapsed time as a duration, for example 7,260,000 ms shows as
                    // 02:01:00.
                    SLog.i(tag, "-------oprationBegin time: " + formatter.format(System.currentTimeMillis() - oprationBeginTs));
                    if (System.currentTimeMillis() - oprationBeginTs > oprationInterval) {
                        disconnect();
                        return;
                    }
                }
            }
            // Set once allTopics has been emptied, by unsubscribe or by reSubTopics finding
            // nothing to replay.
            if (-1 != oprationEndTs) {
                SLog.i(tag, "-------oprationEnd time: " + formatter.format(System.currentTimeMillis() - oprationEndTs));
                if (System.currentTimeMillis() - oprationEndTs > oprationFinishInterval) {
                    disconnect();
                    return;
                }
            }

            // Skip connection checks while logged out.
            if (IOTClient.getInstance(context).GetClientStatus() == IOTClientStatus.UNLOGIN) {
                return;
            }

            // Trace with periodTime 1: tick 1 checks and sets 2, tick 2 checks and sets 4, then
            // ticks 4, 8, 12 check. connectionLost brings it back to 1.
            checkTimes++;
            if (0 == (checkTimes % periodTime)) {
                if (periodTime < 4) {
                    periodTime = periodTime * 2;
                }

                // After disconn or a failed initClient, the host and credentials are rebuilt from
                // saved parameters and the user type before reconnecting.
                if (client == null) {
                    host = "ssl://" + DataParseUtil.getMsgMqUrl(context);
                    clientId = ParamKey.getParam(context.getApplicationContext(), ParamKey.USERIDKEY)
                            + "@" + IotService.UserTypeID + "/" + ParamKey.getParam(context.getApplicationContext(), ParamKey.RESOURCEKEY);
                    userName = ParamKey.getParam(context.getApplicationContext(), ParamKey.USERIDKEY) + "@" +
                            IotService.UserTypeID;
                    passWord = ParamKey.getParam(context.getApplicationContext(), ParamKey.USERTOKENKEY);
                    initClient(host, clientId, userName, passWord).connect(connectActionListener);
                } else if (!client.isConnected()) {
                    isConnected = false;
                    SLog.i(tag, "retryConnect----------");
                    synchronized (MqttTool.class) {
                        disconn();
                    }
                    periodTime = 4;
                } else {
                    if (2 != connStatus) {
                        connStatus = 2;
                        clientStatusListener.mqConnected();
                    }
                    // The first connected tick after any reset replays every filter in allTopics.
                    if (!isConnected) {
                        isConnected = true;
                        reSubTopics();
                    }
                    SLog.i(tag, "connected----------");
                }
            }

        }

    }


    /**
     * Cancels any earlier task so only one check loop runs. The first run is one second later,
     * then every period ms.
     */
    private void startMyTimer(int period) {
        if (myTimer == null) {
            myTimer = new Timer();
        }
        if (myTimerTask != null) {
            myTimerTask.cancel();
        }
        myTimerTask = new MyTimerTask();
        myTimer.schedule(myTimerTask, 1000, period);
    }

    /**
     * A cancelled Timer cannot be reused, so both references are cleared and startMyTimer creates
     * a new one.
     */
    private void stopMyTimer() {
        if (myTimerTask != null) {
            myTimerTask.cancel();
        }
        if (myTimer != null) {
            myTimer.cancel();
        }
        myTimerTask = null;
        myTimer = null;

    }

    private void reSubTopics() {

        try {
            AllTopicsAndListeners topicsAndListeners = getTopicsAndMessageListanerArray(allTopics);
            if (null != topicsAndListeners) {
                oprationBeginTs = System.currentTimeMillis();
                oprationEndTs = -1;
                // A fresh int array is all zeros, so every replayed filter is subscribed at QoS 0.
                reSubscribe(topicsAndListeners.topics, new int[allTopics.size()]
                        , new IMqttActionListener() {
                            @Override
                            public void onSuccess(IMqttToken asyncActionToken) {
                                SLog.i(tag, "------------重订阅成功,allTopics:" + allTopics.size());
                            }

                            @Override
                            public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                                SLog.i(tag, "------------重订阅失败");
                            }
                        }, topicsAndListeners.iMqttMessageListeners);
            } else {
                // With nothing to replay, the end window starts, and the timer will disconnect
                // after 30 seconds.
                oprationBeginTs = -1;
                oprationEndTs = System.currentTimeMillis();
                SLog.i(tag, "-----------allTopics is null");
            }

        } catch (MqttException e) {
            e.printStackTrace();
        }

    }

    /**
     * The listeners come from allTopics and are already wrapped, so they are stored back as they
     * are and not wrapped again. The caller must know the client is connected, since client is not
     * checked for null.
     */
    private void reSubscribe(String[] topics, int[] qos, IMqttActionListener callback, IMqttMessageListener[] messageListener)
            throws MqttException {
        for (int i = 0; i < topics.length; i++) {
            allTopics.put(topics[i], messageListener[i]);
            allUnSubTopics.remove(topics[i]);
        }
        client.subscribe(topics, qos, null, callback, messageListener);
    }

    private class AllTopicsAndListeners {
        String[] topics;
        IMqttMessageListener[] iMqttMessageListeners;
    }

    /**
     * Returns null for an empty map. Otherwise it returns parallel arrays in the map's iteration
     * order, so topics[i] pairs with iMqttMessageListeners[i].
     */
    private AllTopicsAndListeners getTopicsAndMessageListanerArray(Map<String, IMqttMessageListener> map) {
        if (map == null || map.size() == 0) {
            return null;
        }
        AllTopicsAndListeners topicsAndListeners = new AllTopicsAndListeners();
        topicsAndListeners.topics = new String[map.size()];
        topicsAndListeners.iMqttMessageListeners = new IMqttMessageListener[map.size()];
        int i = 0;
        for (Map.Entry<String, IMqttMessageListener> entry : map.entrySet()) {
            topicsAndListeners.topics[i] = entry.getKey();
            topicsAndListeners.iMqttMessageListeners[i] = entry.getValue();
            i++;
        }
        return topicsAndListeners;
    }

    @Override
    public void setRmsgDebugListener(RmsgDebugListener listener) {
        debugListener = listener;
    }

    @Override
    public void setMqttMessageListener(IMqttMessageListener messageListener) {
        this.messageArrivedListener = messageListener;
    }

    /**
     * init with null key and trust managers uses the platform defaults. The result is null if the
     * TLS context cannot be created.
     */
    private SSLSocketFactory createSSLSocketFactory() {
        SSLSocketFactory ssfFactory = null;
        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, null, new SecureRandom());
            ssfFactory = sc.getSocketFactory();

        } catch (Exception e) {
        }
        return ssfFactory;
    }

    /**
     * Each stream is read as one X.509 certificate and stored under the aliases "0", "1" and so on
     * in an empty keystore. That keystore backs the trust manager, and the method returns null on
     * any exception.
     */
    private final SSLSocketFactory getSSLSocketFactory(InputStream... ras) {
        try {
            CertificateFactory certificatefactory = CertificateFactory.getInstance("X.509");
            KeyStore keystore = KeyStore.getInstance(KeyStore.getDefaultType());
            keystore.load(null);

            int i = 0;
            for (InputStream ra : ras) {
                keystore.setCertificateEntry(Integer.toString(i), certificatefactory.generateCertificate(ra));
                if (ra != null)
                    ra.close();
                i++;
            }

            SSLContext sslcontext = SSLContext.getInstance("TLS");
            sslcontext.init(null, new TrustManager[]{new EasyX509TrustManager(keystore)},
                    new SecureRandom());
            return sslcontext.getSocketFactory();
        } catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }


    /**
     * For "a/b/c/j" this returns "j". A topic ending in "/" would give the segment before it,
     * since split drops trailing empty strings.
     */
    private String getPayloadTypeFromTopic(String topic) {
        String[] topics = topic.split("/");
        int len = topics.length;
        return topics[len - 1];
    }

    /**
     * For "a/b/c/d/e/f/g/j" it looks up "a/b/c/d/e/+/+" and then "a/b/+/d/e/+/+", using only the
     * first seven segments. A message can reach two listeners, and topics with fewer than seven
     * segments reach none.
     */
    private List<IMqttMessageListener> getMatchTopicListeners(String topicName) {
        List<IMqttMessageListener> listeners = new ArrayList<>();
        String[] topics = topicName.split("/");
        if (topics.length >= 7) {
            topics[5] = "+";
            topics[6] = "+";
            String topic0 = "";
            for (int i = 0; i < 7; i++) {
                if (i > 0) {
                    topic0 = topic0 + "/";
                }
                topic0 = topic0 + topics[i];
            }
            if (allTopics.containsKey(topic0)) {
                listeners.add(allTopics.get(topic0));
            }


            topics[2] = "+";
            String topic1 = "";
            for (int i = 0; i < 7; i++) {
                if (i > 0) {
                    topic1 = topic1 + "/";
                }
                topic1 = topic1 + topics[i];
            }
            if (allTopics.containsKey(topic1)) {
                listeners.add(allTopics.get(topic1));
            }
        }

        return listeners;
    }
}

// Stand-in for an ng robot (a device, not rebuilt here): it connects to the message server as the
// robot, answers each request with a reply computed from it, and publishes a report when asked.
// Its topics are those of IOTMqDevice.
package standin;

import com.elnolor.lib_iot_client.util.DomUtils;

import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONObject;
import org.w3c.dom.Element;

import java.nio.charset.StandardCharsets;

public class MqttRobot {
    private final MqttAsyncClient client;
    private final String device;

    public MqttRobot(int port, String user, String password, String did, String mid, String res) throws MqttException {
        device = did + "/" + mid + "/" + res;
        client = new MqttAsyncClient("ssl://localhost:" + port, user + "/" + res, new MemoryPersistence());
        MqttConnectOptions options = new MqttConnectOptions();
        options.setUserName(user);
        options.setPassword(password.toCharArray());
        client.connect(options).waitForCompletion();
        client.subscribe("iot/p2p/+/+/+/+/" + device + "/q/+/+", 0, this::answer).waitForCompletion();
    }

    /**
     * A request iot/p2p/{name}/{user}/{type}/{res}/{device}/q/{id}/{t} is answered on
     * iot/p2p/{name}/{device}/{user}/{type}/{res}/p/{id}/{t}: XML with the request's element and
     * ret="ok", else {"ret":"ok","name","payload": the request's payload}.
     */
    private void answer(String topic, MqttMessage message) throws Exception {
        String[] s = topic.split("/");
        String request = new String(message.getPayload(), StandardCharsets.UTF_8);
        String reply;
        if ("x".equals(s[11])) {
            Element ctl = DomUtils.getInstance().xml2Element(request);
            ctl.setAttribute("ret", "ok");
            reply = DomUtils.getInstance().element2Str(ctl);
        } else {
            reply = new JSONObject().put("ret", "ok").put("name", s[2]).put("payload", request).toString();
        }
        client.publish("iot/p2p/" + s[2] + "/" + device + "/" + s[3] + "/" + s[4] + "/" + s[5] + "/p/" + s[10] + "/" + s[11],
                reply.getBytes(StandardCharsets.UTF_8), 0, false);
    }

    public void report(String name, String json) throws MqttException {
        client.publish("iot/atr/" + name + "/" + device + "/j", json.getBytes(StandardCharsets.UTF_8), 0, false);
    }

    public void close() throws MqttException {
        client.disconnect().waitForCompletion();
        client.close();
    }
}

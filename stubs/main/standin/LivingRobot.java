// Stand-in for the robots behind living (Aliyun) devices; a device is not rebuilt here. Each one
// answers a service call with what the call carried, raises an event when a test or the example
// asks, and keeps the bind token it issued when it joined the Wi-Fi.
package standin;

import com.aliyun.alink.linksdk.tmp.device.panel.PanelDevice;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class LivingRobot {
    private static final Map<String, LivingRobot> robots = new ConcurrentHashMap<>();
    private static final Map<String, String> tokens = new ConcurrentHashMap<>();

    private final String iotId;
    private final List<PanelDevice> panels = new CopyOnWriteArrayList<>();

    private LivingRobot(String iotId) {
        this.iotId = iotId;
    }

    public static LivingRobot of(String iotId) {
        return robots.computeIfAbsent(iotId, LivingRobot::new);
    }

    /**
     * Answers {"identifier", "iotId", "data": the call's args}; null for a call that is not JSON
     * with an identifier.
     */
    public String invoke(String params) {
        try {
            JSONObject call = new JSONObject(params);
            return new JSONObject().put("identifier", call.getString("identifier")).put("iotId", iotId)
                    .put("data", call.opt("args")).toString();
        } catch (JSONException e) {
            return null;
        }
    }

    public void listen(PanelDevice panel) {
        panels.add(panel);
    }

    public void forget(PanelDevice panel) {
        panels.remove(panel);
    }

    /**
     * Every panel device that listens hears {"identifier", "value"} on /thing/events.
     */
    public void raiseEvent(String identifier, JSONObject value) throws JSONException {
        String event = new JSONObject().put("identifier", identifier).put("value", value).toString();
        for (PanelDevice panel : panels) {
            panel.notifyEvent("/thing/events", event);
        }
    }

    public static String issueToken(String pk, String dn) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(pk + "/" + dn, token);
        return token;
    }

    public static String tokenOf(String pk, String dn) {
        return tokens.get(pk + "/" + dn);
    }
}

// Stand-in for a new robot's Wi-Fi access point (a device, not rebuilt here): it listens over UDP
// on 127.0.0.1:9876, takes the SSID, password and config buffer that SmartConfigUtil sends, checks
// the buffer's CRC-8, then issues its bind token (LivingRobot), registers it for the buffer's sck2
// with the app server (AppServerBridge), and answers {SN, PRODUCT_KEY, DEVICE_NAME}; without a
// product key it answers without PRODUCT_KEY.
package standin;

import com.elnolor.lib_iot_client.util.EcoCRC8;

import org.json.JSONObject;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;

public class ApRobot {
    private final DatagramSocket socket;
    public volatile String ssid;
    public volatile String password;

    public ApRobot(final String sn, final String pk, final String dn) throws Exception {
        socket = new DatagramSocket(9876, InetAddress.getByName("127.0.0.1"));
        new Thread(() -> {
            byte[] in = new byte[2048];
            while (!socket.isClosed()) {
                try {
                    DatagramPacket packet = new DatagramPacket(in, in.length);
                    socket.receive(packet);
                    byte[] p = Arrays.copyOf(in, packet.getLength());
                    int pswAt = 1 + p[0];
                    int configAt = pswAt + 1 + p[pswAt];
                    byte[] config = Base64.getMimeDecoder().decode(Arrays.copyOfRange(p, configAt, p.length));
                    String text = new String(config, 0, config.length - 1, StandardCharsets.UTF_8);
                    if (!Arrays.equals(EcoCRC8.getConfigBuffer(text), config)) {
                        continue;
                    }
                    ssid = new String(p, 1, p[0], StandardCharsets.UTF_8);
                    password = new String(p, pswAt + 1, p[pswAt], StandardCharsets.UTF_8);
                    String sck2 = new JSONObject(text).getString("sck2");
                    AppServerBridge.register(sck2, LivingRobot.issueToken(pk, dn));
                    JSONObject answer = new JSONObject().put("SN", sn).put("DEVICE_NAME", dn);
                    if (pk != null) {
                        answer.put("PRODUCT_KEY", pk);
                    }
                    byte[] out = answer.toString().getBytes(StandardCharsets.UTF_8);
                    socket.send(new DatagramPacket(out, out.length, packet.getSocketAddress()));
                } catch (Exception e) {
                    if (!socket.isClosed()) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    public void close() {
        socket.close();
    }
}

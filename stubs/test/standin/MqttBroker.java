// Stand-in for the message server: a launcher of the Moquette MQTT broker on 127.0.0.1, TLS only,
// with the key that the build makes by keytool (system property broker.jks) and a password file
// that lets in only the accounts it is given. For the tests and the example.
package standin;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Properties;

public class MqttBroker {
    private static Server server;

    /**
     * Starts the broker on the port (0: a free one) for the given user name and password pairs and
     * returns its port.
     */
    public static synchronized int start(int port, String... usersAndPasswords) throws Exception {
        if (port == 0) {
            try (ServerSocket free = new ServerSocket(0)) {
                port = free.getLocalPort();
            }
        }
        StringBuilder passwords = new StringBuilder();
        for (int i = 0; i < usersAndPasswords.length; i += 2) {
            StringBuilder sha256 = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(usersAndPasswords[i + 1].getBytes(StandardCharsets.UTF_8))) {
                sha256.append(String.format("%02x", b & 0xff));
            }
            passwords.append(usersAndPasswords[i]).append(':').append(sha256).append('\n');
        }
        File passwordFile = File.createTempFile("broker", ".passwords");
        passwordFile.deleteOnExit();
        Files.write(passwordFile.toPath(), passwords.toString().getBytes(StandardCharsets.UTF_8));

        Properties props = new Properties();
        props.setProperty("host", "127.0.0.1");
        props.setProperty("port", "disabled");
        props.setProperty("ssl_port", String.valueOf(port));
        props.setProperty("jks_path", System.getProperty("broker.jks"));
        props.setProperty("key_store_password", "changeit");
        props.setProperty("key_manager_password", "changeit");
        props.setProperty("persistence_enabled", "false");
        props.setProperty("telemetry_enabled", "false");
        props.setProperty("password_file", passwordFile.getAbsolutePath());
        props.setProperty("allow_anonymous", "false");
        server = new Server();
        server.startServer(new MemoryConfig(props));
        return port;
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stopServer();
            server = null;
        }
    }
}

/*
 * Sends Wi-Fi credentials to a device's access point and reports the reply through the two
 * abstract callbacks, which a subclass implements. ScpaJavaInit must run first, since it sets the
 * address and port that the sending thread reads. ScpaJavaSartAPSend builds the packet and starts
 * one background thread, and ScpaJavaExit ends it. The volatile socket field is the shared token:
 * a thread keeps going and reports only while the field still holds its own socket, so a newer
 * send or an exit silences an older one.
 */
package com.elnolor.lib_iot_client.smartconfigv5.jni;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;

/**
 * The exchange with a robot's access point, over UDP. The packet is: one byte of SSID length, the
 * SSID's bytes, one byte of password length, the password's bytes, then the config buffer as
 * text. It is sent once a second until the robot answers or the time runs out; the answer comes to
 * ScpaJavaOnResult(2, 2, Base64 of the answer), running out of time to ScpaJavaOnResult(2, 1, ...).
 * The system property lib_iot_client.ap_host, when set, takes the place of the address given to
 * ScpaJavaInit.
 */
public abstract class SmartConfigUtil {
    /**
     * Set by ScpaJavaInit; if the lookup throws, the exception is only printed and both this and
     * apPort keep their previous values.
     */
    private InetAddress apAddress;
    private int apPort;
    /**
     * Socket of the current exchange, or null after ScpaJavaExit; volatile so the sending thread
     * sees a replacement or the null at its next loop check.
     */
    private volatile DatagramSocket socket;

    public void ScpaJavaInit(String ip, int port) {
        try {
            // getProperty returns ip only when the property is unset, so a set property always
            // wins over the argument.
            apAddress = InetAddress.getByName(System.getProperty("lib_iot_client.ap_host", ip));
            apPort = port;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * ssidLen and pswLen are byte counts written as single bytes, so only their low 8 bits go on
     * the wire; each must not exceed its string's getBytes length, or write throws
     * IndexOutOfBoundsException. Example: ssid "home" with ssidLen 4 gives the byte 4 followed by
     * the four bytes of "home".
     */
    public void ScpaJavaSartAPSend(String ssid, String password, int ssidLen, int pswLen, final int durationSeconds, String configBuff) {
        ByteArrayOutputStream packet = new ByteArrayOutputStream();
        packet.write(ssidLen);
        packet.write(ssid.getBytes(), 0, ssidLen);
        packet.write(pswLen);
        // With pswLen 0 the password is never read, so it may then be null.
        if (pswLen > 0) {
            packet.write(password.getBytes(), 0, pswLen);
        }
        // Characters outside ASCII are replaced by the charset's replacement byte.
        byte[] config = configBuff.getBytes(StandardCharsets.US_ASCII);
        packet.write(config, 0, config.length);
        final byte[] data = packet.toByteArray();
        final DatagramSocket s;
        try {
            s = new DatagramSocket();
            // The one-second receive timeout sets the resend period: each loop sends, then waits
            // up to a second for an answer.
            s.setSoTimeout(1000);
        } catch (SocketException e) {
            // A socket that cannot be opened is reported at once with err 4, on the caller's
            // thread, and nothing is sent.
            ScpaJavaOnResult(2, 4, e.toString());
            return;
        }
        // Publishing s supersedes any earlier exchange: the earlier thread sees that the field no
        // longer holds its socket, stops without reporting, and closes its socket in its own
        // finally.
        socket = s;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Example: durationSeconds 5 gives a five-second window, about five sends one
                // second apart; 0 or less skips the loop entirely and reports err 1 at once.
                long end = System.currentTimeMillis() + durationSeconds * 1000L;
                // One 2048-byte buffer is reused; a longer datagram is cut to 2048 bytes by
                // receive.
                DatagramPacket answer = new DatagramPacket(new byte[2048], 2048);
                try {
                    while (socket == s && System.currentTimeMillis() < end) {
                        s.send(new DatagramPacket(data, data.length, apAddress, apPort));
                        try {
                            s.receive(answer);
                            // Only answer.getLength() bytes are encoded, not the whole buffer; the
                            // first datagram that arrives ends the exchange.
                            ScpaJavaOnResult(2, 2, Base64.encodeToString(answer.getData(), 0, answer.getLength(), Base64.NO_WRAP));
                            return;
                        } catch (SocketTimeoutException e) {
                            // no answer yet: send again
                        }
                    }
                    // Reached on timeout, or when the exchange was replaced or exited; only a
                    // still-current exchange reports err 1.
                    if (socket == s) {
                        ScpaJavaOnResult(2, 1, "no answer from the access point");
                    }
                } catch (Exception e) {
                    // A send error lands here, and so does the SocketException that ScpaJavaExit's
                    // close raises in a blocked receive; the identity check keeps the latter
                    // silent because the field was already cleared.
                    if (socket == s) {
                        ScpaJavaOnResult(2, 4, e.toString());
                    }
                } finally {
                    // finally covers every exit, including the early return after an answer; a
                    // second close, from ScpaJavaExit, has no effect on a closed socket.
                    s.close();
                }
            }
        }).start();
    }

    /**
     * Stops the exchange; the robot's answer, if it has not come yet, is no longer heard.
     */
    public void ScpaJavaExit() {
        // The field is cleared before the close, so the thread woken by the close finds itself no
        // longer current and reports nothing.
        DatagramSocket s = socket;
        socket = null;
        if (s != null) {
            s.close();
        }
        // ScpaJavaOnExit runs on every call, even when no exchange was ever started.
        ScpaJavaOnExit();
    }

    public abstract void ScpaJavaOnResult(int flag, int err, String msg);

    public abstract void ScpaJavaOnExit();
}

/*
 * Builds a buffer of a text's bytes plus a one-byte checksum, computed bit by bit without a lookup
 * table.
 */
package com.elnolor.lib_iot_client.util;

import java.nio.charset.StandardCharsets;

public class EcoCRC8 {
    /**
     * The text's UTF-8 bytes followed by their CRC-8 (polynomial 0x07, initial value 0).
     */
    public static byte[] getConfigBuffer(String text) {
        byte[] data = text.getBytes(StandardCharsets.UTF_8);
        // Empty text gives a one-byte buffer holding 0.
        byte[] buffer = new byte[data.length + 1];
        int crc = 0;
        for (int i = 0; i < data.length; i++) {
            buffer[i] = data[i];
            crc ^= data[i] & 0xff;
            for (int bit = 0; bit < 8; bit++) {
                // A set top bit is shifted out and 0x07 is XORed in; the mask keeps crc in 0..255.
                // Example: input byte 0x01 reaches 0x80 after seven shifts, and the eighth yields
                // the checksum 0x07.
                crc = (crc & 0x80) != 0 ? ((crc << 1) ^ 0x07) & 0xff : (crc << 1) & 0xff;
            }
        }
        buffer[data.length] = (byte) crc;
        return buffer;
    }
}

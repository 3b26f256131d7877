/*
 * Loads a class-path resource as UTF-8 text.
 */
package com.elnolor.lib_iot_client.util;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class FileUtil {
    /**
     * Reads the resource that ships beside cls; null when it is missing or unreadable.
     */
    public static String inputStreamToString(Class<?> cls, String name, Context context) {
        // name resolves relative to cls's package unless it starts with a slash; context is
        // unused; try-with-resources closes the stream on every path.
        try (InputStream in = cls.getResourceAsStream(name)) {
            if (in == null) {
                return null;
            }
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}

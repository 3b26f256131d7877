/*
 * Joins stored settings into connection strings; ParamKey is read on every call, so a changed
 * setting takes effect at the next call.
 */
package com.elnolor.lib_iot_client.util;

import android.content.Context;

import com.elnolor.lib_iot_client.api.ParamKey;

public class DataParseUtil {
    /**
     * The message server's "host:port", from the stored BESTRMSGIPKEY and BESTRMSGPORTKEY.
     */
    public static String getMsgMqUrl(Context context) {
        return ParamKey.getParam(context, ParamKey.BESTRMSGIPKEY) + ":" + ParamKey.getParam(context, ParamKey.BESTRMSGPORTKEY);
    }
}

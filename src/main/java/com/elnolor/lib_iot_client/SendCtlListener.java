/*
 * Receives an XML control's answer parsed into an Element, or an error number with its text.
 */
package com.elnolor.lib_iot_client;

import org.w3c.dom.Element;

public interface SendCtlListener {
    void onReceiveCtl(Element msg);

    void onErr(int errno, String error);
}

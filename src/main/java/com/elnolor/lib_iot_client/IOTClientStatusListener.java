/*
 * Three callbacks: while connecting, once connected, and on losing login, with an UnLoginType
 * reason.
 */
package com.elnolor.lib_iot_client;

/**
 * Hears the state of the link to the message server.
 */
public interface IOTClientStatusListener {
    void mqConnecting();

    void mqConnected();

    void unLogin(UnLoginType type);
}

/*
 * A plain data holder with public fields and no logic. Every field is a server address string, and
 * the class sets no defaults, so any field left unfilled stays null.
 */
package com.elnolor.lib_iot_client;

/**
 * A country's server addresses, read from app_config_domain.json by IOTCountryLB.
 */
public class IOTCountryDomain {
    public String USERS_HTTPS;
    public String lg_https;
    public String ne_https;
    public String download_https;
    public String iot_https;
    public String MessageNew;
    public String msg_mq;
    public String lb;
    public String AppServer_https;
}

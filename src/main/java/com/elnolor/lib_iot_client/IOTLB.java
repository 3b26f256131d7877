/*
 * Lists the known country entries. Each constant wraps one IOTCountryLB, created once when the
 * enum class loads.
 */
package com.elnolor.lib_iot_client;

public enum IOTLB {
    LB_China(new IOTCountryLB("China", "lb.cn.example.com", "CN"));

    private IOTCountryLB value;

    IOTLB(IOTCountryLB value) {
        this.value = value;
    }

    public IOTCountryLB getValue() {
        return value;
    }
}

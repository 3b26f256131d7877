/*
 * Test helper that turns every callback into one line of text on a single thread-safe queue, so a
 * test can wait for the next event and compare it in arrival order.
 */
package com.elnolor.lib_iot_client;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Collects what a device hands back: answers, reports and errors, as text.
 */
public class Answers implements IOTResponseListener<IOTPayload<String>>, IOTReportListener {
    /**
     * Unbounded, so add never blocks the callback's thread.
     */
    private final BlockingQueue<String> heard = new LinkedBlockingQueue<>();

    public String next(long seconds) throws InterruptedException {
        // null when nothing arrives in time; 0 seconds checks without waiting, which tests use to
        // prove silence.
        return heard.poll(seconds, TimeUnit.SECONDS);
    }

    @Override
    public void onResponse(IOTPayload<String> response) {
        heard.add(response.getPayloadType() + " " + response.getPayload());
    }

    @Override
    public void onErr(int errno, String error) {
        // Only the number is kept, so assertions compare against ErrCode fields.
        heard.add("err " + errno);
    }

    @Override
    public void onReceivePayload(String name, IOTPayload<String> payload) {
        heard.add("report " + name + " " + payload.getPayloadType() + " " + payload.getPayload());
    }
}

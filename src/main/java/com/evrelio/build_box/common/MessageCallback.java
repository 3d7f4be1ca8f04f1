package com.evrelio.build_box.common;

/**
 * Notify the callback
 */
public interface MessageCallback {

    /**
     * Implementations receive each message together with the ip string of its source.
     */
    void messageReceived(String ip, String message);

}

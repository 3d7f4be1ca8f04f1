/*
 * Holds one process-wide MessageCallback that can be replaced at any time; reading it before any
 * set installs a default that only prints a notice.
 */
package com.evrelio.build_box.config;

import com.evrelio.build_box.common.MessageCallback;

public class CallbackConfig {

    private static MessageCallback messageCallback;

    public static void setMessageCallback(MessageCallback callback) {
        messageCallback = callback;
    }

    public static MessageCallback getMessageCallback() {
        if (messageCallback == null) {
            // The second null check keeps two racing readers from each creating a default.
            synchronized (MessageCallback.class) {
                if (messageCallback == null) {
                    messageCallback = new MessageCallback() {

                        @Override
                        public void messageReceived(String ip, String message) {
                            System.out.println("无回调函数类，请先implements MessageCallback");
                        }
                    };
                }
            }
        }
        return messageCallback;
    }


    private CallbackConfig(){
    }
}

/*
 * Callback interface whose single method receives a sender string and a content string.
 */
package com.jm.ui.sms;

public interface ReceiveSmsMessageListener {

    void onReceive(String sender, String content);

}

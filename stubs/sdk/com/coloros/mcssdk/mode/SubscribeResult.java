// Stand-in for OPPO push's SubscribeResult: one alias or tag the push server accepted.
package com.coloros.mcssdk.mode;

public class SubscribeResult {

    private final String content;

    public SubscribeResult(String content) {
        this.content = content;
    }
}

// Stand-in for the Honor push SDK's message type (com.hihonor.mcs:push is not on Maven Central).
// Carries the pass-through data string of one push.
package com.hihonor.push.sdk;

public class HonorPushDataMsg {
    private final String data;

    public HonorPushDataMsg(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }
}

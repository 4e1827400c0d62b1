// Stand-in for React Native's Dynamic: a bridged argument whose JS type is known only at the call.
package com.facebook.react.bridge;

public interface Dynamic {
    boolean isNull();

    boolean asBoolean();

    int asInt();

    String asString();

    ReadableType getType();
}

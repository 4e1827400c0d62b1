// Stand-in for React Native's WritableNativeMap: on a JVM there is no native side, so it is a
// Java-held map.
package com.facebook.react.bridge;

public class WritableNativeMap extends JavaOnlyMap {
}

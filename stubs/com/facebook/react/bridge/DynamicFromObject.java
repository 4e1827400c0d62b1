// Stand-in for React Native's DynamicFromObject: a Dynamic over a plain value (JS numbers as Double).
package com.facebook.react.bridge;

public class DynamicFromObject implements Dynamic {
    private final Object value;

    public DynamicFromObject(Object value) {
        this.value = value;
    }

    @Override public boolean isNull() { return value == null; }
    @Override public boolean asBoolean() { return (Boolean) value; }
    @Override public int asInt() { return ((Number) value).intValue(); }
    @Override public String asString() { return (String) value; }
    @Override public ReadableType getType() { return JavaOnlyArray.typeOf(value); }
}

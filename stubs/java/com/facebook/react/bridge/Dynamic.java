// Stand-in for React Native's Dynamic: one bridge value of a type known only at run time.
package com.facebook.react.bridge;

public interface Dynamic {
    boolean isNull();

    boolean asBoolean();

    double asDouble();

    int asInt();

    String asString();

    ReadableArray asArray();

    ReadableMap asMap();

    ReadableType getType();

    void recycle();
}

// Stand-in for React Native's ReadableMap.
package com.facebook.react.bridge;

/**
 * It lacks hasKey and isNull, which the real ReadableMap has.
 */
public interface ReadableMap {
    ReadableMapKeySetIterator keySetIterator();

    ReadableType getType(String name);

    boolean getBoolean(String name);

    double getDouble(String name);

    int getInt(String name);

    String getString(String name);

    ReadableMap getMap(String name);

    ReadableArray getArray(String name);
}

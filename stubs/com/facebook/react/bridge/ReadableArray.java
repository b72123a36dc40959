// Stand-in for React Native's ReadableArray.
package com.facebook.react.bridge;

/**
 * The real ReadableArray also has getInt and isNull.
 */
public interface ReadableArray {
    int size();

    ReadableType getType(int index);

    boolean getBoolean(int index);

    double getDouble(int index);

    String getString(int index);

    ReadableMap getMap(int index);

    ReadableArray getArray(int index);
}

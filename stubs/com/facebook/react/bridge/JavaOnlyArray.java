// Stand-in for React Native's JavaOnlyArray: a list of JavaScript values held in Java.
package com.facebook.react.bridge;

import java.util.Arrays;
import java.util.List;

/**
 * Read-only here: unlike React Native's JavaOnlyArray, it has no push methods and no getInt.
 */
public class JavaOnlyArray implements ReadableArray {
    private final List<Object> backingList;

    private JavaOnlyArray(List<Object> values) {
        backingList = values;
    }

    public static JavaOnlyArray of(Object... values) {
        return new JavaOnlyArray(Arrays.asList(values));
    }

    @Override
    public int size() {
        return backingList.size();
    }

    @Override
    public ReadableType getType(int index) {
        return JavaOnlyMap.typeOf(backingList.get(index));
    }

    @Override
    public boolean getBoolean(int index) {
        return (Boolean) backingList.get(index);
    }

    @Override
    public double getDouble(int index) {
        return ((Number) backingList.get(index)).doubleValue();
    }

    @Override
    public String getString(int index) {
        return (String) backingList.get(index);
    }

    @Override
    public ReadableMap getMap(int index) {
        return (ReadableMap) backingList.get(index);
    }

    @Override
    public ReadableArray getArray(int index) {
        return (ReadableArray) backingList.get(index);
    }

    @Override
    public String toString() {
        return backingList.toString();
    }
}

/*
 * Converts React Native readable maps and arrays into Android Bundles, recursing so each nested
 * map or array becomes a child Bundle. Arrays become Bundles keyed by index strings "0", "1" and
 * so on, and null values are skipped, so their keys are absent. objToBundle builds a Bundle from
 * alternating key and value arguments.
 */
package com.core;

import android.os.Bundle;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;

import java.util.Locale;

public class BundleConverter {

    public static Bundle toBundle(final ReadableMap readableMap) {
        Bundle bundle = new Bundle();
        ReadableMapKeySetIterator iterator = readableMap.keySetIterator();
        while (iterator.hasNextKey()) {
            String key = iterator.nextKey();
            switch (readableMap.getType(key)) {
                // Null values add no key, so readers of the Bundle cannot tell a null from a
                // missing entry.
                case Null:

                    break;
                case Boolean:
                    bundle.putBoolean(key, readableMap.getBoolean(key));
                    break;
                case Number:
                    // double and integer are indistinguishable, so try int first
                    putNumber(bundle, readableMap, key);
                    break;
                case String:
                    bundle.putString(key, readableMap.getString(key));
                    break;
                case Map:
                    bundle.putBundle(key, toBundle(readableMap.getMap(key)));
                    break;
                case Array:
                    bundle.putBundle(key, toBundle(readableMap.getArray(key)));
                    break;
            }
        }
        return bundle;
    }

    /**
     * Stores an int when getInt gives the whole value. A fraction, or a number out of int range,
     * is written as the double.
     */
    private static void putNumber(Bundle bundle, final ReadableMap readableMap, String key) {
        try {
            int value = readableMap.getInt(key);
            // Example: 3.0 gives 3 from getInt and compares equal, so an int is stored; for 2.5 no
            // int can equal it, so the check throws and the catch stores the double.
            if (value != readableMap.getDouble(key)) throw new ArithmeticException(key);
            bundle.putInt(key, value);
        }catch (Exception e){
            bundle.putDouble(key, readableMap.getDouble(key));
        }
    }

    public static Bundle toBundle(final ReadableArray readableArray) {
        Bundle bundle = new Bundle();
        for (int i = 0; i < readableArray.size(); i++) {
            String key = String.valueOf(i);
            switch (readableArray.getType(i)) {
                case Null:

                    break;
                case Boolean:
                    bundle.putBoolean(key, readableArray.getBoolean(i));
                    break;
                case Number:
                    // Unlike map values, array numbers are always stored as doubles, so 3 in an
                    // array reads back as 3.0.
                    bundle.putDouble(key, readableArray.getDouble(i));
                    break;
                case String:
                    bundle.putString(key, readableArray.getString(i));
                    break;
                case Map:
                    bundle.putBundle(key, toBundle(readableArray.getMap(i)));
                    break;
                case Array:
                    bundle.putBundle(key, toBundle(readableArray.getArray(i)));
                    break;
            }
        }
        return bundle;
    }

    public static Bundle objToBundle(Object... params) {
        // Null, empty or odd-length input returns null instead of a partial Bundle.
        if(params == null || params.length == 0 || params.length%2 > 0) return null;
        Bundle ret = new Bundle();
        for (int i = 0; i < params.length; i += 2) {
            String key = params[i].toString();
            Object val = params[i + 1];
            // Dispatch is by the value's simple class name, so only String, Boolean, Integer,
            // Double and Float get typed entries; anything else, such as Long, is stored via
            // toString. Example: ("a", 1, "b", true) gives a=1.0 as a double and b=true.
            String typeName = val.getClass().getSimpleName();
            switch (typeName.toLowerCase(Locale.ROOT)){
                case "string":
                    ret.putString(key, (String) val);
                    break;
                case "boolean":
                    ret.putBoolean(key, (Boolean) val);
                    break;
                case "integer":
                case "double":
                case "float":
                    ret.putDouble(key, ((Number) val).doubleValue());
                    break;
                default:
                    ret.putString(key, val.toString());
            }
        }
        return ret;
    }
}

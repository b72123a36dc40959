/*
 * Shared helpers; Collection builds a string-keyed map from varargs.
 */
package com.alrenor.util;

import java.util.HashMap;
import java.util.Map;

public class Helper {

    public static class Collection {

        /**
         * Takes alternating keys and values.
         */
        public static Map<String, Object> newHashMap(Object... keysAndValues) {
            Map<String, Object> map = new HashMap<>();
            // Needs an even count and non-null keys, since each key goes through toString and each
            // value is read at i + 1.
            for (int i = 0; i < keysAndValues.length; i += 2) {
                map.put(keysAndValues[i].toString(), keysAndValues[i + 1]);
            }
            return map;
        }
    }
}

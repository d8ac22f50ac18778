/*
 * Helpers for building maps from key-value pairs. initialCapacity gives a hash map capacity that
 * holds the expected number of entries without rehashing at the default load factor of 0.75.
 */
package collections;

import java.util.Map;

import tuples.KeyValuePair;

public final class MapBuilders {
    public static int initialCapacity(int expectedSize) {
        if (expectedSize < 3) {
            return expectedSize + 1;
        }
        if (expectedSize < (1 << 30)) {
            return (int) ((expectedSize / 0.75f) + 1.0f);
        }
        return Integer.MAX_VALUE;
    }

    public static void putAll(Map map, KeyValuePair[] pairs) {
        for (KeyValuePair pair : pairs) {
            map.put(pair.first, pair.second);
        }
    }
}

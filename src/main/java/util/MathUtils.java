/*
 * Integer helpers: clamp holds a value within 0..max.
 */
package util;

public final class MathUtils {
    public static int clamp(int value, int max) {
        if (value < 0) {
            return 0;
        }
        return Math.min(value, max);
    }
}

/*
 * Null-safe equality: two nulls are equal, and otherwise the first value's equals decides.
 */
package l1;

public final class h_2 {
    public static boolean a(Object first, Object second) {
        return first == null ? second == null : first.equals(second);
    }
}

/*
 * List helpers: W gives the first element, or null for an empty list.
 */
package a1;

import java.util.List;

public final class e_2 {
    public static Object W(List list) {
        return list.isEmpty() ? null : list.get(0);
    }
}

/*
 * The shared empty list that stands in for a missing list argument.
 */
package collections;

import java.util.Collections;
import java.util.List;

public final class ListDefaults {
    public static final List EMPTY = Collections.emptyList();
}

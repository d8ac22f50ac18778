/*
 * Stand-in for the device's window-layout source (its fold and hinge sensors). It keeps the
 * consumers given to it, hands each the window's current layout at once (no display features
 * here) and later every layout that report passes on.
 */
package window;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import util.ValueConsumer;

public final class WindowLayoutSource {
    public static final List<ValueConsumer> consumers = new ArrayList<>();

    public static void addConsumer(ValueConsumer consumer) {
        consumers.add(consumer);
        consumer.accept(new LayoutInfo(Collections.emptyList()));
    }

    public static void report(LayoutInfo info) {
        for (ValueConsumer consumer : new ArrayList<>(consumers)) {
            consumer.accept(info);
        }
    }
}

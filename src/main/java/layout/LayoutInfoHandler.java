/*
 * Hands each window layout to every consumer registered with it.
 */
package layout;

import java.util.ArrayList;
import java.util.List;

import util.ValueConsumer;
import window.LayoutInfo;

/**
 * Passes each layout to its consumers in the order they were added; FlutterHostView adds one that
 * sends display features to the engine.
 */
public final class LayoutInfoHandler implements LayoutInfoListener {
    public final List<ValueConsumer> consumers = new ArrayList<>();

    public void addConsumer(ValueConsumer consumer) {
        consumers.add(consumer);
    }

    @Override
    public void handleLayoutInfo(LayoutInfo info) {
        for (ValueConsumer consumer : consumers) {
            consumer.accept(info);
        }
    }
}

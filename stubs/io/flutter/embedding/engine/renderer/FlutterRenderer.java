/*
 * Stand-in for the engine's renderer. It keeps the display listeners that it is given, and
 * onFrameDisplayed tells each, over a copy so that a listener may remove itself, that a frame is
 * displayed.
 */
package io.flutter.embedding.engine.renderer;

import java.util.ArrayList;
import java.util.List;

public class FlutterRenderer {
    public final List<FlutterUiDisplayListener> listeners = new ArrayList<>();

    public void addIsDisplayingFlutterUiListener(FlutterUiDisplayListener listener) {
        listeners.add(listener);
    }

    public void removeIsDisplayingFlutterUiListener(FlutterUiDisplayListener listener) {
        listeners.remove(listener);
    }

    public void onFrameDisplayed() {
        for (FlutterUiDisplayListener listener : new ArrayList<>(listeners)) {
            listener.onFlutterUiDisplayed();
        }
    }
}

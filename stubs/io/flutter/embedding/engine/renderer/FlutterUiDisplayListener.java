/*
 * Stand-in for the engine's display listener: onFlutterUiNoLongerDisplayed when the Flutter UI is
 * no longer displayed, onFlutterUiDisplayed when a frame is displayed.
 */
package io.flutter.embedding.engine.renderer;

public interface FlutterUiDisplayListener {
    void onFlutterUiNoLongerDisplayed();

    void onFlutterUiDisplayed();
}

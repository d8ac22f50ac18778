/*
 * Stand-in for the engine's display listener: a() when the Flutter UI is no longer displayed,
 * b() when a frame is displayed.
 */
package io.flutter.embedding.engine.renderer;

public interface FlutterUiDisplayListener {
    void a();

    void b();
}

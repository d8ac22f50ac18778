/*
 * Receives the engine's answer to a key event: whether the Flutter side handled it.
 */
package app.platform.bridge;

public interface KeyResponseCallback {
    void onResponse(boolean handled);
}

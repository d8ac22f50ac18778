/*
 * Stand-in for the engine's accessibility bridge: its channel to the engine, the content resolver,
 * the accessibility feature flags and whether it was released. It follows transition_animation_scale through a SettingsObserver in mode 2, which it
 * applies once at the start.
 */
package io.flutter.view;

import android.content.ContentResolver;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import app.platform.bridge.SettingsObserver;

import io.flutter.embedding.engine.FlutterJNI;

public class AccessibilityBridge {
    public static final class AccessibilityChannel {
        public final FlutterJNI flutterJNI;

        public AccessibilityChannel(FlutterJNI flutterJNI) {
            this.flutterJNI = flutterJNI;
        }
    }

    public final AccessibilityChannel accessibilityChannel;
    public final ContentResolver contentResolver;
    public int accessibilityFeatureFlags;
    public boolean isReleased;

    public AccessibilityBridge(ContentResolver resolver, FlutterJNI engine) {
        this.accessibilityChannel = new AccessibilityChannel(engine);
        this.contentResolver = resolver;
        SettingsObserver observer = new SettingsObserver(this, new Handler(Looper.getMainLooper()), 2);
        resolver.registerContentObserver(Settings.Global.getUriFor("transition_animation_scale"), false, observer);
        observer.onChange(false);
    }
}

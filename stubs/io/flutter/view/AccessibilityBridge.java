/*
 * Stand-in for the engine's accessibility bridge. b is its channel to the engine (h, the
 * FlutterJNI), f the content resolver, l the accessibility feature flags and u whether it was
 * released. It follows transition_animation_scale through a SettingsObserver in mode 2, which it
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
    public static final class Channel {
        public final FlutterJNI h;

        public Channel(FlutterJNI h) {
            this.h = h;
        }
    }

    public final Channel b;
    public final ContentResolver f;
    public int l;
    public boolean u;

    public AccessibilityBridge(ContentResolver resolver, FlutterJNI engine) {
        this.b = new Channel(engine);
        this.f = resolver;
        SettingsObserver observer = new SettingsObserver(this, new Handler(Looper.getMainLooper()), 2);
        resolver.registerContentObserver(Settings.Global.getUriFor("transition_animation_scale"), false, observer);
        observer.onChange(false);
    }
}

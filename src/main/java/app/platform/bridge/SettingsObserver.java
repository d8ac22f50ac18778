/*
 * One ContentObserver type serves three receivers, chosen by mode. Mode 0 makes a FlutterHostView
 * resend its settings, mode 1 re-queries a suggestion adapter's cursor, and mode 2 updates an
 * accessibility bridge's feature flags and pushes them to the engine. Modes 0 and 1 act in
 * onChange(boolean). Every other mode forwards from there to onChange(boolean, Uri) with a null
 * Uri, where only mode 2 acts.
 */
package app.platform.bridge;

import adapter.CursorListAdapter;

import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;

import io.flutter.view.AccessibilityBridge;

import widget.SuggestionListAdapter;

public final class SettingsObserver extends ContentObserver {
    public final int mode;
    public final Object target;

    public SettingsObserver(Object target, Handler handler, int mode) {
        super(handler);
        this.mode = mode;
        this.target = target;
    }

    @Override
    public boolean deliverSelfNotifications() {
        // Modes 0 and 1 also receive changes that their own process caused; other modes keep the
        // ContentObserver default.
        switch (this.mode) {
            case 0:
                return true;
            case 1:
                return true;
            default:
                return super.deliverSelfNotifications();
        }
    }

    @Override
    public final void onChange(boolean selfChange) {
        switch (this.mode) {
            case 0:
                super.onChange(selfChange);
                FlutterHostView view = (FlutterHostView) this.target;
                // With no engine attached there is nothing to send to, so the change is dropped.
                if (view.engine != null) {
                    view.sendSettings();
                }
                return;
            case 1:
                // Re-query the adapter's cursor when auto-requery is enabled.
                CursorListAdapter cursorAdapter = (SuggestionListAdapter) this.target;
                if (cursorAdapter.autoRequery) {
                    Cursor cursor = cursorAdapter.cursor;
                    if (cursor != null && !cursor.isClosed()) {
                        // dataValid takes the result of requery; a null or closed cursor is left
                        // as it was.
                        cursorAdapter.dataValid = cursorAdapter.cursor.requery();
                    }
                }
                return;
            default:
                onChange(selfChange, null);
                return;
        }
    }

    public SettingsObserver(SuggestionListAdapter adapter) {
        // Mode 1 is fixed here. new Handler() binds to the calling thread's Looper, so this
        // constructor must run on a thread that has one.
        super(new Handler());
        this.mode = 1;
        this.target = adapter;
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        switch (this.mode) {
            case 2:
                AccessibilityBridge bridge = (AccessibilityBridge) this.target;
                if (bridge.isReleased) {
                    return;
                }
                // Flag 4 follows whether the transition animation scale is zero.
                if (Settings.Global.getFloat(bridge.contentResolver, "transition_animation_scale", 1.0f) == 0.0f) {
                    bridge.accessibilityFeatureFlags |= 4;
                } else {
                    // Only bit 4 is cleared. For example, flags 6 become 2 here, while the set
                    // branch leaves 6 as 6.
                    bridge.accessibilityFeatureFlags &= ~4;
                }
                bridge.accessibilityChannel.flutterJNI.setAccessibilityFeatures(bridge.accessibilityFeatureFlags);
                return;
            default:
                super.onChange(selfChange, uri);
                return;
        }
    }
}

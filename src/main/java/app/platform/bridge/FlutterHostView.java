/*
 * The view that Flutter renders into. Attached to the engine, it sends the system settings the
 * Flutter side reads and sends them again when they change, makes the accessibility bridge, and
 * passes the device's window layouts on to the engine as display features. Key events go to the
 * engine first; a key that the Flutter side leaves unhandled goes on to Android's own dispatch.
 * While platform views need it, the host shows frames through a temporary ImageRenderView, removed
 * again after the first frame that the engine displays once reverted.
 */
package app.platform.bridge;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.hardware.HardwareBuffer;
import android.media.ImageReader;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import compat.CompletionTask;

import io.flutter.embedding.engine.FlutterJNI;
import io.flutter.view.AccessibilityBridge;

import java.util.HashMap;
import java.util.Map;

import layout.LayoutInfoHandler;

import org.json.JSONObject;

import window.LayoutInfo;
import window.WindowLayoutSource;

public final class FlutterHostView extends FrameLayout {
    public FlutterJNI engine;
    public View renderSurface;
    public ImageRenderView imageView;

    public FlutterHostView(Context context) {
        super(context);
        renderSurface = new SurfaceView(context);
        addView(renderSurface);
    }

    public void attachToFlutterEngine(FlutterJNI flutterEngine) {
        engine = flutterEngine;
        Handler handler = new Handler(Looper.getMainLooper());
        ContentResolver resolver = getContext().getContentResolver();
        SettingsObserver settingsObserver = new SettingsObserver(this, handler, 0);
        resolver.registerContentObserver(Settings.System.getUriFor(Settings.System.FONT_SCALE), false, settingsObserver);
        resolver.registerContentObserver(Settings.System.getUriFor(Settings.System.TIME_12_24), false, settingsObserver);
        sendSettings();
        new AccessibilityBridge(resolver, flutterEngine);
        LayoutInfoHandler layoutHandler = new LayoutInfoHandler();
        layoutHandler.addConsumer(new ConsumerAdapter(0, this));
        WindowLayoutSource.addConsumer(new ConsumerAdapter(1, layoutHandler));
    }

    public void sendSettings() {
        Configuration configuration = getResources().getConfiguration();
        boolean dark = (configuration.uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
        Map<String, Object> message = new HashMap<>();
        message.put("textScaleFactor", configuration.fontScale);
        message.put("alwaysUse24HourFormat", DateFormat.is24HourFormat(getContext()));
        message.put("platformBrightness", dark ? "dark" : "light");
        engine.sendSettings(message);
    }

    public void setWindowInfoListenerDisplayFeatures(LayoutInfo info) {
        engine.setDisplayFeatures(info.displayFeatures);
    }

    public void convertToImageView() {
        ImageReader reader = ImageReader.newInstance(Math.max(getWidth(), 1), Math.max(getHeight(), 1),
                PixelFormat.RGBA_8888, 3, HardwareBuffer.USAGE_GPU_SAMPLED_IMAGE | HardwareBuffer.USAGE_GPU_COLOR_OUTPUT);
        imageView = new ImageRenderView(getContext(), reader);
        addView(imageView);
    }

    public void revertImageView(CompletionTask onDone) {
        if (imageView == null) {
            onDone.run();
            return;
        }
        engine.renderer.addIsDisplayingFlutterUiListener(new FirstFrameListener(this, engine.renderer, onDone));
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (engine == null) {
            return super.dispatchKeyEvent(event);
        }
        Map<String, Object> message = new HashMap<>();
        message.put("type", event.getAction() == KeyEvent.ACTION_DOWN ? "keydown" : "keyup");
        message.put("keyCode", event.getKeyCode());
        message.put("scanCode", event.getScanCode());
        message.put("metaState", event.getMetaState());
        message.put("codePoint", event.getUnicodeChar());
        KeyResponseCallback callback = handled -> {
            if (!handled) {
                super.dispatchKeyEvent(event);
            }
        };
        engine.sendKeyEvent(new JSONObject(message), new GaltaRioHandler(new GaltaRioHandler(callback)));
        return true;
    }
}

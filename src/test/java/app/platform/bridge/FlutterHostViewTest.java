/*
 * Checks, under Robolectric, that the host view in MainActivity's content area passes system
 * settings, accessibility flags, window layout and key events to its FlutterJNI engine, and drops
 * its image view on the first displayed frame. Each test drives a change from the Android side and
 * idles the main looper where delivery is asynchronous. It then reads the fields in which
 * FlutterJNI keeps the last message it received.
 */
package app.platform.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.example.xiaoyi_v4.MainActivity;
import com.example.xiaoyi_v4.MainActivityTest;

import io.flutter.embedding.engine.FlutterJNI;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import window.LayoutInfo;
import window.WindowLayoutSource;

@RunWith(RobolectricTestRunner.class)
public class FlutterHostViewTest {
    private ContentResolver resolver;
    private FlutterHostView host;
    private FlutterJNI engine;

    @Before
    public void setUp() {
        // start(null) runs the activity through setup, so by this point the host view and its
        // engine exist and the first settings message has been sent.
        MainActivity activity = MainActivityTest.start(null);
        resolver = activity.getContentResolver();
        // The host is taken as the first child of android.R.id.content; the cast throws if
        // anything else comes first.
        host = (FlutterHostView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        engine = host.engine;
    }

    /**
     * Content observers are called back on the main looper, so the change reaches the observer
     * only when the looper is idled.
     */
    private void change(Uri uri) {
        resolver.notifyChange(uri, null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void changedSystemSettingIsSentAgain() {
        // Before TIME_12_24 is written the engine holds false, so a true afterwards can only come
        // from a settings message sent again on the change.
        assertEquals(false, engine.settings.get("alwaysUse24HourFormat"));
        Settings.System.putString(resolver, Settings.System.TIME_12_24, "24");
        change(Settings.System.getUriFor(Settings.System.TIME_12_24));
        assertEquals(true, engine.settings.get("alwaysUse24HourFormat"));
        // The message sent again is a full settings map, not just the changed key, so
        // platformBrightness is still in it.
        assertEquals("light", engine.settings.get("platformBrightness"));
    }

    @Test
    public void animationsOffSetsAccessibilityFlag4() {
        // A transition_animation_scale of 0 sets the bit with value 4 in the engine's flags, and
        // 1.0 clears it; masking with 4 ignores every other flag.
        Settings.Global.putFloat(resolver, "transition_animation_scale", 0.0f);
        change(Settings.Global.getUriFor("transition_animation_scale"));
        assertEquals(4, engine.accessibilityFeatures & 4);
        Settings.Global.putFloat(resolver, "transition_animation_scale", 1.0f);
        change(Settings.Global.getUriFor("transition_animation_scale"));
        assertEquals(0, engine.accessibilityFeatures & 4);
    }

    @Test
    public void firstFrameAfterRevertRemovesTheImageView() {
        host.convertToImageView();
        ImageRenderView imageView = host.imageView;
        assertEquals(host, imageView.getParent());
        boolean[] done = {false};
        // revertImageView takes a callback that only runs once the renderer reports a displayed
        // frame.
        host.revertImageView(() -> done[0] = true);
        engine.renderer.onFrameDisplayed();
        assertTrue(done[0]);
        assertNull(host.imageView);
        assertNull(imageView.getParent());
        // The display listener removed itself while being called, which leaves the renderer's list
        // empty.
        assertTrue(engine.renderer.listeners.isEmpty());
    }

    @Test
    public void deviceWindowLayoutReachesTheEngine() {
        // The host subscribes to WindowLayoutSource when it is created, and the first layout it
        // receives has no features, so the engine starts with an empty list.
        assertEquals(Collections.emptyList(), engine.displayFeatures);
        List<Rect> hinge = Collections.singletonList(new Rect(0, 500, 320, 520));
        // report is static, so it reaches every registered consumer, including this activity's
        // host.
        WindowLayoutSource.report(new LayoutInfo(hinge));
        assertEquals(hinge, engine.displayFeatures);
    }

    @Test
    public void keyGoesToAndroidOnlyWhenTheEngineLeavesItUnhandled() throws Exception {
        List<Integer> androidKeys = new ArrayList<>();
        host.setFocusable(true);
        host.requestFocus();
        host.setOnKeyListener((view, keyCode, event) -> androidKeys.add(keyCode));
        // The four replies are handled true, handled false, an empty object and null. Only the
        // first keeps the key from Android, so three keys reach the OnKeyListener.
        // dispatchKeyEvent returns true each time, before any reply arrives.
        Object[] replies = {new JSONObject("{\"handled\":true}"), new JSONObject("{\"handled\":false}"), new JSONObject(), null};
        for (Object reply : replies) {
            assertTrue(host.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
            assertEquals("keydown", engine.pendingKeyMessage.getString("type"));
            assertEquals(KeyEvent.KEYCODE_A, engine.pendingKeyMessage.getInt("keyCode"));
            engine.pendingKeyReply.handleKeyEventReply(reply);
        }
        assertEquals(3, androidKeys.size());
    }
}

/*
 * Drives FloatingChatService through MainActivity's method channel as Dart would. Each channel
 * call starts the service with an intent, and send delivers it to one ServiceController, so a
 * single service instance sees every command. The tests cover the foreground notification, the
 * overlay chosen by each style, bubble colours, panel status and animations, and tapping through
 * to MainActivity. They also cover dragging, swiping, hiding and the avatar cache. Overlays are
 * read from Robolectric's window manager, kept only where they are FloatingBaseView.
 */
package com.example.xiaoyi_v4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import app.galtario.FloatingBaseView;
import app.galtario.FloatingBubbleView;
import app.galtario.FloatingTaskPanel;

import io.flutter.embedding.engine.FlutterJNI;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class FloatingChatServiceTest {
    private FlutterJNI engine;
    private ServiceController<FloatingChatService> controller;

    @Before
    public void setUp() {
        // Overlay permission is granted by default; one test withdraws it to check that no window
        // is added.
        engine = MainActivityTest.engine(MainActivityTest.start(null));
        ShadowSettings.setCanDrawOverlays(true);
    }

    /**
     * sessionId is put in as a Long; the tap test expects it back as the Integer 7.
     */
    static Map<String, Object> task(String id, String status, String avatarPath) {
        Map<String, Object> task = new HashMap<>();
        task.put("taskId", id);
        task.put("sessionType", "chat");
        task.put("sessionId", 7L);
        task.put("title", "Title " + id);
        task.put("status", status);
        task.put("avatarPath", avatarPath);
        return task;
    }

    /** Calls the channel, then delivers the intent that it started to the one service. */
    private FloatingChatService send(String method, Map<String, Object> arguments) throws Exception {
        MainActivityTest.call(engine, method, arguments);
        // This pops the intent the channel handler just started; it is null if the call started no
        // service.
        Intent intent = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedService();
        // Only the first call builds and creates the service. Later calls reuse it, so position
        // and avatar cache carry over between updates and hides.
        if (controller == null) {
            controller = Robolectric.buildService(FloatingChatService.class, intent).create();
        }
        // Delivers onStartCommand with flags 0 and start id 1.
        controller.withIntent(intent).startCommand(0, 1);
        return controller.get();
    }

    private FloatingChatService update(String style, Map<String, Object>... tasks) throws Exception {
        Map<String, Object> arguments = new HashMap<>();
        // tasks and allTasks get the same list, so the shown and counted tasks agree.
        arguments.put("tasks", Arrays.asList(tasks));
        arguments.put("allTasks", Arrays.asList(tasks));
        arguments.put("style", style);
        // The colours go in as Long ARGB values; the bubble gradient is expected to hold them as
        // the ints 0xFF112233 and 0xFF445566.
        arguments.put("standardBubbleGradientStart", 0xFF112233L);
        arguments.put("standardBubbleGradientEnd", 0xFF445566L);
        return send("updateFloatingTasks", arguments);
    }

    /** The overlays that the window manager shows. */
    private static List<View> windows(FloatingChatService service) {
        // The shadow's list is copied first, because removeIf changes the list it runs on.
        List<View> views = new ArrayList<>(((ShadowWindowManagerImpl) Shadow.extract(service.windowManager)).getViews());
        views.removeIf(view -> !(view instanceof FloatingBaseView));
        return views;
    }

    private static void touch(View view, int action, float x, float y) {
        // The event goes straight to onTouchEvent, skipping dispatch, with down time, event time
        // and meta state all 0.
        view.onTouchEvent(MotionEvent.obtain(0L, 0L, action, x, y, 0));
    }

    @Test
    public void standardBubbleShowsTheTasksInTheGradientOverOtherApps() throws Exception {
        // Without overlay permission the service still posts its foreground notification but adds
        // no window.
        ShadowSettings.setCanDrawOverlays(false);
        FloatingChatService service = update("standardBubble", task("a", "running", null));
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals("1 个任务正在回复，共 1 个", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertTrue(windows(service).isEmpty());

        ShadowSettings.setCanDrawOverlays(true);
        service = update("standardBubble", task("a", "running", null));
        FloatingBubbleView bubble = (FloatingBubbleView) windows(service).get(0);
        // TYPE_APPLICATION_OVERLAY is the window type that shows over other apps.
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, service.layoutParams.type);
        assertTrue(Arrays.equals(new int[]{0xFF112233, 0xFF445566}, bubble.bubbleView.gradient.getColors()));
        assertEquals("a", bubble.bubbleView.tasks.get(0).taskId);
        // A running task gives the bubble an animator.
        assertNotNull(bubble.bubbleView.animator);
    }

    @Test
    public void panelFollowsTheStatusAndShowsAvatars() throws Exception {
        File avatar = File.createTempFile("avatar", ".png");
        try (FileOutputStream out = new FileOutputStream(avatar)) {
            // A real 4x4 PNG is written so the avatar decodes and the first list child gets a
            // drawable.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        FloatingChatService service = update("dynamicIsland", task("a", "running", avatar.getPath()), task("b", "completed", null));
        FloatingTaskPanel panel = (FloatingTaskPanel) windows(service).get(0);
        assertEquals("正在回复…", panel.statusText.getText().toString());
        assertNotNull(((ImageView) panel.taskList.getChildAt(0)).getDrawable());
        assertEquals(2, panel.taskList.getChildCount());
        // After 450 ms the status dot's alpha is below 1, which shows the pulse runs while a task
        // is running.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(450));
        assertTrue(panel.statusDot.getAlpha() < 1.0f);

        // The panel is moved up by hand; the status change animates it back to 0 within 400 ms.
        panel.panel.setTranslationY(-30.0f);
        // A cancelled task shows the error text and clears the pulse animator.
        update("dynamicIsland", task("a", "cancelled", null));
        assertEquals("回复出错", panel.statusText.getText().toString());
        assertNull(panel.pulseAnimator);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(0.0f, panel.panel.getTranslationY(), 0.0f);

        // An update with no tasks keeps the last status text; a later completed task replaces it.
        update("dynamicIsland");
        assertEquals("回复出错", panel.statusText.getText().toString());
        update("dynamicIsland", task("a", "completed", null));
        assertEquals("回复完成", panel.statusText.getText().toString());
    }

    @Test
    public void tapOpensMainActivityOnTheRunningTask() throws Exception {
        FloatingChatService service = update("standardBubble", task("a", "completed", null), task("b", "running", null));
        // With task a completed and task b running, the click opens b, the running one, not the
        // first in the list.
        service.overlay.performClick();
        Intent intent = shadowOf(service).getNextStartedActivity();
        // NEW_TASK lets the activity start from the service's context; SINGLE_TOP sends the intent
        // to an activity already on top instead of starting another.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP, intent.getFlags());
        assertEquals("b", intent.getStringExtra("floating_chat_task_id"));

        // A new activity started with the intent keeps the tap until Dart consumes it; a second
        // consume answers null.
        FlutterJNI tapped = MainActivityTest.engine(MainActivityTest.start(intent));
        Map<?, ?> tap = (Map<?, ?>) MainActivityTest.result(tapped, "consumeInitialFloatingTap");
        assertEquals("b", tap.get("taskId"));
        assertEquals("chat", tap.get("sessionType"));
        assertEquals(7, tap.get("sessionId"));
        assertEquals("Title b", tap.get("title"));
        assertNull(MainActivityTest.result(tapped, "consumeInitialFloatingTap"));

        // An activity already running gets the same tap through newIntent.
        ActivityController<MainActivity> running = Robolectric.buildActivity(MainActivity.class).setup();
        running.newIntent(intent);
        tap = (Map<?, ?>) MainActivityTest.result(MainActivityTest.engine(running.get()), "consumeInitialFloatingTap");
        assertEquals("b", tap.get("taskId"));
    }

    @Test
    public void draggedBubbleStaysOnScreenAndKeepsItsPlace() throws Exception {
        FloatingChatService service = update("standardBubble", task("a", "running", null));
        // The touch goes down at (200, 200), moves to (100, 250), then to (-90000, 260). The
        // far-off x is held at the screen edge 0, and y moved 60 from the down point, so y ends at
        // startY + 60.
        int startY = service.layoutParams.y;
        View bubble = service.overlay;
        touch(bubble, MotionEvent.ACTION_DOWN, 200, 200);
        touch(bubble, MotionEvent.ACTION_MOVE, 100, 250);
        touch(bubble, MotionEvent.ACTION_MOVE, -90000, 260);
        touch(bubble, MotionEvent.ACTION_UP, -90000, 260);
        assertEquals(0, service.layoutParams.x);
        assertEquals(startY + 60, service.layoutParams.y);

        // After hiding and updating again, the overlay comes back at the dragged place, not the
        // start.
        send("hideFloatingTasks", null);
        update("standardBubble", task("a", "running", null));
        assertEquals(0, service.layoutParams.x);
        assertEquals(startY + 60, service.layoutParams.y);
    }

    @Test
    public void swipingThePanelUpDismissesIt() throws Exception {
        FloatingChatService service = update("dynamicIsland", task("a", "running", null));
        View panel = service.overlay;
        // 24 dp turned into pixels is the smallest swipe that counts. Moving 5 px further up
        // dismisses the panel, and 300 ms lets it leave.
        float minSwipe = 24.0f * service.getResources().getDisplayMetrics().density;
        touch(panel, MotionEvent.ACTION_DOWN, 100, 200);
        touch(panel, MotionEvent.ACTION_MOVE, 100, 200 - minSwipe - 5);
        touch(panel, MotionEvent.ACTION_UP, 100, 200 - minSwipe - 5);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertNull(service.overlay);
        assertTrue(windows(service).isEmpty());
    }

    @Test
    public void hideRemovesTheOverlayAndStops() throws Exception {
        FloatingChatService service = update("dynamicIsland", task("a", "running", null));
        send("hideFloatingTasks", null);
        assertNull(service.overlay);
        assertTrue(windows(service).isEmpty());
        // Hiding both ends foreground mode and stops the service itself.
        assertTrue(shadowOf(service).isForegroundStopped());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void avatarCacheKeeps24AndDropsTheLeastRecentlyUsed() throws Exception {
        List<Map<String, Object>> tasks = new ArrayList<>();
        // The 24 tasks t0 to t23 fill the cache. Updating t0 alone makes its avatar the most
        // recent, so adding t24 drops t1 and the size stays 24.
        for (int i = 0; i < 24; i++) {
            tasks.add(task("t" + i, "running", "/avatars/" + i + ".png"));
        }
        FloatingChatService service = update("dynamicIsland", tasks.toArray(new Map[0]));
        update("dynamicIsland", tasks.get(0));
        update("dynamicIsland", task("t24", "running", "/avatars/24.png"));
        assertEquals(24, service.avatars.size());
        assertTrue(service.avatars.containsKey("/avatars/0.png"));
        assertFalse(service.avatars.containsKey("/avatars/1.png"));
        // Keys and values of the wrong type are answered with false or null rather than an
        // exception, by containsKey, get and the two-argument remove.
        assertFalse(service.avatars.containsKey(0));
        assertNull(service.avatars.get(0));
        assertFalse(service.avatars.remove("/avatars/0.png", "not a bitmap"));
    }
}

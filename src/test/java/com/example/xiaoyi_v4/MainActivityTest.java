/*
 * Tests MainActivity's method channel through the FlutterJNI held by its host view. It also offers
 * the static helpers the other tests use: start an activity, find its engine, make a call as Dart
 * would, and take the result of one successful call. Replies come through a ReplyCallback, and
 * call gathers them in a list so a test can check how many arrived and what each held.
 */
package com.example.xiaoyi_v4;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.ViewGroup;

import app.platform.bridge.FlutterHostView;

import io.flutter.embedding.engine.FlutterJNI;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    public static MainActivity start(Intent intent) {
        // setup() takes the activity through create, start and resume, so its content view and
        // engine exist on return.
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    public static FlutterJNI engine(MainActivity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The host view is the first child of android.R.id.content.
        return ((FlutterHostView) content.getChildAt(0)).engine;
    }

    /** Makes a call as Dart would and answers the replies it got. */
    public static List<Object> call(FlutterJNI engine, String method, Object arguments) throws Exception {
        List<Object> replies = new ArrayList<>();
        // replies::add keeps every reply, so a handler that answers twice or not at all shows up
        // in the list's size.
        engine.handleMethodCall(method, arguments, replies::add);
        return replies;
    }

    /** The result of a call that succeeded once. */
    public static Object result(FlutterJNI engine, String method) throws Exception {
        List<Object> replies = call(engine, method, null);
        assertEquals(1, replies.size());
        // A success reply is a one-element list wrapping the value, hence the second get(0); the
        // size check first makes sure exactly one reply arrived.
        return ((List<?>) replies.get(0)).get(0);
    }

    @Test
    public void channelCallReachesTheHandlerAndIsAnswered() throws Exception {
        FlutterJNI engine = engine(start(null));
        // With no pending tap, success is a list holding only null, which is not the same as the
        // bare null of the next test.
        assertEquals(Collections.singletonList(Collections.singletonList(null)), call(engine, "consumeInitialFloatingTap", null));
    }

    @Test
    public void unknownOrMissingMethodIsNotImplemented() throws Exception {
        FlutterJNI engine = engine(start(null));
        // An unknown method name and a null one each get one bare null reply, the not-implemented
        // answer.
        assertEquals(Collections.singletonList(null), call(engine, "noSuchMethod", null));
        assertEquals(Collections.singletonList(null), call(engine, null, null));
    }

    @Test
    public void permissionRequestsOpenTheSystemScreensForThisApp() throws Exception {
        MainActivity activity = start(null);
        FlutterJNI engine = engine(activity);
        ShadowActivity shadow = shadowOf(activity);
        ShadowSettings.setCanDrawOverlays(true);
        assertEquals(true, result(engine, "hasOverlayPermission"));

        assertNull(result(engine, "requestOverlayPermission"));
        Intent overlay = shadow.getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlay.getAction());
        // Each settings screen is opened with a package: URI for this app, so the system shows
        // this app's page.
        assertEquals("package:com.example.xiaoyi_v4", overlay.getDataString());

        assertNull(result(engine, "requestBatteryWhitelist"));
        Intent battery = shadow.getNextStartedActivity();
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, battery.getAction());
        assertEquals("package:com.example.xiaoyi_v4", battery.getDataString());

        assertNull(result(engine, "requestNotificationPermission"));
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        // Notification permission is asked with requestPermissions and request code 7001.
        assertEquals(7001, request.requestCode);
        assertArrayEquals(new String[]{"android.permission.POST_NOTIFICATIONS"}, request.requestedPermissions);
    }

    @Test
    public void keepAliveStatusAnswersWhatTheSystemSays() throws Exception {
        MainActivity activity = start(null);
        shadowOf(activity.getApplication()).grantPermissions("android.permission.POST_NOTIFICATIONS");
        shadowOf(activity.getSystemService(PowerManager.class)).setIgnoringBatteryOptimizations(activity.getPackageName(), true);
        Map<?, ?> status = (Map<?, ?>) result(engine(activity), "getKeepAlivePermissionStatus");
        // The status map keeps the order overlay, notification, battery; overlay is false because
        // this test never grants it.
        assertEquals(Arrays.asList("overlay", "notification", "battery"), new ArrayList<>(status.keySet()));
        assertEquals(Arrays.asList(false, true, true), new ArrayList<>(status.values()));
    }

    @Test
    public void missingKeepAlivePermissionsAreAskedForInTurnOnce() throws Exception {
        MainActivity activity = start(null);
        FlutterJNI engine = engine(activity);
        // Each call asks for the first permission not yet asked and returns its name. Nothing is
        // granted here, yet it moves on, so the order is overlay, notification, battery and then
        // null.
        assertEquals("overlay", result(engine, "requestMissingKeepAlivePermission"));
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(activity).getNextStartedActivity().getAction());
        assertEquals("notification", result(engine, "requestMissingKeepAlivePermission"));
        assertEquals(7001, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals("battery", result(engine, "requestMissingKeepAlivePermission"));
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, shadowOf(activity).getNextStartedActivity().getAction());
        assertNull(result(engine, "requestMissingKeepAlivePermission"));
    }
}

/*
 * The app's one screen. It starts the engine, shows the view that Flutter renders into and answers
 * the Flutter side's channel calls through GaltaRioHandler. A tap on the floating overlay opens it
 * with the tapped task, kept in initialFloatingTap until the Flutter side takes it. It also checks
 * and asks for the permissions that keep the overlay alive: drawing over other apps, notifications
 * and leaving battery optimizations.
 */
package com.example.xiaoyi_v4;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;

import app.platform.bridge.FlutterHostView;
import app.platform.bridge.GaltaRioHandler;

import io.flutter.embedding.engine.FlutterJNI;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity {
    /**
     * The last tap on the overlay, until consumeInitialFloatingTap hands it to the Flutter side.
     */
    public static HashMap initialFloatingTap;
    public boolean overlayPrompted;
    public boolean notificationsPrompted;
    public boolean batteryPrompted;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        keepFloatingTap(getIntent());
        FlutterJNI engine = new FlutterJNI();
        FlutterHostView hostView = new FlutterHostView(this);
        hostView.attachToFlutterEngine(engine);
        setContentView(hostView);
        engine.setMethodCallHandler(new GaltaRioHandler(this));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        keepFloatingTap(intent);
    }

    private static void keepFloatingTap(Intent intent) {
        if (intent == null || !"com.example.xiaoyi_v4.FLOATING_CHAT_TAP".equals(intent.getAction())) {
            return;
        }
        HashMap<String, Object> tap = new HashMap<>();
        tap.put("taskId", intent.getStringExtra("floating_chat_task_id"));
        tap.put("sessionType", intent.getStringExtra("floating_chat_session_type"));
        tap.put("sessionId", intent.getIntExtra("floating_chat_session_id", 0));
        tap.put("title", intent.getStringExtra("floating_chat_title"));
        tap.put("tapTime", intent.getLongExtra("floating_chat_tap_time", 0L));
        initialFloatingTap = tap;
    }

    public static void appendTask(JSONArray array, Map task) throws JSONException {
        JSONObject json = new JSONObject();
        for (String key : new String[]{"taskId", "sessionType", "sessionId", "title", "subtitle", "status", "avatarPath"}) {
            json.put(key, task.get(key));
        }
        array.put(json);
    }

    public void requestOverlayPermission() {
        startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName())));
    }

    public void requestBatteryWhitelist() {
        startActivity(new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, Uri.parse("package:" + getPackageName())));
    }

    public boolean hasNotificationPermission() {
        if (Build.VERSION.SDK_INT >= 33) {
            return checkSelfPermission("android.permission.POST_NOTIFICATIONS") == PackageManager.PERMISSION_GRANTED;
        }
        return getSystemService(NotificationManager.class).areNotificationsEnabled();
    }

    public boolean isBatteryWhitelisted() {
        return getSystemService(PowerManager.class).isIgnoringBatteryOptimizations(getPackageName());
    }
}

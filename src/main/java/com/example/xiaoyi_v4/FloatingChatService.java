/*
 * Shows the chat tasks over other apps. An update intent puts the service in the foreground, with
 * a notification that sums up all tasks, and shows or updates the overlay: a draggable bubble for
 * the "standardBubble" style, a task panel for any other. A tap on the overlay opens the app on a
 * task; swiping the panel away removes it. A hide intent removes the overlay and stops the service.
 */
package com.example.xiaoyi_v4;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.provider.Settings;
import android.view.Gravity;
import android.view.WindowManager;

import app.galtario.BitmapLruCache;
import app.galtario.BubbleGradientView;
import app.galtario.FloatingBaseView;
import app.galtario.FloatingBubbleView;
import app.galtario.FloatingTaskPanel;
import app.galtario.GaltaRioTask;
import app.galtario.OpenTaskAction;
import app.galtario.WindowDragAction;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the overlay and its settings in fields across start commands, so each update changes only
 * what its extras carry and reuses the shown window while the style stays the same.
 */
public class FloatingChatService extends Service {
    public List<GaltaRioTask> tasks = new ArrayList<>();
    public FloatingBaseView overlay;
    public WindowManager.LayoutParams layoutParams;
    /**
     * Null until an update carries a style; any value other than "standardBubble", null included,
     * gives the task panel.
     */
    public String style;
    /**
     * Where the bubble is placed when it is created, set once in onCreate.
     */
    public int savedX;
    public int savedY;
    public WindowManager windowManager;
    public int gradientStart = BubbleGradientView.DEFAULT_START;
    public int gradientEnd = BubbleGradientView.DEFAULT_END;
    /**
     * Decoded avatars keyed by file path, so a path is read from disk only the first time it
     * appears.
     */
    public final BitmapLruCache avatars = new BitmapLruCache(16, 0.75f, true);

    @Override
    public void onCreate() {
        super.onCreate();
        windowManager = getSystemService(WindowManager.class);
        // The channel must exist before startForeground posts a notification on "floating_chat".
        getSystemService(NotificationManager.class).createNotificationChannel(
                new NotificationChannel("floating_chat", "悬浮对话", NotificationManager.IMPORTANCE_LOW));
        // Near the right edge: on a 1080-pixel-wide screen at density 3, 72dp is 216 pixels, so x
        // = 864, and y = 360.
        savedX = getResources().getDisplayMetrics().widthPixels - dpToPx(72.0f);
        savedY = dpToPx(120.0f);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or an unknown action matches neither branch and only returns.
        String action = intent == null ? null : intent.getAction();
        if ("com.example.xiaoyi_v4.FLOATING_CHAT_UPDATE".equals(action)) {
            try {
                String allTasksJson = intent.getStringExtra("all_tasks_json");
                // The notification counts all tasks from all_tasks_json, while the overlay shows
                // only tasks_json; a missing extra counts as an empty array. Bad JSON returns
                // early and leaves the overlay as it was.
                startForeground(1, buildNotification(new JSONArray(allTasksJson == null ? "[]" : allTasksJson)));
                tasks = parseTasks(intent.getStringExtra("tasks_json"));
            } catch (JSONException e) {
                return START_NOT_STICKY;
            }
            String previousStyle = style;
            if (intent.hasExtra("floating_window_style")) {
                style = intent.getStringExtra("floating_window_style");
            }
            // A missing colour extra keeps the current value, so colours persist across updates.
            gradientStart = intent.getIntExtra("floating_window_gradient_start", gradientStart);
            gradientEnd = intent.getIntExtra("floating_window_gradient_end", gradientEnd);
            // A changed style needs a different view class, so the old overlay is removed and
            // showOverlay builds the new kind; areEqual compares with nulls allowed.
            if (overlay != null && !Intrinsics.areEqual(previousStyle, style)) {
                removeOverlay();
            }
            // Without the draw-over-apps permission nothing is shown, yet the service still stays
            // in the foreground.
            if (Settings.canDrawOverlays(this)) {
                showOverlay();
            }
        } else if ("com.example.xiaoyi_v4.FLOATING_CHAT_HIDE".equals(action)) {
            removeOverlay();
            stopForeground(STOP_FOREGROUND_REMOVE);
            stopSelf();
        }
        return START_NOT_STICKY;
    }

    private List<GaltaRioTask> parseTasks(String json) throws JSONException {
        List<GaltaRioTask> list = new ArrayList<>();
        JSONArray array = new JSONArray(json == null ? "[]" : json);
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.getJSONObject(i);
            // Missing fields fall back to defaults: an empty avatar path gives a null bitmap, a
            // missing subtitle gives null and a missing sessionId gives 0. An item that is not an
            // object throws JSONException, which ends the whole update.
            String avatarPath = item.optString("avatarPath", "");
            if (!avatarPath.isEmpty() && !avatars.containsKey(avatarPath)) {
                avatars.put(avatarPath, BitmapFactory.decodeFile(avatarPath));
            }
            list.add(new GaltaRioTask(item.optString("taskId"), item.optString("sessionType"), item.optInt("sessionId"),
                    item.optString("title"), item.optString("subtitle", null), item.optString("status"),
                    avatarPath.isEmpty() ? null : avatars.get(avatarPath)));
        }
        return list;
    }

    private Notification buildNotification(JSONArray allTasks) throws JSONException {
        int running = 0;
        for (int i = 0; i < allTasks.length(); i++) {
            // For example, 5 tasks with 2 running give text naming 2 running out of 5; with none
            // running, only the total of 5 is shown.
            if (allTasks.getJSONObject(i).optString("status").equals("running")) {
                running++;
            }
        }
        return new Notification.Builder(this, "floating_chat")
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle("悬浮对话")
                .setContentText(running > 0 ? running + " 个任务正在回复，共 " + allTasks.length() + " 个" : "共 " + allTasks.length() + " 个任务")
                .setOngoing(true)
                .build();
    }

    private void showOverlay() {
        // The window is made only once; later calls only refresh its colours and tasks.
        if (overlay == null) {
            boolean bubble = Intrinsics.areEqual(style, "standardBubble");
            overlay = bubble ? new FloatingBubbleView(this) : new FloatingTaskPanel(this);
            overlay.setOnTap(new OpenTaskAction(0, this, FloatingChatService.class, "openTask", "openTask()V", 0));
            overlay.setOnDragBy(new WindowDragAction(2, this, FloatingChatService.class, "moveBy", "moveBy(FF)V", 0));
            // Swiping the panel away ends in removeOverlay, while the service itself keeps
            // running.
            overlay.setOnDismiss(() -> {
                removeOverlay();
                return Unit.INSTANCE;
            });
            // Not focusable, so keys and the keyboard still go to the app underneath; translucent,
            // so the window can have transparent pixels around its round shapes.
            layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
            // The bubble sits at the saved absolute position from the top-left; the panel is
            // centred horizontally, 24dp below the top.
            if (bubble) {
                layoutParams.gravity = Gravity.TOP | Gravity.START;
                layoutParams.x = savedX;
                layoutParams.y = savedY;
            } else {
                layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                layoutParams.y = dpToPx(24.0f);
            }
            windowManager.addView(overlay, layoutParams);
            overlay.animateIn();
        }
        // Colours are applied again on every update, so new gradient extras reach a bubble that is
        // already shown.
        if (overlay instanceof FloatingBubbleView) {
            ((FloatingBubbleView) overlay).bubbleView.setColors(gradientStart, gradientEnd);
        }
        overlay.updateTasks(tasks);
    }

    private void removeOverlay() {
        // Does nothing when there is no overlay, so a hide that follows a dismiss still works.
        if (overlay != null) {
            windowManager.removeView(overlay);
            overlay = null;
            layoutParams = null;
        }
    }

    /**
     * Rounds half up: 72dp at density 2.625 is 189, plus 0.5 gives 189.5, truncated to 189.
     */
    public int dpToPx(float dp) {
        return (int) ((dp * getResources().getDisplayMetrics().density) + 0.5f);
    }
}

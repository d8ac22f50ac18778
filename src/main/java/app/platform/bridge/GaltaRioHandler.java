/*
 * A shared handler whose single target field is cast differently for each entry point. It is a
 * Class array for matching views, a ContentEditText for committing keyboard content, a
 * MainActivity for platform channel calls, and a GaltaRioHandler wrapping a
 * KeyResponseCallback for key event replies. On the channel path, each recognized method reads its
 * arguments, acts on the activity or starts the floating chat service with JSON task lists and
 * style extras, and replies exactly once. A wrong target type only fails at the cast, so each
 * instance must be built with the type its caller's method expects.
 */
package app.platform.bridge;

import android.content.ClipData;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.Settings;
import android.util.Log;
import android.view.View;

import channel.CallHandler;
import channel.ChannelCall;
import channel.ChannelResult;
import channel.ViewMatcher;

import collections.ListDefaults;
import collections.MapBuilders;

import com.example.xiaoyi_v4.FloatingChatService;
import com.example.xiaoyi_v4.MainActivity;

import compat.ContentWrapper;

import input.InputContentSource;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import reply.ReplyCallback;

import tuples.KeyValuePair;

import viewcompat.ContentPayloadBuilder;
import viewcompat.LegacyContentPayloadBuilder;
import viewcompat.ViewSupport;

import widget.ContentEditText;

public final class GaltaRioHandler implements ViewMatcher, ReplyCallback, CallHandler {
    /**
     * Never reassigned; its runtime type decides which of the methods below can run without a
     * ClassCastException.
     */
    public final Object target;

    public GaltaRioHandler(Object obj) {
        this.target = obj;
    }

    @Override
    public boolean matchesAnyClass(View view) {
        // Scans the array in order and stops at the first class the view is an instance of; an
        // empty array or a null view gives false.
        int index = 0;
        while (true) {
            Class<?>[] classes = (Class[]) this.target;
            if (index >= classes.length) {
                return false;
            }
            if (classes[index].isInstance(view)) {
                return true;
            }
            index++;
        }
    }

    /**
     * Builds a content payload from the input connection's description, content URI and link URI,
     * and hands it to the edit text. Returns false when the permission request fails, and
     * otherwise true only when performReceiveContent returns null. Below API 25 the flags are
     * ignored and the bundle is passed on unchanged.
     */
    public boolean commitContentFromIme(ContentWrapper inputConnection, int flags, Bundle bundle) {
        int sdkInt = Build.VERSION.SDK_INT;
        Bundle extras = bundle;
        // Flag 1 asks for permission on the content before it is passed on.
        if (sdkInt >= 25) {
            if ((flags & 1) != 0) {
                try {
                    ((InputContentSource) inputConnection.impl).requestPermission();
                } catch (Exception e) {
                    Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", e);
                    return false;
                }
                Parcelable parcelable = (Parcelable) ((InputContentSource) inputConnection.impl).getInputContentInfo();
                // The caller's Bundle is copied rather than changed, and a null one is replaced by
                // an empty Bundle, before the content info is added under the androidx extra key.
                if (bundle == null) {
                    bundle = new Bundle();
                } else {
                    bundle = new Bundle(bundle);
                }
                bundle.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", parcelable);
                extras = bundle;
            }
        }
        // The clip holds exactly one item, the content URI, labeled by the source's description.
        ClipData clipData = new ClipData(((InputContentSource) inputConnection.impl).getDescription(), new ClipData.Item(((InputContentSource) inputConnection.impl).getContentUri()));
        InputContentSource source = (InputContentSource) inputConnection.impl;
        ContentPayloadBuilder builder;
        // API 31 and later build through ContentWrapper; older releases use
        // LegacyContentPayloadBuilder with its fields set directly. Both paths use source 2 and
        // receive the same link URI and extras below.
        if (Build.VERSION.SDK_INT >= 31) {
            builder = new ContentWrapper(clipData, 2);
        } else {
            LegacyContentPayloadBuilder legacyBuilder = new LegacyContentPayloadBuilder();
            builder = legacyBuilder;
            legacyBuilder.clip = clipData;
            legacyBuilder.source = 2;
        }
        builder.setLinkUri(source.getLinkUri());
        builder.setExtras(extras);
        return ViewSupport.performReceiveContent((ContentEditText) this.target, builder.build()) == null;
    }

    @Override
    public void onMethodCall(ChannelCall call, ChannelResult result) throws JSONException {
        String method = call.method;
        if (method != null) {
            MainActivity activity = (MainActivity) this.target;
            // Starts as "battery" because the battery branch is the only keep-alive branch that
            // never assigns it.
            String missing = "battery";
            switch (method.hashCode()) {
                case -1955788555: {
                    if (!method.equals("consumeInitialFloatingTap")) {
                        break;
                    }
                    HashMap tap = MainActivity.initialFloatingTap;
                    result.success(tap);
                    // The pending tap is sent once and then cleared, so a second call replies
                    // null.
                    MainActivity.initialFloatingTap = null;
                    return;
                }
                case -1663247137: {
                    if (!method.equals("updateFloatingTasks")) {
                        break;
                    }
                    List tasks = (List) call.argument("tasks");
                    List allTasks = (List) call.argument("allTasks");
                    String style = (String) call.argument("style");
                    Number gradientStart = (Number) call.argument("standardBubbleGradientStart");
                    Number gradientEnd = (Number) call.argument("standardBubbleGradientEnd");
                    // Missing lists become the shared empty list. Missing gradient numbers stay
                    // null, so their extras are left out of the intent instead of being sent as a
                    // default.
                    if (tasks == null) {
                        tasks = ListDefaults.EMPTY;
                    }
                    if (allTasks == null) {
                        allTasks = ListDefaults.EMPTY;
                    }
                    Integer startColor;
                    if (gradientStart != null) {
                        // intValue keeps the low 32 bits. A color that arrives as a Long, for
                        // example 0xFF112233 = 4279312947, becomes the ARGB int -15654349.
                        startColor = gradientStart.intValue();
                    } else {
                        startColor = null;
                    }
                    Integer endColor;
                    if (gradientEnd != null) {
                        endColor = gradientEnd.intValue();
                    } else {
                        endColor = null;
                    }
                    JSONArray tasksJson = new JSONArray();
                    JSONArray allTasksJson = new JSONArray();
                    // MainActivity.appendTask adds each task map to its array, and both arrays are
                    // sent as JSON strings.
                    for (Map task : (List<Map>) tasks) {
                        MainActivity.appendTask(tasksJson, task);
                    }
                    for (Map task : (List<Map>) allTasks) {
                        MainActivity.appendTask(allTasksJson, task);
                    }
                    Intent intent = new Intent(activity, FloatingChatService.class);
                    intent.setAction("com.example.xiaoyi_v4.FLOATING_CHAT_UPDATE");
                    intent.putExtra("tasks_json", tasksJson.toString());
                    intent.putExtra("all_tasks_json", allTasksJson.toString());
                    intent.putExtra("floating_window_style", style);
                    if (startColor != null) {
                        intent.putExtra("floating_window_gradient_start", startColor.intValue());
                    }
                    if (endColor != null) {
                        intent.putExtra("floating_window_gradient_end", endColor.intValue());
                    }
                    // On API 26 and later the service is started in the foreground; older
                    // releases call startService directly.
                    if (Build.VERSION.SDK_INT >= 26) {
                        activity.startForegroundService(intent);
                    } else {
                        activity.startService(intent);
                    }
                    result.success(null);
                    return;
                }
                case -1588355216:
                    if (!method.equals("requestOverlayPermission")) {
                        break;
                    }
                    activity.requestOverlayPermission();
                    result.success(null);
                    return;
                case -1154659616: {
                    if (!method.equals("requestMissingKeepAlivePermission")) {
                        break;
                    }
                    // Asks for the first keep-alive permission not yet granted or asked for, and reports which one.
                    if (!Settings.canDrawOverlays(activity) && !activity.overlayPrompted) {
                        activity.overlayPrompted = true;
                        activity.requestOverlayPermission();
                        missing = "overlay";
                    } else if (!activity.hasNotificationPermission() && !activity.notificationsPrompted) {
                        activity.notificationsPrompted = true;
                        if (Build.VERSION.SDK_INT >= 33 && !activity.hasNotificationPermission()) {
                            // Uses the same request code 7001 as requestNotificationPermission.
                            activity.requestPermissions(new String[]{"android.permission.POST_NOTIFICATIONS"}, 7001);
                        }
                        missing = "notification";
                    } else if (!activity.isBatteryWhitelisted() && !activity.batteryPrompted) {
                        activity.batteryPrompted = true;
                        activity.requestBatteryWhitelist();
                    } else {
                        // null means every permission is either granted or has already been asked
                        // for.
                        missing = null;
                    }
                    result.success(missing);
                    return;
                }
                case -830276983:
                    if (!method.equals("requestNotificationPermission")) {
                        break;
                    }
                    // Below API 33 nothing is requested, and the reply is null in every case, so
                    // the caller learns nothing about the outcome here.
                    if (Build.VERSION.SDK_INT >= 33) {
                        if (!activity.hasNotificationPermission()) {
                            activity.requestPermissions(new String[]{"android.permission.POST_NOTIFICATIONS"}, 7001);
                        }
                    }
                    result.success(null);
                    return;
                case 170748265:
                    if (!method.equals("requestBatteryWhitelist")) {
                        break;
                    }
                    activity.requestBatteryWhitelist();
                    result.success(null);
                    return;
                case 1336608006: {
                    if (!method.equals("hideFloatingTasks")) {
                        break;
                    }
                    Intent intent = new Intent(activity, FloatingChatService.class);
                    intent.setAction("com.example.xiaoyi_v4.FLOATING_CHAT_HIDE");
                    // Unlike the update, hiding always uses startService, whatever the API level.
                    activity.startService(intent);
                    result.success(null);
                    return;
                }
                case 1472652371: {
                    if (!method.equals("getKeepAlivePermissionStatus")) {
                        break;
                    }
                    // The LinkedHashMap keeps the keys in the order overlay, notification,
                    // battery, each mapped to a Boolean read at call time.
                    KeyValuePair[] pairs = new KeyValuePair[3];
                    Boolean overlay = Settings.canDrawOverlays(activity);
                    pairs[0] = new KeyValuePair("overlay", overlay);
                    Boolean notification = activity.hasNotificationPermission();
                    pairs[1] = new KeyValuePair("notification", notification);
                    Boolean battery = activity.isBatteryWhitelisted();
                    pairs[2] = new KeyValuePair("battery", battery);
                    LinkedHashMap status = new LinkedHashMap<>(MapBuilders.initialCapacity(3));
                    MapBuilders.putAll(status, pairs);
                    result.success(status);
                    return;
                }
                case 2088351429: {
                    if (!method.equals("hasOverlayPermission")) {
                        break;
                    }
                    Boolean overlay = Settings.canDrawOverlays(activity);
                    result.success(overlay);
                    return;
                }
                default:
                    break;
            }
        }
        result.notImplemented();
    }

    /**
     * Reads the boolean "handled" from the JSON reply; a null reply or a logged JSON error counts
     * as false. The answer goes to the KeyResponseCallback held as target by the
     * GaltaRioHandler that is this instance's target.
     */
    @Override
    public void handleKeyEventReply(Object obj) {
        boolean handled = false;
        if (obj != null) {
            try {
                handled = ((JSONObject) obj).getBoolean("handled");
            } catch (JSONException e) {
                Log.e("KeyEventChannel", "Unable to unpack JSON message: " + e);
            }
        }
        ((KeyResponseCallback) ((GaltaRioHandler) this.target).target).onResponse(handled);
    }
}

/*
 * Stand-in for the Flutter engine, which is a host program and not part of this project. It keeps
 * what the Android side sends it (accessibility flags, settings, display features, the pending key
 * message and its reply), holds the renderer, and takes the channel's CallHandler. handleMethodCall
 * is the entry that Dart code would call.
 */
package io.flutter.embedding.engine;

import android.graphics.Rect;

import channel.CallHandler;
import channel.ChannelCall;

import io.flutter.embedding.engine.renderer.FlutterRenderer;

import java.util.List;
import java.util.Map;

import messaging.ReplyResult;

import org.json.JSONException;
import org.json.JSONObject;

import reply.ReplyCallback;

public class FlutterJNI {
    public final FlutterRenderer renderer = new FlutterRenderer();
    public int accessibilityFeatures;
    public Map<String, Object> settings;
    public List<Rect> displayFeatures;
    public JSONObject pendingKeyMessage;
    public ReplyCallback pendingKeyReply;
    public CallHandler callHandler;

    public void setAccessibilityFeatures(int flags) {
        accessibilityFeatures = flags;
    }

    public void sendSettings(Map<String, Object> message) {
        settings = message;
    }

    public void setDisplayFeatures(List<Rect> bounds) {
        displayFeatures = bounds;
    }

    public void sendKeyEvent(JSONObject message, ReplyCallback reply) {
        pendingKeyMessage = message;
        pendingKeyReply = reply;
    }

    public void setMethodCallHandler(CallHandler handler) {
        callHandler = handler;
    }

    public void handleMethodCall(String method, Object arguments, ReplyCallback reply) throws JSONException {
        callHandler.onMethodCall(new ChannelCall(method, arguments), new ReplyResult(reply));
    }
}

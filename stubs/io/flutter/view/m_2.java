/*
 * Stand-in for the engine's context helper: m starts a foreground service.
 */
package io.flutter.view;

import android.content.Context;
import android.content.Intent;

public final class m_2 {
    public static void m(Context context, Intent intent) {
        context.startForegroundService(intent);
    }
}

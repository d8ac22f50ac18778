/*
 * Moves the overlay window by the deltas the bubble reports, bounds the position against the
 * screen size and records it in the service. It acts only when the service has an overlay and
 * layout params and its style is "standardBubble"; otherwise it does nothing.
 */
package app.galtario;

import android.view.WindowManager;

import com.example.xiaoyi_v4.FloatingChatService;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.jvm.internal.Intrinsics;
import util.MathUtils;

public final class WindowDragAction extends FunctionReferenceImpl implements Function2 {
    public WindowDragAction(int arity, Object receiver, Class owner, String name, String signature, int flags) {
        super(arity, receiver, owner, name, signature, flags);
    }

    @Override
    public final Object invoke(Object deltaX, Object deltaY) {
        float dx = ((Number) deltaX).floatValue();
        float dy = ((Number) deltaY).floatValue();
        FloatingChatService galtaRioService = (FloatingChatService) this.receiver;
        FloatingBaseView overlay = galtaRioService.overlay;
        if (overlay != null) {
            WindowManager.LayoutParams layoutParams = galtaRioService.layoutParams;
            if (layoutParams != null && Intrinsics.areEqual(galtaRioService.style, "standardBubble")) {
                // Each limit is the screen size minus dpToPx(72), floored at 0 for smaller
                // screens; e.g. 1080 px wide with dpToPx(72) = 216 allows x up to 864.
                int maxX = galtaRioService.getResources().getDisplayMetrics().widthPixels - galtaRioService.dpToPx(72.0f);
                if (maxX < 0) {
                    maxX = 0;
                }
                int maxY = galtaRioService.getResources().getDisplayMetrics().heightPixels - galtaRioService.dpToPx(72.0f);
                if (maxY < 0) {
                    maxY = 0;
                }
                int x = layoutParams.x;
                // Deltas are rounded to whole pixels and added to the current position; a NaN
                // delta throws instead.
                if (Float.isNaN(dx)) {
                    throw new IllegalArgumentException("Cannot round NaN value.");
                }
                layoutParams.x = MathUtils.clamp(Math.round(dx) + x, maxX);
                int y = layoutParams.y;
                if (Float.isNaN(dy)) {
                    throw new IllegalArgumentException("Cannot round NaN value.");
                }
                layoutParams.y = MathUtils.clamp(Math.round(dy) + y, maxY);
                // savedX/savedY are set before the window update, so they keep the new position
                // even when updateViewLayout throws and the exception is ignored.
                galtaRioService.savedX = layoutParams.x;
                galtaRioService.savedY = layoutParams.y;
                try {
                    galtaRioService.windowManager.updateViewLayout(overlay, layoutParams);
                } catch (Exception unused) {
                }
            }
        }
        return Unit.INSTANCE;
    }
}

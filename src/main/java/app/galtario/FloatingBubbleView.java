/*
 * Shows a fixed 56dp bubble that the user can tap or drag. onTouchEvent tracks one gesture at a
 * time in the down, last and dragging fields. A press scales the view up. Movement past the touch
 * slop becomes a drag, and each step of it goes to the drag listener. A release that never became
 * a drag calls performClick, which forwards to the tap listener. updateTasks passes non-empty task
 * lists to the inner BubbleGradientView, and onDetachedFromWindow stops that view's animator.
 */
package app.galtario;

import android.animation.ValueAnimator;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;

import com.example.xiaoyi_v4.FloatingChatService;

import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class FloatingBubbleView extends FloatingBaseView {
    public final BubbleGradientView bubbleView;
    /**
     * Raw screen position of the current press; the slop test always measures from here, not from
     * the last move.
     */
    public float downRawX;
    public float downRawY;
    public boolean dragging;
    /**
     * Raw position of the previous event, so each drag-listener call carries only the step since
     * the last move.
     */
    public float lastRawX;
    public float lastRawY;
    public final int touchSlop;

    public FloatingBubbleView(FloatingChatService context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        this.bubbleView = new BubbleGradientView(context);
        // Sizes are dp times density plus 0.5, truncated; e.g. at density 2.75 the 56dp bubble is
        // (int)154.5 = 154 px and the 6dp padding is 17 px.
        int padding = (int) ((6.0f * density) + 0.5f);
        setPadding(padding, padding, padding, padding);
        setClipChildren(false);
        setClipToPadding(false);
        setElevation(8.0f * density);
        addView(this.bubbleView, new FrameLayout.LayoutParams((int) ((density * 56.0f) + 0.5f), (int) ((density * 56.0f) + 0.5f), Gravity.CENTER));
    }

    @Override
    public void animateIn() {
        setAlpha(0.0f);
        setScaleX(0.7f);
        setScaleY(0.7f);
        animate().alpha(1.0f).scaleX(1.0f).scaleY(1.0f).setDuration(240L).setInterpolator(new OvershootInterpolator(1.0f)).start();
    }

    @Override
    public void updateTasks(List<GaltaRioTask> tasks) {
        // An empty list is ignored, so the bubble keeps the last non-empty tasks.
        if (tasks.isEmpty()) {
            return;
        }
        this.bubbleView.setTasks(tasks);
    }

    @Override
    public void onDetachedFromWindow() {
        BubbleGradientView bubble = this.bubbleView;
        ValueAnimator animator = bubble.animator;
        if (animator != null) {
            animator.cancel();
        }
        bubble.animator = null;
        animate().cancel();
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        // Any action other than down, up, move and cancel goes to the superclass.
        if (action != MotionEvent.ACTION_DOWN) {
            if (action == MotionEvent.ACTION_UP) {
                animate().scaleX(1.0f).scaleY(1.0f).setDuration(120L).start();
                float dx = event.getRawX() - this.downRawX;
                float dy = event.getRawY() - this.downRawY;
                // Only a release that stayed within the touch slop counts as a tap.
                if (!this.dragging && Math.abs(dx) <= this.touchSlop && Math.abs(dy) <= this.touchSlop) {
                    performClick();
                }
                return true;
            }
            if (action == MotionEvent.ACTION_MOVE) {
                float dx2 = event.getRawX() - this.downRawX;
                float dy2 = event.getRawY() - this.downRawY;
                // Dragging starts once either axis passes the slop and lasts until the next down
                // or a cancel. lastRawX/Y update on every move, so the first delta is only the
                // step from the previous move, e.g. with slop 24, moves to 10 then 30 px give a
                // first delta of 20.
                if (!this.dragging && (Math.abs(dx2) > this.touchSlop || Math.abs(dy2) > this.touchSlop)) {
                    this.dragging = true;
                }
                if (this.dragging) {
                    Function2 dragListener = getOnDragBy();
                    if (dragListener != null) {
                        dragListener.invoke(event.getRawX() - this.lastRawX, event.getRawY() - this.lastRawY);
                    }
                }
                this.lastRawX = event.getRawX();
                this.lastRawY = event.getRawY();
                return true;
            } else if (action == MotionEvent.ACTION_CANCEL) {
                animate().scaleX(1.0f).scaleY(1.0f).setDuration(120L).start();
                this.dragging = false;
                return true;
            } else {
                return super.onTouchEvent(event);
            }
        }
        // A press resets the drag state and cancels any release animation still running before
        // scaling to 1.06.
        this.downRawX = event.getRawX();
        this.downRawY = event.getRawY();
        this.lastRawX = event.getRawX();
        this.lastRawY = event.getRawY();
        this.dragging = false;
        animate().cancel();
        animate().scaleX(1.06f).scaleY(1.06f).setDuration(90L).start();
        return true;
    }

    @Override
    public boolean performClick() {
        super.performClick();
        Function0 tapListener = getOnTap();
        if (tapListener != null) {
            tapListener.invoke();
        }
        return true;
    }
}

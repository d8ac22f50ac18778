/*
 * Shows an expanded view: a black rounded pill holding a task list, a status label and a coloured
 * dot. updateTasks works out one overall status, sets the label and dot, pulses the dot while a
 * task runs and briefly pops the pill when the status changes. A touch either taps, which forwards
 * to the tap listener, or swipes upward, which fades the pill. A swipe of more than 24dp plays an
 * exit animation whose end calls the dismiss listener.
 */
package app.galtario;

import android.animation.ValueAnimator;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.xiaoyi_v4.FloatingChatService;

import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import ui.PulseUpdateListener;

public final class FloatingTaskPanel extends FloatingBaseView {
    public final float density;
    /**
     * Overall status from the previous update; it starts empty so the first update never pops.
     */
    public String lastStatus;
    public final LinearLayout panel;
    /**
     * Repeating animator kept only while the running state shows; stopPulse cancels and clears it
     * and restores the dot's alpha to 1.
     */
    public ValueAnimator pulseAnimator;
    public final View statusDot;
    public final TextView statusText;
    public final TaskListView taskList;
    public final GradientDrawable dotBackground;
    public final int touchSlop;
    /**
     * Set when the exit starts; while true, touches are consumed without effect and settleBack and
     * the pop do nothing.
     */
    public boolean dismissing;
    public float downX;
    public float downY;
    /**
     * True once this gesture has moved up past the slop with vertical movement dominant; it is
     * reset on down and cancel.
     */
    public boolean swiping;

    public FloatingTaskPanel(FloatingChatService context) {
        super(context);

        this.density = getResources().getDisplayMetrics().density;
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        this.panel = new LinearLayout(context);
        this.taskList = new TaskListView(context);
        this.statusText = new TextView(context);
        this.statusDot = new View(context);
        this.dotBackground = new GradientDrawable();
        this.dotBackground.setShape(GradientDrawable.OVAL);
        this.lastStatus = "";

        float d = context.getResources().getDisplayMetrics().density;
        int p = (int) ((8.0f * d) + 0.5f);
        setPadding(p, p, p, p);
        setClipChildren(false);
        setClipToPadding(false);

        panel.setOrientation(LinearLayout.HORIZONTAL);
        panel.setGravity(Gravity.CENTER_VERTICAL);
        panel.setMinimumHeight(dpToPx(36.0f));
        panel.setPadding(dpToPx(8.0f), 0, dpToPx(12.0f), 0);

        GradientDrawable panelBg = new GradientDrawable();
        panelBg.setCornerRadius(18.0f * this.density);
        panelBg.setColor(Color.BLACK);

        // The stroke is 0.6dp truncated and never below 1 px; e.g. at density 1.5 it is (int)0.9 =
        // 0, raised to 1.
        int strokeW = (int) (this.density * 0.6f);

        if (strokeW < 1) {
            strokeW = 1;
        }

        panelBg.setStroke(strokeW, Color.argb(30, 255, 255, 255));
        panel.setBackground(panelBg);
        addView(panel, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        panel.addView(taskList, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, dpToPx(24.0f)));
        statusText.setTextColor(Color.WHITE);
        statusText.setTextSize(13.0f);
        statusText.setSingleLine(true);
        statusText.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        LinearLayout.LayoutParams textLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        textLp.setMarginStart(dpToPx(8.0f));

        panel.addView(statusText, textLp);
        statusDot.setBackground(this.dotBackground);

        LinearLayout.LayoutParams dotLp = new LinearLayout.LayoutParams(dpToPx(7.0f), dpToPx(7.0f));
        dotLp.setMarginStart(dpToPx(8.0f));
        panel.addView(statusDot, dotLp);
    }

    @Override
    public void animateIn() {
        panel.setAlpha(0.0f);
        panel.setScaleX(0.7f);
        panel.setScaleY(0.7f);
        panel.setTranslationY(-(14.0f * density));
        panel.animate()
                .alpha(1.0f)
                .scaleX(1.0f)
                .scaleY(1.0f)
                .translationY(0.0f)
                .setDuration(320L)
                .setInterpolator(new OvershootInterpolator(1.1f))
                .start();
    }

    @Override
    public void updateTasks(List<GaltaRioTask> tasks) {
        // An empty list leaves the list, label, dot and lastStatus unchanged.
        if (tasks.isEmpty()) {
            return;
        }
        taskList.setTasks(tasks);

        // Any running task gives running, otherwise any error or cancelled task gives error,
        // otherwise completed; e.g. [completed, cancelled] gives error and [error, running] gives
        // running.
        boolean hasRunning = false;
        for (Object element : tasks) {
            if (((GaltaRioTask) element).status.equals("running")) {
                hasRunning = true;
                break;
            }
        }
        boolean hasFailed = false;
        for (Object element : tasks) {
            GaltaRioTask task = (GaltaRioTask) element;

            if (task.status.equals("error") || task.status.equals("cancelled")) {
                hasFailed = true;
                break;
            }
        }

        String newStatus = hasRunning ? "running" : (hasFailed ? "error" : "completed");
        boolean hasRunningStatus = newStatus.equals("running");

        GradientDrawable dot = dotBackground;
        TextView text = statusText;

        if (hasRunningStatus) {
            text.setText("正在回复…");
            dot.setColor(Color.rgb(79, 195, 247));

            ValueAnimator animator = pulseAnimator;

            // A pulse is made only if none is running, so repeated running updates never stack
            // animators.
            if (animator == null || !animator.isRunning()) {
                ValueAnimator pulse = ValueAnimator.ofFloat(0.35f, 1.0f);
                pulse.setDuration(900L);
                pulse.setRepeatMode(ValueAnimator.REVERSE);
                pulse.setRepeatCount(ValueAnimator.INFINITE);
                pulse.addUpdateListener(new PulseUpdateListener(this, 2));
                pulse.start();
                pulseAnimator = pulse;
            }
        } else if (newStatus.equals("error")) {
            text.setText("回复出错");
            dot.setColor(Color.rgb(255, 82, 82));
            stopPulse();
        } else {
            text.setText("回复完成");
            dot.setColor(Color.rgb(52, 199, 89));
            stopPulse();
        }

        String previous = lastStatus;

        // The pop needs a real change from an earlier status and no dismissal. It also resets
        // alpha and translation, undoing a partial swipe, and its kind 0 end action settles the
        // scale back to 1.0.
        if (previous.length() > 0 && !Intrinsics.areEqual(previous, newStatus) && !dismissing) {
            panel.animate().cancel();
            panel.animate().alpha(1.0f).translationY(0.0f).scaleX(1.06f).scaleY(1.06f).setDuration(140L).withEndAction(new EndActionRunner(this, 0)).start();
        }
        lastStatus = newStatus;
    }

    public final int dpToPx(float dp) {
        return (int) ((dp * this.density) + 0.5f);
    }

    /**
     * Skipped once dismissing so it cannot cancel the exit animation.
     */
    public final void settleBack() {
        if (dismissing) {
            return;
        }
        panel.animate().cancel();
        panel.animate().translationY(0.0f).alpha(1.0f).setDuration(160L).start();
    }

    public final void stopPulse() {
        ValueAnimator animator = pulseAnimator;
        if (animator != null) {
            animator.cancel();
        }
        pulseAnimator = null;
        statusDot.setAlpha(1.0f);
    }

    @Override
    public void onDetachedFromWindow() {
        stopPulse();

        panel.animate().cancel();
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (dismissing) {
            return true;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            downX = event.getRawX();
            downY = event.getRawY();
            swiping = false;
            return true;
        }
        if (action != MotionEvent.ACTION_UP) {
            if (action != MotionEvent.ACTION_MOVE) {
                if (action == MotionEvent.ACTION_CANCEL) {
                    settleBack();
                    swiping = false;
                    return true;
                }
                return super.onTouchEvent(event);
            }
            float dx = event.getRawX() - downX;
            float dy = event.getRawY() - downY;
            // A swipe starts only upward: dy must go past minus the slop and exceed |dx|, so
            // sideways or downward drags never swipe.
            if (!swiping && dy < (-touchSlop) && Math.abs(dy) > Math.abs(dx)) {
                swiping = true;
            }
            if (swiping) {
                // The pill moves half the finger distance and never below rest. Alpha falls by 1
                // per 140dp upward and is held within 0.3 to 1. E.g. at density 2 with dy = -140
                // px, the translation is -70 px and alpha is -140/280 + 1 = 0.5.
                float translation = 0.5f * dy;
                if (translation > 0.0f) {
                    translation = 0.0f;
                }
                panel.setTranslationY(translation);

                float alpha = (dy / (140.0f * density)) + 1.0f;
                if (alpha >= 0.3f) {
                    if (alpha > 1.0f) {
                        alpha = 1.0f;
                    }
                } else {
                    alpha = 0.3f;
                }
                panel.setAlpha(alpha);
                return true;
            }
            return true;
        }

        float dx2 = event.getRawX() - downX;
        float dy2 = event.getRawY() - downY;

        // Dismissal needs a swipe released more than 24dp up, e.g. below -48 px at density 2; the
        // kind 1 end action then calls the dismiss listener.
        if (swiping && dy2 < (-(24.0f * this.density))) {
            if (dismissing) {
                return true;
            }
            dismissing = true;
            panel.animate().cancel();
            panel.animate()
                    .alpha(0.0f)
                    .scaleX(0.8f)
                    .scaleY(0.8f)
                    .translationY(-(28.0f * density))
                    .setDuration(180L)
                    .withEndAction(new EndActionRunner(this, 1))
                    .start();
            return true;
        }
        // A shorter swipe, or any move past the slop that never became a swipe, springs back; only
        // a release within the slop is a tap.
        if (swiping) {
            settleBack();
            return true;
        }
        if (Math.abs(dx2) > touchSlop || Math.abs(dy2) > touchSlop) {
            settleBack();
            return true;
        }
        performClick();
        return true;
    }

    @Override
    public boolean performClick() {
        super.performClick();
        Function0 listener = getOnTap();
        if (listener != null) {
            listener.invoke();
        }
        return true;
    }
}

/*
 * The round bubble, filled with a two-colour gradient. While any task runs, animator turns the
 * gradient round; otherwise animator is null and the bubble rests.
 */
package app.galtario;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.animation.LinearInterpolator;

import java.util.List;

import ui.PulseUpdateListener;

/**
 * A round view painted by its own gradient background; setTasks starts or stops a steady spin
 * depending on whether any given task has the status "running".
 */
public final class BubbleGradientView extends View {
    public static final int DEFAULT_START = 0xFF4FC3F7;
    public static final int DEFAULT_END = 0xFF7C4DFF;
    /**
     * The view's background, so setColors recolours the bubble in place without a new drawable.
     */
    public final GradientDrawable gradient;
    public ValueAnimator animator;
    public List<GaltaRioTask> tasks;

    public BubbleGradientView(Context context) {
        super(context);
        this.gradient = new GradientDrawable(GradientDrawable.Orientation.TL_BR, new int[]{DEFAULT_START, DEFAULT_END});
        this.gradient.setShape(GradientDrawable.OVAL);
        setBackground(this.gradient);
    }

    public void setColors(int startColor, int endColor) {
        gradient.setColors(new int[]{startColor, endColor});
    }

    /**
     * Keeps one animator across calls: a spin starts only when a running task first appears and
     * stops only when none is left, so repeated updates with a running task never restart the
     * turn.
     */
    public void setTasks(List<GaltaRioTask> tasks) {
        this.tasks = tasks;
        boolean running = false;
        for (GaltaRioTask task : tasks) {
            if (task.status.equals("running")) {
                running = true;
                break;
            }
        }
        if (running && animator == null) {
            // One full turn every 2.4 seconds at constant speed; 360 and 0 degrees look the same,
            // so each repeat follows the last without a jump.
            ValueAnimator spin = ValueAnimator.ofFloat(0.0f, 360.0f);
            spin.setDuration(2400L);
            spin.setRepeatCount(ValueAnimator.INFINITE);
            spin.setInterpolator(new LinearInterpolator());
            spin.addUpdateListener(new PulseUpdateListener(this, 0));
            spin.start();
            animator = spin;
        } else if (!running && animator != null) {
            animator.cancel();
            animator = null;
            // Cancelling leaves the last angle in place, so the rotation is set back to upright.
            setRotation(0.0f);
        }
    }
}

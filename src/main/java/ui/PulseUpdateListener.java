/*
 * Applies each value of a repeating animation to its target, chosen by kind. Kind 2 sets the
 * alpha of a FloatingTaskPanel's status dot; any other kind turns a BubbleGradientView to the
 * value in degrees.
 */
package ui;

import android.animation.ValueAnimator;

import app.galtario.BubbleGradientView;
import app.galtario.FloatingTaskPanel;

public final class PulseUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final Object target;
    public final int kind;

    public PulseUpdateListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float value = (Float) animation.getAnimatedValue();
        switch (kind) {
            case 2:
                ((FloatingTaskPanel) target).statusDot.setAlpha(value);
                return;
            default:
                ((BubbleGradientView) target).setRotation(value);
                return;
        }
    }
}

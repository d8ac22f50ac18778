/*
 * Runs as a panel animation's end action, where kind chooses the follow-up. Kind 0 scales the
 * panel back to 1.0 after the status pop. Any other kind calls the panel's dismiss listener if one
 * is set.
 */
package app.galtario;

import kotlin.jvm.functions.Function0;

public final class EndActionRunner implements Runnable {
    public final FloatingTaskPanel owner;
    public final int kind;

    public EndActionRunner(FloatingTaskPanel owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                owner.panel.animate().scaleX(1.0f).scaleY(1.0f).setDuration(180L).start();
                break;
            }
            default: {
                Function0 onDismiss = owner.getOnDismiss();
                if (onDismiss != null) {
                    onDismiss.invoke();
                }
                break;
            }
        }
    }
}

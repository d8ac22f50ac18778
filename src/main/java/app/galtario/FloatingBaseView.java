/*
 * Base for the floating overlay views, holding the dismiss, drag and tap listener slots that
 * subclasses read when an event happens. It also declares the animateIn and updateTasks hooks that
 * each view implements. A null slot means that event does nothing.
 */
package app.galtario;

import android.content.Context;
import android.widget.FrameLayout;

import java.util.List;

import k1.a_2;
import k1.p_2;

public abstract class FloatingBaseView extends FrameLayout {
    public a_2 dismissListener;
    public p_2 dragListener;
    public a_2 tapListener;

    public FloatingBaseView(Context context) {
        super(context);
    }

    public abstract void animateIn();

    public abstract void updateTasks(List<GaltaRioTask> list);

    public final a_2 getOnDismiss() {
        return this.dismissListener;
    }

    public final p_2 getOnDragBy() {
        return this.dragListener;
    }

    public final a_2 getOnTap() {
        return this.tapListener;
    }

    public final void setOnDismiss(a_2 value) {
        this.dismissListener = value;
    }

    public final void setOnDragBy(p_2 value) {
        this.dragListener = value;
    }

    public final void setOnTap(a_2 value) {
        this.tapListener = value;
    }
}

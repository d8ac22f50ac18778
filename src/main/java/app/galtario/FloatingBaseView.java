/*
 * Base for the floating overlay views, holding the dismiss, drag and tap listener slots that
 * subclasses read when an event happens. It also declares the animateIn and updateTasks hooks that
 * each view implements. A null slot means that event does nothing.
 */
package app.galtario;

import android.content.Context;
import android.widget.FrameLayout;

import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public abstract class FloatingBaseView extends FrameLayout {
    public Function0 dismissListener;
    public Function2 dragListener;
    public Function0 tapListener;

    public FloatingBaseView(Context context) {
        super(context);
    }

    public abstract void animateIn();

    public abstract void updateTasks(List<GaltaRioTask> list);

    public final Function0 getOnDismiss() {
        return this.dismissListener;
    }

    public final Function2 getOnDragBy() {
        return this.dragListener;
    }

    public final Function0 getOnTap() {
        return this.tapListener;
    }

    public final void setOnDismiss(Function0 value) {
        this.dismissListener = value;
    }

    public final void setOnDragBy(Function2 value) {
        this.dragListener = value;
    }

    public final void setOnTap(Function0 value) {
        this.tapListener = value;
    }
}

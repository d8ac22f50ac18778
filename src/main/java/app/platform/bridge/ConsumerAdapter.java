/*
 * Routes layout info values received through ValueConsumer to one of two receivers, chosen by the
 * kind fixed at construction. The target is cast on every call, so its type must match that kind.
 */
package app.platform.bridge;

import layout.LayoutInfoListener;
import util.ValueConsumer;
import window.LayoutInfo;

public final class ConsumerAdapter implements ValueConsumer {
    public final Object target;
    public final int kind;

    public ConsumerAdapter(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    // kind selects which target receives the layout info.
    @Override
    public final void accept(Object obj) {
        // Kind 0 needs a FlutterHostView target and every other kind needs a LayoutInfoHandler; a
        // mismatched target makes the cast throw ClassCastException.
        switch (this.kind) {
            case 0:
                ((FlutterHostView) this.target).setWindowInfoListenerDisplayFeatures((LayoutInfo) obj);
                return;
            default:
                LayoutInfo layoutInfo = (LayoutInfo) obj;
                ((LayoutInfoListener) this.target).handleLayoutInfo(layoutInfo);
                return;
        }
    }
}

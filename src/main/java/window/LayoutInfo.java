/*
 * The window's layout as the device reports it: the bounds of each display feature, such as a
 * fold or a hinge, in window coordinates.
 */
package window;

import android.graphics.Rect;

import java.util.List;

public final class LayoutInfo {
    public final List<Rect> displayFeatures;

    public LayoutInfo(List<Rect> displayFeatures) {
        this.displayFeatures = displayFeatures;
    }
}

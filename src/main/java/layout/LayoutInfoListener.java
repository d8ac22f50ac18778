/*
 * Receives each window layout that the device reports.
 */
package layout;

import window.LayoutInfo;

public interface LayoutInfoListener {
    void handleLayoutInfo(LayoutInfo info);
}

/*
 * Hands content to a view and answers what the view did not consume, or null when it consumed all
 * of it. Below API 31 views have no receive-content listener, so the payload comes back whole.
 */
package viewcompat;

import android.os.Build;
import android.view.ContentInfo;
import android.view.View;

public final class ViewSupport {
    public static Object performReceiveContent(View view, Object payload) {
        if (Build.VERSION.SDK_INT >= 31) {
            return view.performReceiveContent((ContentInfo) payload);
        }
        return payload;
    }
}

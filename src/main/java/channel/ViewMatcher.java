/*
 * Tells whether a view is one of the kinds a caller looks for.
 */
package channel;

import android.view.View;

public interface ViewMatcher {
    boolean matchesAnyClass(View view);
}

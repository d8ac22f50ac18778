/*
 * Wraps the rich content that an IME commits: its description, content URI, optional link URI,
 * the temporary read permission it may grant, and the framework object itself.
 */
package input;

import android.content.ClipDescription;
import android.net.Uri;
import android.view.inputmethod.InputContentInfo;

public final class InputContentSource {
    public final InputContentInfo info;

    public InputContentSource(InputContentInfo info) {
        this.info = info;
    }

    public ClipDescription getDescription() {
        return info.getDescription();
    }

    public Uri getContentUri() {
        return info.getContentUri();
    }

    public Uri getLinkUri() {
        return info.getLinkUri();
    }

    public void requestPermission() {
        info.requestPermission();
    }

    public Object getInputContentInfo() {
        return info;
    }
}

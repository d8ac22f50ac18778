/*
 * The content payload below API 31, where the framework has no ContentInfo: the builder holds the
 * clip, its source, link URI and extras, and is itself the payload it builds.
 */
package viewcompat;

import android.content.ClipData;
import android.net.Uri;
import android.os.Bundle;

public final class LegacyContentPayloadBuilder implements ContentPayloadBuilder {
    public ClipData clip;
    public int source;
    public Uri linkUri;
    public Bundle extras;

    @Override
    public void setLinkUri(Uri linkUri) {
        this.linkUri = linkUri;
    }

    @Override
    public void setExtras(Bundle extras) {
        this.extras = extras;
    }

    @Override
    public Object build() {
        return this;
    }
}

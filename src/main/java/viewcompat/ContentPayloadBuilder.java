/*
 * Builds the payload of content that a view is asked to receive.
 */
package viewcompat;

import android.net.Uri;
import android.os.Bundle;

public interface ContentPayloadBuilder {
    void setLinkUri(Uri linkUri);

    void setExtras(Bundle extras);

    Object build();
}

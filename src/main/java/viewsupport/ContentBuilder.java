package viewsupport;

import android.net.Uri;
import android.os.Bundle;

/**
 * Builds the content payload of a paste or drop.
 */
public interface ContentBuilder {
    void setExtras(Bundle extras);

    void setFlags(int flags);

    // sets the link uri
    void t(Uri uri);

    ContentPayload build();
}

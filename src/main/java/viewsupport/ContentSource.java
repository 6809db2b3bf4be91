package viewsupport;

import android.content.ClipData;
import android.view.ContentInfo;

/**
 * The parts of a content payload: source (u), flags, clip (d) and the platform object (r).
 */
public interface ContentSource {
    int u();

    int getFlags();

    ClipData d();

    ContentInfo r();
}

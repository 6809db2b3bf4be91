/*
 * Empty abstract base that subclasses extend to act as a raw Parcelable.Creator.
 */
package app.connect;

import android.os.Parcelable;

public abstract class AbstractParcelCreator implements Parcelable.Creator {
}

package app.model2;

import com.google.android.gms.internal.measurement.StorageUtils;

/**
 * Adds no state or behaviour of its own beyond StorageUtils.
 */
public abstract class AbstractRecord extends StorageUtils {

    public AbstractRecord() {
    }
}

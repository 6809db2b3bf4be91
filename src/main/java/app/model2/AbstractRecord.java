package app.model2;

import com.google.android.gms.internal.measurement.i4_2;

/**
 * Adds no state or behaviour of its own beyond i4_2.
 */
public abstract class AbstractRecord extends i4_2 {

    public AbstractRecord() {
    }
}

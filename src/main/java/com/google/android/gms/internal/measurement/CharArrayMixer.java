package com.google.android.gms.internal.measurement;

/**
 * Storage path helper, the same as i4_2.w.
 */
public final class CharArrayMixer {
    private CharArrayMixer() {
    }

    /**
     * The full path of path under the storage root.
     */
    public static String getStoragePath(String path) {
        return i4_2.w(path);
    }
}

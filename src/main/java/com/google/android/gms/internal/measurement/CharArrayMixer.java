package com.google.android.gms.internal.measurement;

/**
 * Storage path helper, the same as StorageUtils.getStoragePath.
 */
public final class CharArrayMixer {
    private CharArrayMixer() {
    }

    /**
     * The full path of path under the storage root.
     */
    public static String getStoragePath(String path) {
        return StorageUtils.getStoragePath(path);
    }
}

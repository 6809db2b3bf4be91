package com.google.android.gms.internal.measurement;

/**
 * File name helper, the same as StorageUtils.decodeOrderKey.
 */
public final class PathUtils {
    private PathUtils() {
    }

    /**
     * The order key held in one part of a file name; an empty part gives the file name itself.
     */
    public static String combinePath(String part, String fileName) {
        return StorageUtils.decodeOrderKey(part, fileName);
    }
}

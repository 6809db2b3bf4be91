package com.google.android.gms.internal.measurement;

/**
 * The flags of the collection.enable_session_stitching_token group.
 */
public final class w7_2 {
}

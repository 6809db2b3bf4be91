package com.google.android.gms.internal.measurement;

/**
 * The flags of the client.sessions.enable_fix_background_engagement group.
 */
public final class s9 {
}

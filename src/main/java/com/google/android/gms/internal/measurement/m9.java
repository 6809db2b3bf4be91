package com.google.android.gms.internal.measurement;

/**
 * The flags of the sgtm.client.upload_on_backgrounded group.
 */
public final class m9 {
}

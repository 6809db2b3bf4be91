package com.google.android.gms.common.api;

import android.os.Parcel;
import android.os.Parcelable;

import app.connect.MultiTypeCreator;

/**
 * Compliance options of an API call: three ints and whether processing is allowed.
 */
public final class ComplianceOptions implements Parcelable {
    public static final Parcelable.Creator CREATOR = new MultiTypeCreator(1);

    public final int callerProductId;
    public final int dataOwnerProductId;
    public final int processingReason;
    public final boolean isUserData;

    public ComplianceOptions(int callerProductId, int dataOwnerProductId, int processingReason, boolean isUserData) {
        this.callerProductId = callerProductId;
        this.dataOwnerProductId = dataOwnerProductId;
        this.processingReason = processingReason;
        this.isUserData = isUserData;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Safe-parcel form: object header, fields 1 to 4, then the length is patched in.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(0xFFFF4F45);
        dest.writeInt(0);
        int start = dest.dataPosition();
        writeInt(dest, 1, this.callerProductId);
        writeInt(dest, 2, this.dataOwnerProductId);
        writeInt(dest, 3, this.processingReason);
        writeInt(dest, 4, this.isUserData ? 1 : 0);
        int end = dest.dataPosition();
        dest.setDataPosition(start - 4);
        dest.writeInt(end - start);
        dest.setDataPosition(end);
    }

    private static void writeInt(Parcel dest, int id, int value) {
        dest.writeInt((4 << 16) | id);
        dest.writeInt(value);
    }
}

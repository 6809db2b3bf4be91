/*
 * One Parcelable.Creator rebuilds four Play services types from SafeParcel data, and its type
 * field picks which: 0 gives ApiMetadata, 1 ComplianceOptions, 2 Scope, and any other value
 * Status. Each branch reads the object header to learn where the object ends. It then loops over
 * field headers, keeps the fields it knows, skips the rest, and checks that it stopped exactly at
 * the end before calling the constructor. newArray follows the same mapping, so arrays match the
 * objects produced.
 */
package app.connect;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.ApiMetadata;
import com.google.android.gms.common.api.ComplianceOptions;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class MultiTypeCreator implements Parcelable.Creator {

    public static final MultiTypeCreator DEFAULT_CREATOR = new MultiTypeCreator(0);

    /**
     * Set at construction; it selects the branch in both createFromParcel and newArray, so each
     * target type needs its own instance.
     */
    public final int type;

    public MultiTypeCreator(int type) {
        this.type = type;
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {

        switch (this.type) {
            case 0: {
                int stratLoc = parcel.dataPosition();
                ApiMetadata metadata;
                // The leading int is consumed as a possible marker, and only the exact marker
                // value leads into the field loop below.
                if (parcel.readInt() == -204102970) {
                    // validateObjectHeader reads the object's header and returns the absolute
                    // position where its fields end; every loop below runs until dataPosition
                    // reaches that point.
                    int endLoc = SafeParcelReader.validateObjectHeader(parcel);
                    ComplianceOptions options = null;
                    int data;
                    char id;
                    while (parcel.dataPosition() < endLoc) {
                        data = parcel.readInt();
                        // The cast keeps the low 16 bits of the field header, which hold the field
                        // id; the full header is still passed on so the reader can find the
                        // field's size.
                        id = (char) data;
                        if (id == 1) {
                            options = (ComplianceOptions) SafeParcelReader.createParcelable(parcel, data, ComplianceOptions.CREATOR);
                        } else {
                            // Unknown ids are skipped by their size, so data written with extra
                            // fields still parses.
                            SafeParcelReader.skipUnknownField(parcel, data);
                        }
                    }
                    SafeParcelReader.ensureAtEnd(parcel, endLoc);
                    metadata = new ApiMetadata(options);
                } else {
                    // No marker: rewind and fall back to the default metadata
                    parcel.setDataPosition(stratLoc - 4);
                    metadata = ApiMetadata.n;
                }
                return metadata;
            }
            case 1: {
                int endLoc = SafeParcelReader.validateObjectHeader(parcel);
                // When absent, field 4 defaults to true and the three ints to 0. For example, a
                // parcel carrying only fields 1 and 3 with values 5 and 7 yields
                // ComplianceOptions(5, 0, 7, true).
                boolean flag = true;
                int firstInt = 0;
                int secondInt = 0;
                int thirdInt = 0;
                int id;
                char data;
                // Fields may arrive in any order, and a repeated id overwrites the earlier value,
                // so the last one wins.
                while (parcel.dataPosition() < endLoc) {
                    id = parcel.readInt();
                    data = (char) id;
                    if (data == 1) {
                        firstInt = SafeParcelReader.readInt(parcel, id);
                    } else {
                        if (data == 2) {
                            secondInt = SafeParcelReader.readInt(parcel, id);
                        } else {
                            if (data == 3) {
                                thirdInt = SafeParcelReader.readInt(parcel, id);
                            } else {
                                if (data == 4) {
                                    flag = SafeParcelReader.readBoolean(parcel, id);
                                } else {
                                    SafeParcelReader.skipUnknownField(parcel, id);
                                }
                            }
                        }
                    }
                }
                // Throws if the loop stopped anywhere but endLoc, for example when a field's size
                // ran past the object's end.
                SafeParcelReader.ensureAtEnd(parcel, endLoc);
                return new ComplianceOptions(firstInt, secondInt, thirdInt, flag);
            }
            case 2: {
                int endLoc = SafeParcelReader.validateObjectHeader(parcel);
                int versionCode = 0;
                String scopeUri = null;
                int data;
                char id;
                while (parcel.dataPosition() < endLoc) {
                    data = parcel.readInt();
                    id = (char) data;
                    if (id == 1) {
                        versionCode = SafeParcelReader.readInt(parcel, data);
                    } else {
                        if (id == 2) {
                            scopeUri = SafeParcelReader.createString(parcel, data);
                        } else {
                            SafeParcelReader.skipUnknownField(parcel, data);
                        }
                    }
                }
                SafeParcelReader.ensureAtEnd(parcel, endLoc);
                // The public constructor fixes the version; versionCode is only read past.
                return new Scope(scopeUri);
            }
            default: {
                int endLoc = SafeParcelReader.validateObjectHeader(parcel);
                String statusMessage = null;
                ConnectionResult cr = null;
                PendingIntent pi = null;
                // Absent fields leave status code 0, a null message and a null PendingIntent.
                int statusCode = 0;
                int data;
                char id;
                while (parcel.dataPosition() < endLoc) {
                    data = parcel.readInt();
                    id = (char) data;
                    if (id == 1) {
                        statusCode = SafeParcelReader.readInt(parcel, data);
                    } else {
                        if (id == 2) {
                            statusMessage = SafeParcelReader.createString(parcel, data);
                        } else {
                            if (id == 3) {
                                pi = SafeParcelReader.createParcelable(parcel, data, PendingIntent.CREATOR);
                            } else {
                                if (id == 4) {
                                    cr = SafeParcelReader.createParcelable(parcel, data, ConnectionResult.CREATOR);
                                } else {
                                    SafeParcelReader.skipUnknownField(parcel, data);
                                }
                            }
                        }
                    }
                }
                SafeParcelReader.ensureAtEnd(parcel, endLoc);
                // The Status of play-services-basement 17 holds no ConnectionResult, so cr is read
                // past.
                return new Status(statusCode, statusMessage, pi);
            }
        }

    }

    /**
     * Mirrors the mapping in createFromParcel, so any type other than 0, 1 or 2 produces Status
     * arrays.
     */
    @Override
    public final Object[] newArray(int size) {

        switch (this.type) {
            case 0:
                return new ApiMetadata[size];
            case 1:
                return new ComplianceOptions[size];
            case 2:
                return new Scope[size];
            default:
                return new Status[size];
        }

    }
}

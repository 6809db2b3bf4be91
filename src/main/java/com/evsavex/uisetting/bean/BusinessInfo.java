/*
 * Holds four boolean flags and six strings so they can travel between Android components as a
 * Parcelable. The parcel constructor and writeToParcel must handle the fields in the same order.
 */
package com.evsavex.uisetting.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class BusinessInfo implements Parcelable {


    private boolean firstFlag;
    private boolean secondFlag;
    private String firstText;
    private String secondText;
    private boolean thirdFlag;

    private String thirdText;
    private String fourthText;
    private boolean fourthFlag;
    private String fifthText;
    private String sixthText;


    /**
     * Leaves every flag false and every string null. Null strings survive the round trip through
     * writeString and readString.
     */
    public BusinessInfo() {
    }



    /**
     * Reads in exactly the order writeToParcel writes: two flags, two strings, a flag, two
     * strings, a flag, two strings. Changing one side without the other makes every later field
     * read the wrong bytes.
     */
    private BusinessInfo(Parcel in) {
        // Each flag is stored as one byte, and any nonzero byte reads back as true.
        firstFlag = in.readByte() != 0;
        secondFlag = in.readByte() != 0;
        firstText = in.readString();
        secondText = in.readString();
        thirdFlag = in.readByte() != 0;
        thirdText = in.readString();
        fourthText = in.readString();
        fourthFlag = in.readByte() != 0;
        fifthText = in.readString();
        sixthText = in.readString();
    }

    /**
     * Android finds this static field by the name CREATOR when it rebuilds instances from a
     * parcel.
     */
    public static final Creator<BusinessInfo> CREATOR = new Creator<BusinessInfo>() {
        @Override
        public BusinessInfo createFromParcel(Parcel in) {
            return new BusinessInfo(in);
        }

        @Override
        public BusinessInfo[] newArray(int size) {
            return new BusinessInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (firstFlag ? 1 : 0));
        dest.writeByte((byte) (secondFlag ? 1 : 0));
        dest.writeString(firstText);
        dest.writeString(secondText);
        dest.writeByte((byte) (thirdFlag ? 1 : 0));
        dest.writeString(thirdText);
        dest.writeString(fourthText);
        dest.writeByte((byte) (fourthFlag ? 1 : 0));
        dest.writeString(fifthText);
        dest.writeString(sixthText);
    }
}

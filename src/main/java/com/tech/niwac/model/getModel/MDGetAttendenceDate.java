/*
 * Carries one attendance date string and parcels it as a single string.
 */
package com.tech.niwac.model.getModel;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Java, because callers use the fields and also the accessor form getAttendanec_date().
 */
public class MDGetAttendenceDate implements Parcelable {
    public String attendanec_date;

    public MDGetAttendenceDate() {
    }

    public String getAttendanec_date() {
        return attendanec_date;
    }

    /**
     * Reads back the one string that writeToParcel writes; a null date comes back as null.
     */
    protected MDGetAttendenceDate(Parcel in) {
        attendanec_date = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(attendanec_date);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static CREATOR field by name to rebuild the object from a parcel.
     */
    public static final Creator<MDGetAttendenceDate> CREATOR = new Creator<MDGetAttendenceDate>() {
        @Override
        public MDGetAttendenceDate createFromParcel(Parcel in) {
            return new MDGetAttendenceDate(in);
        }

        @Override
        public MDGetAttendenceDate[] newArray(int size) {
            return new MDGetAttendenceDate[size];
        }
    };
}

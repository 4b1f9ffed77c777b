/*
 * Holds a rate unit's display text and nullable integer id and parcels them, the string first and
 * then the boxed id. CREATOR hands the parcel to the protected constructor, which reads them in
 * that order; Contractsalary nests this class through writeParcelable.
 */
package com.tech.niwac.model.getModel.EmployeeList;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Java, because callers use the fields and also the accessor form getId().
 */
public class MDRateUnit implements Parcelable {
    public String display_type;
    public Integer id;

    public MDRateUnit() {
    }

    public Integer getId() {
        return id;
    }

    protected MDRateUnit(Parcel in) {
        display_type = in.readString();
        // readValue returns null when a null id was written, and casting null to Integer keeps it
        // null.
        id = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(display_type);
        dest.writeValue(id);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MDRateUnit> CREATOR = new Creator<MDRateUnit>() {
        @Override
        public MDRateUnit createFromParcel(Parcel in) {
            return new MDRateUnit(in);
        }

        @Override
        public MDRateUnit[] newArray(int size) {
            return new MDRateUnit[size];
        }
    };
}

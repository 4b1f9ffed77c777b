/*
 * Holds a salary unit's display text and nullable integer id and parcels them, the string first
 * and the id as a tagged boxed value. CREATOR rebuilds an instance through the protected
 * constructor, which reads them in that same order.
 */
package com.tech.niwac.model.getModel.EmployeeList;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Java, because callers use the fields and also the accessor form getId().
 */
public class MDSalaryUnit implements Parcelable {
    public String display_type;
    /**
     * An Integer rather than an int, so an absent id survives parceling as null and getId() may
     * return null.
     */
    public Integer id;

    public MDSalaryUnit() {
    }

    public Integer getId() {
        return id;
    }

    protected MDSalaryUnit(Parcel in) {
        display_type = in.readString();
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

    public static final Creator<MDSalaryUnit> CREATOR = new Creator<MDSalaryUnit>() {
        @Override
        public MDSalaryUnit createFromParcel(Parcel in) {
            return new MDSalaryUnit(in);
        }

        @Override
        public MDSalaryUnit[] newArray(int size) {
            return new MDSalaryUnit[size];
        }
    };
}

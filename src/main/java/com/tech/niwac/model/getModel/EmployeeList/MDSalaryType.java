/*
 * Holds a salary type's amount, display text and id, and parcels them as a boxed Double, a string
 * and a boxed Integer, in that order. The protected constructor, reached through CREATOR, reads
 * the same three values back in the same order, so a null amount or id comes back as null.
 */
package com.tech.niwac.model.getModel.EmployeeList;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Java, because callers use the fields and also the accessor form getId().
 */
public class MDSalaryType implements Parcelable {
    public Double amount;
    public String display_type;
    public Integer id;

    public MDSalaryType() {
    }

    public Integer getId() {
        return id;
    }

    protected MDSalaryType(Parcel in) {
        amount = (Double) in.readValue(Double.class.getClassLoader());
        display_type = in.readString();
        id = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Reordering these writes without changing the matching reads would misalign the protected
        // constructor.
        dest.writeValue(amount);
        dest.writeString(display_type);
        dest.writeValue(id);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MDSalaryType> CREATOR = new Creator<MDSalaryType>() {
        @Override
        public MDSalaryType createFromParcel(Parcel in) {
            return new MDSalaryType(in);
        }

        @Override
        public MDSalaryType[] newArray(int size) {
            return new MDSalaryType[size];
        }
    };
}

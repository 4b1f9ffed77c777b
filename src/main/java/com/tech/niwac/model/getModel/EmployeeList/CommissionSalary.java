/*
 * Keeps base salary and commission as strings and parcels them in that order. The public
 * no-argument constructor lets an instance start empty and be filled field by field.
 */
package com.tech.niwac.model.getModel.EmployeeList;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Java, because callers use the fields and also the accessor form getCommision().
 */
public class CommissionSalary implements Parcelable {
    public String base_salary;
    public String commision;

    public CommissionSalary() {
    }

    public String getCommision() {
        return commision;
    }

    /**
     * Must read base_salary then commision, the order writeToParcel uses. Since both are strings,
     * swapping the order raises no error and silently puts each value into the other field.
     */
    protected CommissionSalary(Parcel in) {
        base_salary = in.readString();
        commision = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(base_salary);
        dest.writeString(commision);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CommissionSalary> CREATOR = new Creator<CommissionSalary>() {
        @Override
        public CommissionSalary createFromParcel(Parcel in) {
            return new CommissionSalary(in);
        }

        @Override
        public CommissionSalary[] newArray(int size) {
            return new CommissionSalary[size];
        }
    };
}

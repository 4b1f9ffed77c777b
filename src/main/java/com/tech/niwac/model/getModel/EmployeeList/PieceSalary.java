/*
 * Holds a piece-work base salary and rate, both as strings, and parcels them. writeToParcel writes
 * base_salary and then rate, and the protected constructor, reached through CREATOR, reads them in
 * that order; a null in either field comes back as null.
 */
package com.tech.niwac.model.getModel.EmployeeList;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Java, because callers use the fields and also the accessor form getRate().
 */
public class PieceSalary implements Parcelable {
    public String base_salary;
    /**
     * Stored as text, so any arithmetic on the rate requires the caller to parse it first.
     */
    public String rate;

    public PieceSalary() {
    }

    public String getRate() {
        return rate;
    }

    protected PieceSalary(Parcel in) {
        base_salary = in.readString();
        rate = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(base_salary);
        dest.writeString(rate);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PieceSalary> CREATOR = new Creator<PieceSalary>() {
        @Override
        public PieceSalary createFromParcel(Parcel in) {
            return new PieceSalary(in);
        }

        @Override
        public PieceSalary[] newArray(int size) {
            return new PieceSalary[size];
        }
    };
}

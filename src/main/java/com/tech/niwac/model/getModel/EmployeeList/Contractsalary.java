/*
 * Holds a contract pay rate as a string plus its nested MDRateUnit, and moves both through an
 * Android Parcel. writeToParcel writes the rate string and then the unit, and the protected
 * constructor, reached through CREATOR, reads them back in that same order.
 */
package com.tech.niwac.model.getModel.EmployeeList;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Java, because callers use the fields and also the accessor forms getRate() and getRate_unit().
 */
public class Contractsalary implements Parcelable {
    public String rate;
    public MDRateUnit rate_unit;

    public Contractsalary() {
    }

    public String getRate() {
        return rate;
    }

    public MDRateUnit getRate_unit() {
        return rate_unit;
    }

    protected Contractsalary(Parcel in) {
        rate = in.readString();
        // Uses MDRateUnit's class loader so the nested Parcelable can be rebuilt; a null unit
        // written by writeParcelable comes back as null.
        rate_unit = in.readParcelable(MDRateUnit.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(rate);
        dest.writeParcelable(rate_unit, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Contractsalary> CREATOR = new Creator<Contractsalary>() {
        @Override
        public Contractsalary createFromParcel(Parcel in) {
            return new Contractsalary(in);
        }

        @Override
        public Contractsalary[] newArray(int size) {
            return new Contractsalary[size];
        }
    };
}

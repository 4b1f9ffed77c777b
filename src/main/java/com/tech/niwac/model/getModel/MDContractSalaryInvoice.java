/*
 * Holds hours and rate as strings, public and also readable through getters, and implements
 * Parcelable by hand. writeToParcel writes hours then rate, the protected constructor reads them
 * in that order, and CREATOR calls that constructor.
 */
package com.tech.niwac.model.getModel;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Java, because callers use the fields and also the accessor forms getHours() and getRate().
 */
public class MDContractSalaryInvoice implements Parcelable {
    public String hours;
    public String rate;

    public MDContractSalaryInvoice() {
    }

    public String getHours() {
        return hours;
    }

    public String getRate() {
        return rate;
    }

    protected MDContractSalaryInvoice(Parcel in) {
        hours = in.readString();
        rate = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(hours);
        dest.writeString(rate);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MDContractSalaryInvoice> CREATOR = new Creator<MDContractSalaryInvoice>() {
        @Override
        public MDContractSalaryInvoice createFromParcel(Parcel in) {
            return new MDContractSalaryInvoice(in);
        }

        @Override
        public MDContractSalaryInvoice[] newArray(int size) {
            // Returns an array of nulls of the requested size for the Parcel code to fill.
            return new MDContractSalaryInvoice[size];
        }
    };
}

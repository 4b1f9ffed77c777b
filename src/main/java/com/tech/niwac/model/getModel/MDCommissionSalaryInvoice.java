/*
 * Holds a commission and a sales figure as strings, exposed both as public fields and through
 * getters, and implements Parcelable by hand. The protected constructor reads the two strings in
 * the order writeToParcel writes them, and CREATOR calls that constructor.
 */
package com.tech.niwac.model.getModel;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Java, because callers use the fields and also the accessor forms getCommission() and getSales().
 */
public class MDCommissionSalaryInvoice implements Parcelable {
    public String commission;
    public String sales;

    /**
     * The public no-arg constructor leaves both fields null, for callers that fill them in
     * afterwards.
     */
    public MDCommissionSalaryInvoice() {
    }

    public String getCommission() {
        return commission;
    }

    public String getSales() {
        return sales;
    }

    protected MDCommissionSalaryInvoice(Parcel in) {
        commission = in.readString();
        sales = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(commission);
        dest.writeString(sales);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MDCommissionSalaryInvoice> CREATOR = new Creator<MDCommissionSalaryInvoice>() {
        @Override
        public MDCommissionSalaryInvoice createFromParcel(Parcel in) {
            return new MDCommissionSalaryInvoice(in);
        }

        @Override
        public MDCommissionSalaryInvoice[] newArray(int size) {
            return new MDCommissionSalaryInvoice[size];
        }
    };
}

/*
 * A parcelable record of an id, a transaction_type code and an amount_balance, held in public
 * boxed fields so each can be null. The no-argument constructor leaves all three null for callers
 * to fill. The Parcel constructor, reached through CREATOR, reads them back in the order
 * writeToParcel writes them.
 */
package com.tech.niwac.model.getModel.salaryLedger;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Java, because callers use the fields and also the accessor form getTransaction_type().
 */
public class MDEmpPostedTransaction implements Parcelable {
    public Integer id;
    public Integer transaction_type;
    public Double amount_balance;

    public MDEmpPostedTransaction() {
    }

    public Integer getTransaction_type() {
        return transaction_type;
    }

    /**
     * readValue returns Object, so each value is cast to its boxed type. A null written by
     * writeValue comes back as null, and the cast passes it through.
     */
    protected MDEmpPostedTransaction(Parcel in) {
        id = (Integer) in.readValue(Integer.class.getClassLoader());
        transaction_type = (Integer) in.readValue(Integer.class.getClassLoader());
        amount_balance = (Double) in.readValue(Double.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeValue(transaction_type);
        dest.writeValue(amount_balance);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MDEmpPostedTransaction> CREATOR = new Creator<MDEmpPostedTransaction>() {
        @Override
        public MDEmpPostedTransaction createFromParcel(Parcel in) {
            return new MDEmpPostedTransaction(in);
        }

        @Override
        public MDEmpPostedTransaction[] newArray(int size) {
            return new MDEmpPostedTransaction[size];
        }
    };
}

/*
 * Describes one expense transaction and parcels all ten of its fields: balance amount, creator,
 * currency, attached files, id, text, two flags, a nested recorded-transaction payload and a
 * starting date. The boxed number, id and both Boolean flags go through writeValue so null
 * survives, and nested objects go through writeParcelable with their own class loaders. The
 * attachment list goes through writeTypedList. The protected constructor, reached through CREATOR,
 * reads the ten values back in write order, and ExpenseTransactionData uses CREATOR to rebuild its
 * list.
 */
package com.tech.niwac.model.getModel.Expense;

import android.os.Parcel;
import android.os.Parcelable;
import com.tech.niwac.model.getModel.MDAttachment;
import com.tech.niwac.model.getModel.MDCreator;
import com.tech.niwac.model.getModel.MDCurrency;
import com.tech.niwac.model.getModel.RecordTransaction.MDRecordedTransaction;
import java.util.ArrayList;

/**
 * Java, because callers use the fields and also the accessor form is_starting_balance().
 */
public class Transaction implements Parcelable {
    public Double amount_balance;
    public MDCreator creator;
    public MDCurrency currency;
    public ArrayList<MDAttachment> file_attach;
    public Integer id;
    public String information;
    public Boolean is_starting_balance;
    public MDRecordedTransaction record_as_data;
    public Boolean red_dot;
    public String starting_date;

    public Transaction() {
    }

    /**
     * Returns the boxed flag as is, so unboxing it in a caller throws a NullPointerException when
     * the flag is null.
     */
    public Boolean is_starting_balance() {
        return is_starting_balance;
    }

    protected Transaction(Parcel in) {
        amount_balance = (Double) in.readValue(Double.class.getClassLoader());
        creator = in.readParcelable(MDCreator.class.getClassLoader());
        currency = in.readParcelable(MDCurrency.class.getClassLoader());
        // Returns an ArrayList, matching the declared field type; a null list that was written
        // reads back as null.
        file_attach = in.createTypedArrayList(MDAttachment.CREATOR);
        id = (Integer) in.readValue(Integer.class.getClassLoader());
        information = in.readString();
        is_starting_balance = (Boolean) in.readValue(Boolean.class.getClassLoader());
        record_as_data = in.readParcelable(MDRecordedTransaction.class.getClassLoader());
        red_dot = (Boolean) in.readValue(Boolean.class.getClassLoader());
        starting_date = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // In this layout amount_balance comes first and starting_date tenth, matching the reads in
        // the protected constructor one for one.
        dest.writeValue(amount_balance);
        dest.writeParcelable(creator, flags);
        dest.writeParcelable(currency, flags);
        dest.writeTypedList(file_attach);
        dest.writeValue(id);
        dest.writeString(information);
        dest.writeValue(is_starting_balance);
        dest.writeParcelable(record_as_data, flags);
        dest.writeValue(red_dot);
        dest.writeString(starting_date);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Transaction> CREATOR = new Creator<Transaction>() {
        @Override
        public Transaction createFromParcel(Parcel in) {
            return new Transaction(in);
        }

        @Override
        public Transaction[] newArray(int size) {
            return new Transaction[size];
        }
    };
}

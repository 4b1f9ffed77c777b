/*
 * Holds one employee's identity, presence flags, salary details and per-day calculation in public
 * nullable fields, some of which are also reachable through accessors. The no-argument constructor
 * leaves every field null for a caller to fill. The protected Parcel constructor and writeToParcel
 * move all eleven fields through a Parcel in one fixed sequence. The nested MDSalaryInfo and
 * MDPerdayCalculation objects are written and read as parcelables of their own.
 */
package com.tech.niwac.model.getModel;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One employee's attendance row for a day. Java, because callers use both the field form
 * (is_present, perday_calculation) and the accessor form (is_present(), set_present(),
 * getPerday_calculation()).
 */
public class MDGetAttendenceData implements Parcelable {
    public Integer id;
    public Integer empid;
    public String first_name;
    public String last_name;
    public String image_path;
    public String job_title;
    public String joining_date;
    /**
     * is_present and is_absent are separate Boolean objects, so any combination can be stored,
     * including both true or both null. Nothing in this class keeps the two flags opposite.
     */
    public Boolean is_present;
    public Boolean is_absent;
    public MDSalaryInfo salary_info;
    public MDPerdayCalculation perday_calculation;

    public MDGetAttendenceData() {
    }

    public Boolean is_present() {
        return is_present;
    }

    public void set_present(Boolean is_present) {
        this.is_present = is_present;
    }

    public Boolean is_absent() {
        return is_absent;
    }

    public void set_absent(Boolean is_absent) {
        this.is_absent = is_absent;
    }

    public MDPerdayCalculation getPerday_calculation() {
        return perday_calculation;
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected MDGetAttendenceData(Parcel in) {
        // These are hard casts. If the write sequence and this read sequence drift apart, an entry
        // of another type throws ClassCastException here, whereas the Kotlin models' as? casts
        // would yield null.
        id = (Integer) in.readValue(Integer.class.getClassLoader());
        empid = (Integer) in.readValue(Integer.class.getClassLoader());
        first_name = in.readString();
        last_name = in.readString();
        image_path = in.readString();
        job_title = in.readString();
        joining_date = in.readString();
        is_present = (Boolean) in.readValue(Boolean.class.getClassLoader());
        is_absent = (Boolean) in.readValue(Boolean.class.getClassLoader());
        // readParcelable uses the class name written by writeParcelable to find the creator, and
        // it returns null for a null entry. salary_info and perday_calculation may therefore be
        // null after a round trip.
        salary_info = in.readParcelable(MDSalaryInfo.class.getClassLoader());
        perday_calculation = in.readParcelable(MDPerdayCalculation.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeValue(empid);
        dest.writeString(first_name);
        dest.writeString(last_name);
        dest.writeString(image_path);
        dest.writeString(job_title);
        dest.writeString(joining_date);
        dest.writeValue(is_present);
        dest.writeValue(is_absent);
        // The same flags are passed down so the nested objects write themselves under the same
        // conditions as this one.
        dest.writeParcelable(salary_info, flags);
        dest.writeParcelable(perday_calculation, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this public static CREATOR by name when it rebuilds the row from a parcel.
     * newArray only allocates an array of nulls.
     */
    public static final Creator<MDGetAttendenceData> CREATOR = new Creator<MDGetAttendenceData>() {
        @Override
        public MDGetAttendenceData createFromParcel(Parcel in) {
            return new MDGetAttendenceData(in);
        }

        @Override
        public MDGetAttendenceData[] newArray(int size) {
            return new MDGetAttendenceData[size];
        }
    };
}

/*
 * Describes one employee record with personal details, status, an emergency contact, attached
 * files and nested salary info, and parcels all of it. Plain strings go through writeString, the
 * boxed id and active flag through writeValue so null survives, nested objects through
 * writeParcelable, and the file list through writeTypedList. The protected constructor, reached
 * through CREATOR, reads the seventeen fields back in exactly the write order. Inserting a field
 * in one method but not the other shifts every later read.
 */
package com.tech.niwac.model.getModel.EmployeeList;

import android.os.Parcel;
import android.os.Parcelable;

import com.tech.niwac.model.getModel.MDAttachment;

import java.util.List;

/**
 * One employee of the salary book. Java, because callers use both the field form (id,
 * salary_info) and the accessor form (getId(), getSalary_info(), is_active()).
 */
public class MDDataEmployee implements Parcelable {
    public Integer id;
    public String first_name;
    public String last_name;
    public String job_title;
    public String joining_date;
    public String image_path;
    public Boolean is_active;
    public String deactivate_date;
    public String dob;
    public String id_number;
    public String address;
    public String phone;
    public String email;
    public String applicableov;
    public EmergencyContact emergency_contact;
    public List<MDAttachment> files;
    public SalaryInfo salary_info;

    public MDDataEmployee() {
    }

    public Integer getId() {
        return id;
    }

    public String getFirst_name() {
        return first_name;
    }

    public String getLast_name() {
        return last_name;
    }

    public String getJob_title() {
        return job_title;
    }

    public String getImage_path() {
        return image_path;
    }

    /**
     * Returns the boxed Boolean as is, so a caller that unboxes it gets a NullPointerException
     * when the status is null.
     */
    public Boolean is_active() {
        return is_active;
    }

    public SalaryInfo getSalary_info() {
        return salary_info;
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected MDDataEmployee(Parcel in) {
        id = (Integer) in.readValue(Integer.class.getClassLoader());
        first_name = in.readString();
        last_name = in.readString();
        job_title = in.readString();
        joining_date = in.readString();
        image_path = in.readString();
        is_active = (Boolean) in.readValue(Boolean.class.getClassLoader());
        deactivate_date = in.readString();
        dob = in.readString();
        id_number = in.readString();
        address = in.readString();
        phone = in.readString();
        email = in.readString();
        applicableov = in.readString();
        emergency_contact = in.readParcelable(EmergencyContact.class.getClassLoader());
        // createTypedArrayList with MDAttachment.CREATOR is the counterpart of writeTypedList. A
        // null list, written as length -1, comes back as null, and an empty list comes back as an
        // empty ArrayList.
        files = in.createTypedArrayList(MDAttachment.CREATOR);
        salary_info = in.readParcelable(SalaryInfo.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order defines the layout the protected constructor reads. For example, dob is
        // the ninth value written, so it must also be the ninth value read.
        dest.writeValue(id);
        dest.writeString(first_name);
        dest.writeString(last_name);
        dest.writeString(job_title);
        dest.writeString(joining_date);
        dest.writeString(image_path);
        dest.writeValue(is_active);
        dest.writeString(deactivate_date);
        dest.writeString(dob);
        dest.writeString(id_number);
        dest.writeString(address);
        dest.writeString(phone);
        dest.writeString(email);
        dest.writeString(applicableov);
        dest.writeParcelable(emergency_contact, flags);
        dest.writeTypedList(files);
        dest.writeParcelable(salary_info, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MDDataEmployee> CREATOR = new Creator<MDDataEmployee>() {
        @Override
        public MDDataEmployee createFromParcel(Parcel in) {
            return new MDDataEmployee(in);
        }

        @Override
        public MDDataEmployee[] newArray(int size) {
            return new MDDataEmployee[size];
        }
    };
}

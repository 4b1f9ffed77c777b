/*
 * Holds an employee's account data as public fields: identity, contact numbers, verification and
 * permission flags, role, the business joined and any pending joining request. It implements
 * Parcelable by hand. writeToParcel writes the twenty-two fields in declaration order, the
 * protected constructor reads them in exactly that order, and CREATOR calls that constructor to
 * rebuild the object. Boxed Boolean, Integer and Double fields travel through writeValue and
 * strings through writeString. The two MDBusiness objects and the permissions object are nested
 * with writeParcelable.
 */
package com.tech.niwac.model.getModel;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Java, because callers use the fields and also the accessor forms is_buissness_exist() and
 * is_requested().
 */
public class MDEmployee implements Parcelable {
    public Boolean add_ledger;
    public MDBusiness business;
    public Integer country_code;
    public Boolean edit_ledger;
    public String email;
    public Integer emp_id;
    public MDEmployeePermissions employee_permissions;
    public String employee_role;
    public String first_name;
    public Double full_phone_number;
    public Boolean is_buissness_exist;
    public Boolean is_email_verified;
    public Boolean is_phone_verified;
    public Boolean is_requested;
    public MDBusiness joining_request_business_info;
    public Integer joining_request_id;
    public String last_name;
    public Integer network_code;
    public Integer phone_number;
    public Integer user_id;
    public String user_profile_image;
    public String username;

    /**
     * Leaves every field null, for callers that set the public fields directly.
     */
    public MDEmployee() {
    }

    /**
     * Returns the boxed field as it is, so the result is null when the field is unset. A Java
     * caller that uses it as a plain boolean would then throw NullPointerException on unboxing.
     */
    public Boolean is_buissness_exist() {
        return is_buissness_exist;
    }

    public Boolean is_requested() {
        return is_requested;
    }

    protected MDEmployee(Parcel in) {
        add_ledger = (Boolean) in.readValue(Boolean.class.getClassLoader());
        business = in.readParcelable(MDBusiness.class.getClassLoader());
        country_code = (Integer) in.readValue(Integer.class.getClassLoader());
        edit_ledger = (Boolean) in.readValue(Boolean.class.getClassLoader());
        email = in.readString();
        emp_id = (Integer) in.readValue(Integer.class.getClassLoader());
        employee_permissions = in.readParcelable(MDEmployeePermissions.class.getClassLoader());
        employee_role = in.readString();
        first_name = in.readString();
        // full_phone_number is a Double, so its value was tagged as a double on write and the cast
        // here has to be to Double. A cast to any other boxed type would throw ClassCastException.
        full_phone_number = (Double) in.readValue(Double.class.getClassLoader());
        is_buissness_exist = (Boolean) in.readValue(Boolean.class.getClassLoader());
        is_email_verified = (Boolean) in.readValue(Boolean.class.getClassLoader());
        is_phone_verified = (Boolean) in.readValue(Boolean.class.getClassLoader());
        is_requested = (Boolean) in.readValue(Boolean.class.getClassLoader());
        // The second MDBusiness is read with the same class loader, and a null request business
        // comes back as null.
        joining_request_business_info = in.readParcelable(MDBusiness.class.getClassLoader());
        joining_request_id = (Integer) in.readValue(Integer.class.getClassLoader());
        last_name = in.readString();
        network_code = (Integer) in.readValue(Integer.class.getClassLoader());
        phone_number = (Integer) in.readValue(Integer.class.getClassLoader());
        user_id = (Integer) in.readValue(Integer.class.getClassLoader());
        user_profile_image = in.readString();
        username = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each write here has a twin read at the same position in the protected constructor.
        // Inserting a field in only one of the two lists would shift every later read, so all
        // following values would be decoded from the wrong bytes.
        dest.writeValue(add_ledger);
        dest.writeParcelable(business, flags);
        dest.writeValue(country_code);
        dest.writeValue(edit_ledger);
        dest.writeString(email);
        dest.writeValue(emp_id);
        dest.writeParcelable(employee_permissions, flags);
        dest.writeString(employee_role);
        dest.writeString(first_name);
        dest.writeValue(full_phone_number);
        dest.writeValue(is_buissness_exist);
        dest.writeValue(is_email_verified);
        dest.writeValue(is_phone_verified);
        dest.writeValue(is_requested);
        dest.writeParcelable(joining_request_business_info, flags);
        dest.writeValue(joining_request_id);
        dest.writeString(last_name);
        dest.writeValue(network_code);
        dest.writeValue(phone_number);
        dest.writeValue(user_id);
        dest.writeString(user_profile_image);
        dest.writeString(username);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MDEmployee> CREATOR = new Creator<MDEmployee>() {
        @Override
        public MDEmployee createFromParcel(Parcel in) {
            return new MDEmployee(in);
        }

        @Override
        public MDEmployee[] newArray(int size) {
            return new MDEmployee[size];
        }
    };
}

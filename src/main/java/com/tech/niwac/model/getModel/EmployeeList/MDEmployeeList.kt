/*
 * Bundles a salary-list payload and parcels it: active and inactive counts, room members,
 * additions, one employee, and pay figures. The counts, gross pay and ledger flag are boxed values
 * written with writeValue, while gross, net, bonus and deduction amounts and the slip number
 * travel as strings. The secondary constructor, reached through CREATOR, reads the twelve
 * properties in write order.
 */
package com.tech.niwac.model.getModel.EmployeeList

import android.os.Parcel
import android.os.Parcelable
import com.tech.niwac.model.postModel.MDPostAddiction

data class MDEmployeeList(
    var active: Int?,
    var inactive: Int?,
    var salary_room_members: SalaryRoomMember?,
    var additions: List<MDPostAddiction>?,
    var employee_data: MDDataEmployee?,
    var gross_pay: Double?,
    var gross_salary: String?,
    var moved_to_ledger: Boolean?,
    var net_salary: String?,
    var pay_slip_number: String?,
    var total_bonus: String?,
    var total_deductions: String?
) : Parcelable {
    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    constructor(parcel: Parcel) : this(
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readParcelable(SalaryRoomMember::class.java.classLoader),
        parcel.createTypedArrayList(MDPostAddiction),
        parcel.readParcelable(MDDataEmployee::class.java.classLoader),
        parcel.readValue(Double::class.java.classLoader) as? Double,
        parcel.readString(),
        parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(active)
        parcel.writeValue(inactive)
        parcel.writeParcelable(salary_room_members, flags)
        // This write pairs with createTypedArrayList(MDPostAddiction), which passes that class's
        // companion object as the Creator; a null list survives as null.
        parcel.writeTypedList(additions)
        // The nested MDDataEmployee writes its own seventeen fields inside this parcel, between
        // the additions list and gross_pay.
        parcel.writeParcelable(employee_data, flags)
        parcel.writeValue(gross_pay)
        parcel.writeString(gross_salary)
        // A boxed Boolean, so null stays distinct from false after the round trip.
        parcel.writeValue(moved_to_ledger)
        parcel.writeString(net_salary)
        parcel.writeString(pay_slip_number)
        parcel.writeString(total_bonus)
        parcel.writeString(total_deductions)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MDEmployeeList> {
        override fun createFromParcel(parcel: Parcel): MDEmployeeList {
            return MDEmployeeList(parcel)
        }

        override fun newArray(size: Int): Array<MDEmployeeList?> {
            return arrayOfNulls(size)
        }
    }
}

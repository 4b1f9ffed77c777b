/*
 * A parcelable pair of an id and a SalaryInfo from the EmployeeList package.
 */
package com.tech.niwac.model.getModel.salaryLedger

import android.os.Parcel
import android.os.Parcelable
import com.tech.niwac.model.getModel.EmployeeList.SalaryInfo

data class MDEmpDetail(
    var id: Int?,
    var salary_info: SalaryInfo?
) : Parcelable {
    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    constructor(parcel: Parcel) : this(
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readParcelable(SalaryInfo::class.java.classLoader)
    ) {
    }

    /**
     * The id goes first through writeValue, so a null id stays null. Then salary_info goes through
     * writeParcelable and is read back with SalaryInfo's class loader. Changing the order on one
     * side only would misread both fields.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(id)
        parcel.writeParcelable(salary_info, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MDEmpDetail> {
        override fun createFromParcel(parcel: Parcel): MDEmpDetail {
            return MDEmpDetail(parcel)
        }

        override fun newArray(size: Int): Array<MDEmpDetail?> {
            return arrayOfNulls(size)
        }
    }
}

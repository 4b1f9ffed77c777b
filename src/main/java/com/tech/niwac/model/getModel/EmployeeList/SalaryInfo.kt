/*
 * Carries an employee's salary setup through Android Parcels: one optional object for each salary
 * kind (commission, contract, fixed, piece), plus the id, salary date, type and unit. The Parcel
 * constructor reads fields in exactly the order writeToParcel writes them, and CREATOR hands
 * platform unparceling to that constructor. The extra getter functions return the same property
 * values with call syntax.
 */
package com.tech.niwac.model.getModel.EmployeeList

import android.os.Parcel
import android.os.Parcelable

data class SalaryInfo(
    var commission_salary: CommissionSalary?,
    var contractsalary: Contractsalary?,
    var fixsalary: Fixsalary?,
    var id: Int?,
    var piece_salary: PieceSalary?,
    var salary_date: Int?,
    var salary_type: MDSalaryType?,
    var salary_unit: MDSalaryUnit?
) : Parcelable {
    /**
     * Each read must match writeToParcel position by position, so moving a field on either side
     * shifts every later value. The as? casts turn a written null back into null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readParcelable(CommissionSalary::class.java.classLoader),
        parcel.readParcelable(Contractsalary::class.java.classLoader),
        parcel.readParcelable(Fixsalary::class.java.classLoader),
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readParcelable(PieceSalary::class.java.classLoader),
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readParcelable(MDSalaryType::class.java.classLoader),
        parcel.readParcelable(MDSalaryUnit::class.java.classLoader)
    ) {
    }

    /**
     * writeParcelable stores the object's class name before its data, so readParcelable can
     * rebuild it with the class loader it is given. A null field is written as a marker and read
     * back as null.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(commission_salary, flags)
        parcel.writeParcelable(contractsalary, flags)
        parcel.writeParcelable(fixsalary, flags)
        parcel.writeValue(id)
        parcel.writeParcelable(piece_salary, flags)
        parcel.writeValue(salary_date)
        parcel.writeParcelable(salary_type, flags)
        parcel.writeParcelable(salary_unit, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android finds the creator through a static field named CREATOR, which is why this companion
     * carries that name.
     */
    companion object CREATOR : Parcelable.Creator<SalaryInfo> {
        override fun createFromParcel(parcel: Parcel): SalaryInfo {
            return SalaryInfo(parcel)
        }

        override fun newArray(size: Int): Array<SalaryInfo?> {
            return arrayOfNulls(size)
        }
    }

    // Java-style accessor forms that some callers use. Each JvmName keeps the function apart
    // from the property's own JVM accessor of the same name.
    @JvmName("getSalary_typeCall") fun getSalary_type() = salary_type
    @JvmName("getSalary_unitCall") fun getSalary_unit() = salary_unit
    @JvmName("getSalary_dateCall") fun getSalary_date() = salary_date
    @JvmName("getContractsalaryCall") fun getContractsalary() = contractsalary
    @JvmName("getPiece_salaryCall") fun getPiece_salary() = piece_salary
    @JvmName("getCommission_salaryCall") fun getCommission_salary() = commission_salary
}
